/*
 * Hosts the five search result tabs in a ViewPager under a search bar and passes each submitted
 * keyword to all of them. dispatchSearch gives the keyword to every tab, which only records it.
 * The request is sent by runPendingSearch on the tab being viewed, either right after a search or
 * when that tab is selected. tabFragments must hold the same instances the pager shows, and
 * instantiateItem keeps that true after state is restored. Tab positions follow the order of
 * tabFragments, and DiscoverySearchFragment's section links depend on that order.
 */
package com.caltavan.nn.ui.find.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.SearchBarView;
import com.caltavan.nn.wdget.Tablayout.MTabLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchTabsFragment extends BaseFragment {


    public static final String DEFAULT_SEARCH_KEY = "default_search_key";

    /**
     * Adds this fragment over the activity's content view and puts it on the back stack, so the
     * clear control can pop it. commitAllowingStateLoss lets the launch go through even after the
     * state has been saved.
     */
    public static final void launch(Fragment parent, String defaultKeyword){
        Bundle bundle = new Bundle();
        bundle.putString(SearchTabsFragment.DEFAULT_SEARCH_KEY, defaultKeyword);
        FragmentManager manager = parent.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(android.R.id.content, Fragment.instantiate(parent.getActivity(), SearchTabsFragment.class.getName(), bundle));
        transaction.addToBackStack("UISearchFragment:");
        transaction.commitAllowingStateLoss();
    }

    public String defaultKeyword;

    private SearchBarView searchBar;
    private MTabLayout tabLayout;
    private ViewPager viewPager;

    private ArrayList<String>  tabTitles = new ArrayList<>();
    private ArrayList<Fragment> tabFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing keyword argument becomes an empty string.
        this.defaultKeyword = getArguments().getString(DEFAULT_SEARCH_KEY, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ui_search, container, false);
        // Keeps the soft keyboard hidden when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.searchBar = contentView.findViewById(R.id.search_bar);
        this.tabLayout = contentView.findViewById(R.id.tab_layout);
        this.viewPager = contentView.findViewById(R.id.viewpage);

        // The bar is filled here so that onViewCreated can read the keyword back through
        // getSearchKeyword.
        this.searchBar.setInputText(this.defaultKeyword);

        return contentView;
    }

    public String getSearchKeyword(){
        return this.searchBar.getInputText();
    }

    public void dispatchSearch(String keyword){
        // Every entry must implement SearchTab or the cast fails; the tabs only record the keyword
        // here.
        for (Fragment fragment : this.tabFragments) {
            SearchTab searchTab = (SearchTab) fragment;
            searchTab.onKeywordChanged(keyword);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Titles and fragments are added in matching order, so each title index equals its tab
        // position. Positions 1 to 3 are the targets of DiscoverySearchFragment's more links.
        this.tabTitles.addAll(Arrays.asList("全部", "CLUB", "选手", "用户", "动态"));
        this.tabFragments.add(new DiscoverySearchFragment());
        this.tabFragments.add(new ClubSearchFragment());
        this.tabFragments.add(new ClubMemberSearchFragment());
        this.tabFragments.add(new UserSearchFragment());
        this.tabFragments.add(new PostSearchFragment());

        // hand the initial keyword to every tab
        dispatchSearch(getSearchKeyword());

        this.viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Used for tabs without saved state. instantiateItem keeps tabFragments in step
                // with the instances the pager shows.
                return tabFragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragment != tabFragments.get(position)) {
                    // A restored fragment replaces the instance created in onViewCreated. It did
                    // not receive the earlier dispatch, so it is given the keyword here.
                    tabFragments.set(position, fragment);
                    ((SearchTab) fragment).onKeywordChanged(getSearchKeyword());
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public int getCount() {
                return tabFragments.size();
            }
        });

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab sends any search that tab recorded but has not yet run.
                SearchTab searchTab =  (SearchTab) tabFragments.get(position);
                searchTab.runPendingSearch();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //need auto setup the MTabLayout
        this.tabLayout.setupWithViewPager(viewPager);
        this.searchBar.setOnSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = getSearchKeyword();
                // An empty keyword is ignored. Otherwise every tab records the keyword, but only
                // the visible tab sends a request now; the others wait until they are selected.
                if (!TextUtils.isEmpty(keyword)){
                    dispatchSearch(getSearchKeyword());
                    SearchTab searchTab = (SearchTab) currentFragment();
                    searchTab.runPendingSearch();
                }
            }
        });

        // With five tabs this keeps every page alive, so recorded keywords and loaded results
        // survive switching tabs.
        this.viewPager.setOffscreenPageLimit(5);
        this.viewPager.setCurrentItem(0, false);

        this.searchBar.setOnClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this fragment and returns to the keyword entry screen beneath it.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        this.searchBar.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole activity with no transition.
                getActivity().finish();
                getActivity().overridePendingTransition(0,0);
            }
        });

    }

    public Fragment currentFragment(){
        // Returns the tabFragments entry at the pager's current position.
        return this.tabFragments.get(this.viewPager.getCurrentItem());
    }

    public void selectTab(int position) {
        this.viewPager.setCurrentItem(position, false);
    }
}
