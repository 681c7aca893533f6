/*
 * Shows a keyword search box over a list. onCreateView inflates the layout, binds its two views
 * through ButterKnife and wires their listeners, onViewCreated shows the box and focuses the
 * input, and onDestroyView unbinds. The clear and cancel actions report to an optional
 * SearchListener, and cancel also pops this fragment off the back stack.
 */
package com.caltavan.nn.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.KeyboardUtils;

/**
 * A keyword box laid over a list: submitting the text (the keyboard's search or enter key) calls
 * {@link #search(String)}; "cancel" tells the listener and closes the box; the clear button empties
 * it. Subclasses decide what a search opens.
 */
public abstract class UIKeywordSearchFragment extends BaseFragment {

    /**
     * Optional: when it is unset, clear and cancel still do their own work and simply skip the
     * callback.
     */
    public interface SearchListener {
        void onCancel();

        void onClear();
    }

    @Bind(R.id.search_input_edit_text)
    public EditText search_input_edit_text;
    @Bind(R.id.search_box)
    public View search_box;

    private SearchListener searchListener;

    public SearchListener getSearchListener() {
        return searchListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /** Runs for each submitted keyword that is not blank. */
    protected abstract void search(String keyword);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_find_search_keyword, container, false);
        // Must run before setupViews, which uses search_input_edit_text and would otherwise meet a
        // null field.
        ButterKnife.bind(this, view);
        setupViews(view);
        return view;
    }

    /** Wires the input, the clear button and "cancel" of the search layout. */
    protected void setupViews(View view) {
        search_input_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or an enter key-down. The event can be null
                // for IME actions, so it is checked before it is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keyword = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        KeyboardUtils.hideKeyboard(v);
                        search(keyword);
                    }
                    // A blank entry such as "   " trims to empty, so it is consumed without a
                    // search and the keyboard stays open.
                    return true;
                }
                // Other editor actions are left to the framework's default handling.
                return false;
            }
        });
        // The clear and cancel views are optional, so a layout without them just lacks those
        // buttons.
        View clear = view.findViewById(R.id.search_close);
        if (clear != null) {
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the text starts no search; only the listener hears about it.
                    search_input_edit_text.setText("");
                    if (searchListener != null) {
                        searchListener.onClear();
                    }
                }
            });
        }
        View cancel = view.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told before the box closes and the back stack is popped.
                    if (searchListener != null) {
                        searchListener.onCancel();
                    }
                    animateHide();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here rather than in onCreateView so the bound views exist and the view is fully
        // set up.
        animateShow();
    }

    protected void animateShow() {
        showSearchBox();
    }

    /** Closes the box and takes this fragment off the back stack it was added to. */
    protected void animateHide() {
        hideSearchBox();
        // A detached fragment has no manager; then only the keyboard is hidden and the fragment
        // stays.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    protected void showSearchBox() {
        search_box.setVisibility(View.VISIBLE);
        search_input_edit_text.requestFocus();
    }

    protected void hideSearchBox() {
        // Only the keyboard is hidden; search_box keeps its visibility and leaves with the popped
        // fragment.
        KeyboardUtils.hideKeyboard(search_input_edit_text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this both bound fields are null, so the view listeners must not run afterwards.
        ButterKnife.unbind(this);
    }
}
