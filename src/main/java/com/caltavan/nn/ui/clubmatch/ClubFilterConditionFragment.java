/*
 * Shows a full-screen filter with two tabs, a city list and a game list, and reports the chosen
 * pair to a caller. newInstance stores the starting selection and adds the fragment over the
 * activity content on the back stack. onViewCreated seeds one child list with each starting value
 * and pages them through a ViewPager tied to the tab layout. Done reads the current pick from both
 * children and passes them to the ConditionCallback, then goes back. Close asks through a confirm
 * dialog whether to keep the changes first. The callback must be set on the returned instance or
 * Done does nothing.
 */
package com.caltavan.nn.ui.clubmatch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.filter.LocationListFragment;
import com.caltavan.nn.ui.club.filter.TeamGameListFragment;
import com.caltavan.nn.utils.DialogUtils2;
import com.caltavan.nn.wdget.Tablayout.MTabLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class ClubFilterConditionFragment extends BaseFragment {
    private TemplateTitle titleBar;
    private MTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The two lists are parallel by index: titles.get(i) labels fragments.get(i) in the pager
     * adapter.
     */
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * submit casts by index, so index 0 must stay the location list and index 1 the game list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Only the starting selection for the child lists. These are plain fields, not arguments, so
     * they are null if the system recreates the fragment.
     */
    private Location location;
    private Game game;

    /**
     * Set through setCallback after newInstance returns. While it is null, Done is ignored and the
     * dialog only goes back.
     */
    private ConditionCallback callback;

    /**
     * The selection is set before the commit, so it is in place when onViewCreated seeds the
     * children. The transaction uses the given fragment's manager and is pushed on the back stack,
     * so goBack pops it.
     */
    public static final ClubFilterConditionFragment newInstance(Fragment fragment, Location location, Game game) {
        ClubFilterConditionFragment returnFragment = new ClubFilterConditionFragment();
        returnFragment.setLocation(location);
        returnFragment.setGame(game);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, returnFragment);
        transaction.addToBackStack("UIClubFilterConditionFragment");
        transaction.commitAllowingStateLoss();
        return returnFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_cloub_filter_condition, container, false);
        titleBar = view.findViewById(R.id.templateTitle);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_page);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar.setCanBack(true);
        titleBar.setTitleText("赛事筛选");
        titleBar.setMoreText("完成");
        titleBar.setMoreTextColor(getColorById(R.color.color_primary));
        titleBar.setBackImg(getResources().getDrawable(R.drawable.navigation_bar_close));
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClose();
            }
        });

        titleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit calls the callback without its own check, so this guard is what keeps
                // Done from failing with no callback.
                if (callback != null) {
                    submit();
                }
            }
        });

        titles.addAll(Arrays.asList(new String[]{"城市", "游戏项目"}));
        // 1. 把 fragment 配备齐全
        // 2. 实例并给 PageAdapter数据.
        LocationListFragment locationFragment = new LocationListFragment();
        locationFragment.setSelectedLocation(location);

        TeamGameListFragment gameListFragment = new TeamGameListFragment();
        gameListFragment.setSelectedGame(game);
        fragments.add(locationFragment);
        fragments.add(gameListFragment);

        // Children go through getChildFragmentManager so they live inside this fragment; count and
        // titles both come from the lists filled above.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        // With two pages, a limit of 2 keeps the other page loaded beside the visible one, so
        // switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(2);
        // Opens on the city tab with no scroll animation.
        viewPager.setCurrentItem(0, false);
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public void setCallback(ConditionCallback callback) {
        this.callback = callback;
    }

    /**
     * Precondition: callback is non-null. Both callers check it before calling.
     */
    private void submit() {

        LocationListFragment locationListFragment = (LocationListFragment) fragments.get(0);
        TeamGameListFragment gameListFragment = (TeamGameListFragment) fragments.get(1);

        callback.onSelected(locationListFragment.getCurrentLocation(), gameListFragment.getCurrentGame());
        goBack();

    }


    private void confirmClose() {

        // The first listener drops the changes by just going back. The second saves them through
        // submit when a callback exists, and otherwise also goes back.
        DialogUtils2.showConfirmDialog(getActivity(), "是否保存更改的项目？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goBack();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    submit();
                } else {
                    goBack();
                }
            }
        });

    }

    /**
     * Receives the location and game read from the two child lists when the user confirms.
     */
    public interface ConditionCallback {
        void onSelected(Location location, Game game);
    }
}
