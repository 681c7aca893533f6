/*
 * Hosts the inherited search bar and places the result list, created once in onCreate, into the
 * fragment container when the bar is set up. Each submitted query is handled by the parent first,
 * then passed to the result list, which is told to run its pending search.
 */
package com.caltavan.nn.ui.clubmember;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.club.filter.SearchFragment;
import com.caltavan.nn.wdget.SearchBarView;

/**
 * Search overlay for pro members. Results show in a child find.search.ClubMemberSearchFragment.
 */
public class ClubMemberSearchFragment extends SearchFragment {
    private com.caltavan.nn.ui.find.search.ClubMemberSearchFragment resultFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that initSearchBar and onSearch both work on the same instance.
        resultFragment = new com.caltavan.nn.ui.find.search.ClubMemberSearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initSearchBar(SearchBarView sbv, FrameLayout flResultHolder) {
        sbv.setInputHint("搜索职业选手");
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_container, resultFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSearch(String text) {
        super.onSearch(text);
        // The keyword is set before runPendingSearch so that the run uses the new text.
        resultFragment.onKeywordChanged(text);
        resultFragment.runPendingSearch();
    }

    @Override
    public void hideResults() {
        super.hideResults();
    }
}
