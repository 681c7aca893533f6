/*
 * Hosts the talent market screen. A container switches between a MarketContentFragment and a
 * MyMarketReleaseFragment, and a bottom bar's market and me tabs choose which one is visible,
 * while the middle send tab opens a posting window. Both children are added once under the tags
 * "market" and "me" and afterwards only shown or hidden, so their state survives tab changes.
 * onViewCreated and switchTab keep the tab icons and text colors matched to the visible child
 * through updateMarketTab and updateMeTab. Opening the me tab or the send window needs a logged-in
 * user.
 */
package com.caltavan.nn.ui.talentmarket;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.NoAuthorityWindow;
import com.caltavan.nn.ui.window.WriteOptionWindow;
import com.caltavan.nn.utils.BitFlags;
import com.caltavan.nn.utils.ToastUtils;

public class UITalentMarketFragment extends BaseFragment {

    /**
     * Set in onViewCreated, either found by tag or newly created; switchTab relies on both being
     * non-null.
     */
    private MarketContentFragment marketContentFragment;
    private MyMarketReleaseFragment myMarketReleaseFragment;

    @Bind(R.id.market_view)
    LinearLayout marketView;
    @Bind(R.id.send_view)
    LinearLayout sendView;
    @Bind(R.id.me_view)
    LinearLayout meView;
    @Bind(R.id.bottom_bar)
    LinearLayout bottomBar;

    /**
     * Opens this screen inside DelegateFragmentActivity, with any result going back to the given
     * fragment.
     */
    public static void start(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, UITalentMarketFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_talent_market, container, false);
        // Binding before onViewCreated is required, because that method styles marketView and
        // meView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentManager fragmentManager = getChildFragmentManager();
        // Looking up by tag first reuses children the FragmentManager restored after recreation,
        // so they are not added a second time.
        marketContentFragment = (MarketContentFragment) fragmentManager.findFragmentByTag("market");
        myMarketReleaseFragment = (MyMarketReleaseFragment) fragmentManager.findFragmentByTag("me");
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        if (marketContentFragment == null) {
            marketContentFragment = new MarketContentFragment();
            ft.add(R.id.container, marketContentFragment, "market");
        }
        if (myMarketReleaseFragment == null) {
            myMarketReleaseFragment = new MyMarketReleaseFragment();
            ft.add(R.id.container, myMarketReleaseFragment, "me");
        }
        // Whatever was visible before, the market child is shown and the me child is hidden, so
        // the screen starts on the market tab.
        ft.show(marketContentFragment);
        ft.hide(myMarketReleaseFragment);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, but
        // then this change may not be restored.
        ft.commitAllowingStateLoss();
        // "#4ed5c7" with the green icon marks the selected tab, and "#999999" with a gray icon
        // marks the other tab.
        updateMarketTab(Color.parseColor("#4ed5c7"),R.drawable.icon_market_green);
        updateMeTab(Color.parseColor("#999999"),R.drawable.icon_market_me_gray);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.market_view, R.id.send_view, R.id.me_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.market_view:
                switchTab(R.id.market_view);
                break;
            case R.id.send_view:
                // Three outcomes: a user who is not logged in, or has no current user object, gets
                // a login toast; a user for whom hasAllFlags(access, 1, 2) is true gets
                // WriteOptionWindow; any other user gets NoAuthorityWindow.
                if (UserSession.isLoggedIn()) {
                    User currentUser = UserSession.getCurrentUser();
                    if (currentUser == null) {
                        ToastUtils.show(getContext(), "请登录");
                        return;
                    }
                    if (BitFlags.hasAllFlags(currentUser.getAccess(), 1, 2)) {
                        WriteOptionWindow.show(this);
                    } else
                        NoAuthorityWindow.show(this);
                } else {
                    ToastUtils.show(getContext(), "请登录");
                }
                break;
            case R.id.me_view:
                switchTab(R.id.me_view);
                break;
        }
    }

    /**
     * Each call starts a new transaction; in the me_view branch it is never committed when the
     * user is not logged in, so the visible tab and its styles stay unchanged.
     */
    private void switchTab(int id) {
        FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (id) {
            case R.id.market_view:
                ft.hide(myMarketReleaseFragment);
                // The hide and the show sit in one transaction, so both take effect together in a
                // single commit.
                ft.show(marketContentFragment).commitAllowingStateLoss();
                updateMarketTab(Color.parseColor("#4ed5c7"),R.drawable.icon_market_green);
                updateMeTab(Color.parseColor("#999999"),R.drawable.icon_market_me_gray);
                break;
            case R.id.me_view:

                if (!UserSession.isLoggedIn()) {
                    ToastUtils.show(getContext(), "请登录");
                } else {
                    ft.hide(marketContentFragment);
                    ft.show(myMarketReleaseFragment).commitAllowingStateLoss();
                    updateMarketTab(Color.parseColor("#999999"),R.drawable.icon_market_gray);
                    updateMeTab(Color.parseColor("#4ed5c7"),R.drawable.icon_market_me);
                }
                break;
        }
    }
    /**
     * Looks up tab_icon and tab_text inside the given tab, so each tab layout needs children with
     * those ids; getActivity must be non-null, which holds when called from onViewCreated or a
     * click.
     */
    private void updateMarketTab(int textColor,int imageId){
           Drawable icon =   getActivity().getResources().getDrawable(imageId);
        ImageView iconIv = marketView.findViewById(R.id.tab_icon);
        iconIv.setImageDrawable(icon);
        TextView tabTv =marketView.findViewById(R.id.tab_text);
        tabTv.setTextColor(textColor);
    }
    /**
     * Same steps as updateMarketTab, applied to meView.
     */
    private void updateMeTab(int textColor,int imageId){
        Drawable icon =   getActivity().getResources().getDrawable(imageId);
        ImageView iconIv = meView.findViewById(R.id.tab_icon);
        iconIv.setImageDrawable(icon);
        TextView tabTv =meView.findViewById(R.id.tab_text);
        tabTv.setTextColor(textColor);
    }
}
