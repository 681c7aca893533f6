/*
 * Keyword search screen stacked over the fan list. Each submitted keyword opens a
 * UserFavoriteSearchFragment with that keyword in its arguments, added to the same container with
 * its own back stack entry. A cancel from the results is passed up to this fragment's own
 * listener, and a clear empties the input field.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.common.UIKeywordSearchFragment;

public class FansSearchFragment extends UIKeywordSearchFragment{

    /**
     * Factory that always returns a new instance with no arguments.
     */
    public static FansSearchFragment closeFragment() {
        return new FansSearchFragment();
    }

    @Override
    protected void search(String keyword) {
        UserFavoriteSearchFragment searchFragment = new UserFavoriteSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        searchFragment.setArguments(bundle);
        searchFragment.setSearchListener(new SearchListener() {
            @Override
            public void onCancel() {
                if(getSearchListener() != null) {
                    getSearchListener().onCancel();
                }
            }

            @Override
            public void onClear() {
                if(search_input_edit_text != null) search_input_edit_text.setText("");
            }
        });

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, searchFragment, "UIUserFansKeywordFragment");
        fragmentTransaction.addToBackStack("UIUserFansKeywordFragment");
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
