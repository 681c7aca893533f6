/*
 * Shows a keyword entry screen in its own activity and, on submit, opens a SearchTabsFragment over
 * it with the entered text. launch starts DelegateFragmentActivity with this class name and a
 * theme, with no opening animation. Hiding the screen finishes the whole activity rather than only
 * this fragment. Showing it makes the input visible, focusable and focused.
 */
package com.caltavan.nn.ui.find;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.common.UIKeywordSearchFragment;
import com.caltavan.nn.ui.find.search.SearchTabsFragment;

public class KeywordSearchFragment extends UIKeywordSearchFragment {

    /**
     * The theme goes in under the "theme" key, and the transition override after startFragment
     * turns off the opening animation.
     */
    public static final void launch(Activity activity) {
        Bundle args = new Bundle();
        args.putInt("theme", R.style.NR_Theme_UILauncherActivity);
        DelegateFragmentActivity.startFragment(activity, KeywordSearchFragment.class.getName(), args);
        activity.overridePendingTransition(0, 0);
    }

    public View actionIcon;
    public View cancelView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_find_search_keyword, container, false);
        ButterKnife.bind(this, view);
        actionIcon = view.findViewById(R.id.action_icon);
        cancelView = view.findViewById(R.id.cancel);
        // On this screen the action icon is replaced by a cancel control.
        actionIcon.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        setupViews(view);
        view.findViewById(R.id.search_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the input; it does not leave the screen.
                search_input_edit_text.setText("");
            }
        });
        search_box.setAlpha(1.0f);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void search(String newText) {
        SearchTabsFragment.launch(this, newText);
        // The input is cleared after launching, so coming back shows an empty box while
        // SearchTabsFragment keeps the submitted text.
        search_input_edit_text.setText("");
    }

    @Override
    protected void animateShow() {
        super.animateShow();
        // The field may be null, and then the focus setup is skipped.
        if (search_input_edit_text != null) {
            search_input_edit_text.setVisibility(View.VISIBLE);
            search_input_edit_text.setEnabled(true);
            search_input_edit_text.setClickable(true);
            search_input_edit_text.setFocusable(true);
            search_input_edit_text.setFocusableInTouchMode(true);
            search_input_edit_text.requestFocus();
        }
    }

    @Override
    protected void animateHide() {
        closeFragment();
    }

    private void closeFragment() {
        // The content is made transparent and the activity finished with no transition, so the
        // screen disappears at once instead of animating out.
        getActivity().findViewById(android.R.id.content).setAlpha(0);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

}
