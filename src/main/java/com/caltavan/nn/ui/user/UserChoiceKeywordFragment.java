/*
 * Keyword search screen that, for each submitted keyword, stacks a UserChoiceSearchFragment over
 * the shared container. It relays that fragment's selection events to this fragment's search
 * listener, forwards cancels, and empties its own input on clear.
 */
package com.caltavan.nn.ui.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.common.UIKeywordSearchFragment;

import java.util.List;

public class UserChoiceKeywordFragment extends UIKeywordSearchFragment {

    /**
     * Plain factory that sets no arguments.
     */
    public static UserChoiceKeywordFragment closeFragment(){
        return new UserChoiceKeywordFragment();
    }

    @Override
    protected void search(String keyword) {
        // Request code 1 and the keyword are passed as arguments for the search fragment to read.
        UserChoiceSearchFragment searchFragment = new UserChoiceSearchFragment();
        Bundle args = new Bundle();
        args.putInt("request_code", 1);
        args.putString("keyword", keyword);
        searchFragment.setArguments(args);
        searchFragment.setSelectionListener(new UserChoiceFragment.SelectionListener() {
            @Override
            public void onCancel() {
                // Forwards only when a search listener is set; otherwise the cancel is dropped.
                if(getSearchListener() != null){
                    getSearchListener().onCancel();
                }
            }

            @Override
            public void onClear() {
                // Clears this fragment's own input box, if it exists.
                if(search_input_edit_text != null) {
                    search_input_edit_text.setText("");
                }
            }

            @Override
            public void onUserSelected(BaseFragment fragment, User user) {
                // Selection events need the richer SelectionListener type, so a listener that only
                // implements SearchListener does not receive them.
                if(getSearchListener() instanceof UserChoiceFragment.SelectionListener){
                    ((UserChoiceFragment.SelectionListener)getSearchListener()).onUserSelected(fragment, user);
                }
            }

            @Override
            public void onCancel(BaseFragment fragment) {
                if(getSearchListener() instanceof UserChoiceFragment.SelectionListener){
                    ((UserChoiceFragment.SelectionListener)getSearchListener()).onCancel(fragment);
                }
            }

            @Override
            public void onUsersSelected(BaseFragment fragment, List<User> users) {
                if(getSearchListener() instanceof UserChoiceFragment.SelectionListener){
                    ((UserChoiceFragment.SelectionListener)getSearchListener()).onUsersSelected(fragment, users);
                }
            }
        });
        // Uses this fragment's own manager, so the result is stacked beside it in R.id.container
        // rather than nested inside it.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, searchFragment, "UIUserChoiceKeywordFragment");
        transaction.addToBackStack("UIUserChoiceKeywordFragment");
        transaction.commitAllowingStateLoss();
        // Runs the add immediately, so the search fragment is in place when this method returns.
        fragmentManager.executePendingTransactions();
    }

}
