/*
 * Hosts two child fragments, UIClubAuthApplyFragment and UIClubAuthMyFragment, in R.id.container
 * and switches between them with two bottom tabs by hiding one and showing the other. Both are
 * added once and found again by tag afterwards, so the fragments the child FragmentManager
 * restores are reused. Each switch also restyles both tabs: "#4ed5c7" and the colored icon for the
 * selected tab, "#999999" and the grey icon for the other.
 */
package com.caltavan.nn.ui.clubauth;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

public class UIClubAuthMainFragment extends BaseFragment {

    /**
     * Opens through DelegateFragmentActivity, with fragment as the caller for the result.
     */
    public static void show(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, UIClubAuthMainFragment.class);
    }

    @Bind(R.id.market_view)
    LinearLayout marketView;
    @Bind(R.id.me_view)
    LinearLayout meView;
    @Bind(R.id.bottom_bar)
    LinearLayout bottomBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_club_auth_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private UIClubAuthApplyFragment applyFragment;
    private UIClubAuthMyFragment myFragment;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child FragmentManager has already restored the tagged fragments, so
        // they are reused. When either lookup fails, new instances of both are added with the "my"
        // fragment hidden, which makes the apply tab the default.
        applyFragment = (UIClubAuthApplyFragment) getChildFragmentManager().findFragmentByTag("club_auth_apply");
        myFragment = (UIClubAuthMyFragment) getChildFragmentManager().findFragmentByTag("club_auth_my");
        if (applyFragment == null || myFragment == null) {
            applyFragment = new UIClubAuthApplyFragment();
            myFragment = new UIClubAuthMyFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.container, applyFragment, "club_auth_apply");
            transaction.add(R.id.container, myFragment, "club_auth_my");
            transaction.hide(myFragment);
            transaction.commitAllowingStateLoss();
        }

        // The apply tab is styled as selected first. If the apply fragment is hidden, the "my" tab
        // was showing, so switchTab restores both the visibility and the styles for it.
        setMarketTabStyle(Color.parseColor("#4ed5c7"), R.drawable.ic_club_auth_apply);
        setMeTabStyle(Color.parseColor("#999999"),R.drawable.icon_market_me_gray);
        if (applyFragment.isHidden()) {
            switchTab(R.id.me_view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.market_view, R.id.me_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.market_view:
            case R.id.me_view:
                switchTab(view.getId());
                break;
        }
    }

    /**
     * Only the two tab ids do anything. Any other id commits nothing and leaves the styles as they
     * are.
     */
    private void switchTab(int id) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (id) {
            case R.id.market_view:
                transaction.hide(myFragment);
                transaction.show(applyFragment).commitAllowingStateLoss();

                setMarketTabStyle(Color.parseColor("#4ed5c7"), R.drawable.ic_club_auth_apply);
                setMeTabStyle(Color.parseColor("#999999"),R.drawable.icon_market_me_gray);

                break;
            case R.id.me_view:
                transaction.hide(applyFragment);
                transaction.show(myFragment).commitAllowingStateLoss();

                setMarketTabStyle(Color.parseColor("#999999"), R.drawable.ic_club_auth_apply_un);
                setMeTabStyle(Color.parseColor("#4ed5c7"),R.drawable.icon_market_me);
                break;
            default:
                break;
        }
    }

    /**
     * Both tab layouts use the child ids tab_icon and tab_text, so each setter searches only
     * within its own tab view.
     */
    private void setMarketTabStyle(int textColor, int resId) {
        Drawable drawable = getActivity().getResources().getDrawable(resId);
        ImageView iconImage = marketView.findViewById(R.id.tab_icon);
        iconImage.setImageDrawable(drawable);
        TextView textView = marketView.findViewById(R.id.tab_text);
        textView.setTextColor(textColor);
    }

    private void setMeTabStyle(int textColor, int resId) {
        Drawable drawable = getActivity().getResources().getDrawable(resId);
        ImageView iconImage = meView.findViewById(R.id.tab_icon);
        iconImage.setImageDrawable(drawable);
        TextView textView = meView.findViewById(R.id.tab_text);
        textView.setTextColor(textColor);
    }
}
