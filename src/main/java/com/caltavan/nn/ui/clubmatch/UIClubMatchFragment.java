/*
 * Hosts the club match home screen: two child list fragments share R.id.container and are switched
 * by showing one and hiding the other, while the bottom bar's send view opens SendMatchWindow.
 * onViewCreated looks the children up by tag ("market", "me") before creating them, so after
 * recreation the restored instances are reused instead of added twice, and it starts on the market
 * tab. Views are bound by ButterKnife in onCreateView and released in onDestroyView; setMarketTab
 * and setMeTab restyle tab icons and label colors to match the visible tab.
 */
package com.caltavan.nn.ui.clubmatch;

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
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.SendMatchWindow;

/**
 * 俱乐部比赛首页
 */
public class UIClubMatchFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView.
     */
    @Bind(R.id.market_view)
    LinearLayout marketView;
    @Bind(R.id.send_view)
    LinearLayout sendView;
    @Bind(R.id.me_view)
    LinearLayout meView;
    @Bind(R.id.bottom_bar)
    LinearLayout bottomBar;

    /**
     * Opens this screen in a DelegateFragmentActivity started for a result from f.
     */
    public static void show(Fragment f) {
        DelegateFragmentActivity.startFragmentForResult(f, UIClubMatchFragment.class);
    }

    /**
     * Both children are assigned in onViewCreated; switchTab relies on that.
     */
    private ClubMatchFilterFragment marketFragment;
    private MyClubMatchFragment meFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflateLayout(R.layout.ui_club_match, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fragmentManager = getChildFragmentManager();
        // The tags let the child fragment manager return instances restored from saved state; a
        // new fragment is added only when none is found.
        marketFragment = (ClubMatchFilterFragment) fragmentManager.findFragmentByTag("market");
        meFragment = (MyClubMatchFragment) fragmentManager.findFragmentByTag("me");
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (marketFragment == null) {
            marketFragment = new ClubMatchFilterFragment();
            fragmentTransaction.add(R.id.container, marketFragment, "market");
        }
        if (meFragment == null) {
            meFragment = new MyClubMatchFragment();
            fragmentTransaction.add(R.id.container, meFragment, "me");
        }
        // Always starts on the market tab, also after recreation, even if the me tab was visible
        // before.
        fragmentTransaction.show(marketFragment);
        fragmentTransaction.hide(meFragment);
        fragmentTransaction.commitAllowingStateLoss();

        // Color #4ed5c7 with the green icon marks the selected tab; #999999 with the gray icon
        // marks the other.
        setMarketTab(Color.parseColor("#4ed5c7"), R.drawable.icon_club_match_filter_green);
        setMeTab(Color.parseColor("#999999"), R.drawable.icon_market_me_gray);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; setMarketTab and setMeTab must not run after this.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.market_view, R.id.me_view, R.id.send_view})
    public void onViewClicked(View view) {
        // market and me switch tabs; send leaves the visible tab as it is and opens the window
        // instead.
        switch (view.getId()) {
            case R.id.market_view:
            case R.id.me_view:

                switchTab(view.getId());
                break;
            case R.id.send_view:

                SendMatchWindow.show(this);
                break;
        }
    }

    /**
     * Hides one child and shows the other in a single transaction, then swaps the tab styles;
     * clicking the tab already selected reapplies the same state.
     */
    private void switchTab(int tabId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        switch (tabId) {
            case R.id.market_view:
                fragmentTransaction.hide(meFragment);
                fragmentTransaction.show(marketFragment).commitAllowingStateLoss();
                setMarketTab(Color.parseColor("#4ed5c7"), R.drawable.icon_club_match_filter_green);
                setMeTab(Color.parseColor("#999999"), R.drawable.icon_market_me_gray);
                break;
            case R.id.me_view:
                fragmentTransaction.hide(marketFragment);
                fragmentTransaction.show(meFragment).commitAllowingStateLoss();
                // me selected: market gets the gray color and grey icon, me gets #4ed5c7 and its
                // active icon.
                setMarketTab(Color.parseColor("#999999"), R.drawable.icon_club_match_filter_grey);
                setMeTab(Color.parseColor("#4ed5c7"), R.drawable.icon_market_me);
                break;
        }
    }

    /**
     * The icon and label are looked up inside marketView because both tabs use the ids tab_icon
     * and tab_text; a lookup from the root would return only the first match.
     */
    private void setMarketTab(int color, int src) {

        Drawable drawable = getActivity().getResources().getDrawable(src);
        ImageView imageView = marketView.findViewById(R.id.tab_icon);
        imageView.setImageDrawable(drawable);
        TextView tabText = marketView.findViewById(R.id.tab_text);
        tabText.setTextColor(color);
    }

    /**
     * Same as setMarketTab for the me tab, scoped to meView.
     */
    private void setMeTab(int color, int src) {

        Drawable drawable = getActivity().getResources().getDrawable(src);
        ImageView imageView = meView.findViewById(R.id.tab_icon);
        imageView.setImageDrawable(drawable);
        TextView tabText = meView.findViewById(R.id.tab_text);
        tabText.setTextColor(color);
    }
}
