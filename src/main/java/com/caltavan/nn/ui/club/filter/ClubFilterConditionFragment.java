/*
 * Shows a full-screen, two-tab picker for choosing the city and the game to filter clubs by. A
 * caller uses show14, which stores the current location and game before the view exists;
 * onViewCreated hands them to a LocationListFragment and a TeamGameListFragment shown as pages in
 * a ViewPager with tabs. When the user taps the title's right-hand text, or confirms the save
 * prompt on back, applyFilter reads the current pick from each page and passes both to the
 * ConditionListener, then leaves. The listener is only read inside click handlers, so setting it
 * after show14 returns is enough.
 */
package com.caltavan.nn.ui.club.filter;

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
import com.caltavan.nn.utils.DialogUtils2;
import com.caltavan.nn.wdget.Tablayout.MTabLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class ClubFilterConditionFragment extends BaseFragment {

    private TemplateTitle titleBar;
    /**
     * 切换按钮
     */
    private MTabLayout tabLayout;
    /**
     * 内容
     */
    private ViewPager viewPager;
    /**
     * Parallel lists. Index 0 is the city page and index 1 is the game page, and applyFilter casts
     * by these positions, so the order of both lists must stay in step.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Initial selections, handed to the pages once in onViewCreated. The pages keep their own
     * current picks after that, and this field is not updated.
     */
    private Location location;
    private Game game;
    private ConditionListener listener;

    /**
     * Adds the picker over android.R.id.content and puts it on the back stack, so going back pops
     * it. Location and game are set through setters before the commit, so they are in place by the
     * time onViewCreated runs.
     */
    public static final ClubFilterConditionFragment show14(Fragment fragment, Location currentLocation, Game currentGame) {
        ClubFilterConditionFragment clubFilterConditionFragment = new ClubFilterConditionFragment();
        clubFilterConditionFragment.setLocation(currentLocation);
        clubFilterConditionFragment.setGame(currentGame);
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.add(android.R.id.content,clubFilterConditionFragment);
        ft.addToBackStack("UIClubFilterConditionFragment");
        ft.commitAllowingStateLoss();
        return clubFilterConditionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.ui_cloub_filter_condition, container, false);
        titleBar = inflate.findViewById(R.id.templateTitle);
        tabLayout = inflate.findViewById(R.id.tab_layout);
        viewPager = inflate.findViewById(R.id.view_page);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back control shows a close icon and asks whether to save, instead of leaving
        // straight away.
        titleBar.setCanBack(true);
        titleBar.setTitleText("CLUB筛选");
        titleBar.setMoreText("完成");
        titleBar.setMoreTextColor(getColorById(R.color.color_primary));
        titleBar.setBackImg(getResources().getDrawable(R.drawable.navigation_bar_close));
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });
        titleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, tapping "完成" does nothing, because applyFilter calls the
                // listener without a null check.
                if (listener != null) {
                    applyFilter();
                }
            }
        });

        // Tab titles in the same order as the fragments added below: city first, then game.
        titles.addAll(Arrays.asList(
                "城市",
                "游戏项目"));
        LocationListFragment locationItem = new LocationListFragment();
        locationItem.setSelectedLocation(location);
        TeamGameListFragment seekTeamItem = new TeamGameListFragment();
        seekTeamItem.setSelectedGame(game);
        fragments.add(locationItem);
        fragments.add(seekTeamItem);
        // getItem returns the instances created above rather than new ones, so each page keeps the
        // selection set on it, and applyFilter can read those same objects.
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
        // With only two pages, this limit keeps both pages alive while the user switches tabs, so
        // neither page's state is torn down.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0, false);
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public void setListener(ConditionListener listener) {
        this.listener = listener;
    }

    public interface ConditionListener {
        public void onConditionChanged(Location location, Game game);
    }

    /**
     * Reads the live pick from each page by index, reports both in one call, then pops this
     * fragment. Callers must check that the listener is non-null first.
     */
    private void applyFilter() {
        LocationListFragment locationListFragment = (LocationListFragment) fragments.get(0);
        TeamGameListFragment teamGameListFragment = (TeamGameListFragment) fragments.get(1);
        listener.onConditionChanged(locationListFragment.getCurrentLocation(), teamGameListFragment.getCurrentGame());
        goBack();
    }

    /**
     * The first callback leaves without reporting anything. The second reports the picks when a
     * listener is set, and otherwise just leaves, so a missing listener never blocks the exit.
     */
    private void showSaveDialog() {
        DialogUtils2.showConfirmDialog(getActivity(), "是否保存更改的项目？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goBack();
                    }
                }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    applyFilter();
                } else {
                    goBack();
                }
            }
        });
    }

}
