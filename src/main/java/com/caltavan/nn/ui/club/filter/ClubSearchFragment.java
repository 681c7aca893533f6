/*
 * Specializes the search overlay for clubs by hosting a result list fragment from the find.search
 * package inside the overlay's container. The result fragment is created in onCreate and placed
 * into the container when the base class calls initSearchBar. On each search it receives the
 * keyword, then runs its pending search.
 */
package com.caltavan.nn.ui.club.filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.SearchBarView;

public class ClubSearchFragment extends SearchFragment{

    /**
     * Written with its full name because it shares the simple name ClubSearchFragment with this
     * class.
     */
    private com.caltavan.nn.ui.find.search.ClubSearchFragment resultFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultFragment = new com.caltavan.nn.ui.find.search.ClubSearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initSearchBar(SearchBarView searchBar, FrameLayout fragmentContainer) {
        searchBar.setInputHint("搜索CLUB");
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The results are attached while the container is still hidden. The base onSearch makes
        // them visible.
        transaction.replace(R.id.fragment_container, resultFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onSearch(String input) {
        // The base call hides the keyboard and shows the result container before the new results
        // load.
        super.onSearch(input);
        // The keyword must be set before runPendingSearch so the reload queries the new input.
        resultFragment.onKeywordChanged(input);
        resultFragment.runPendingSearch();
    }

    @Override
    public void hideResults() {
        super.hideResults();
    }
}
