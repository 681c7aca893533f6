/*
 * Base class for a search overlay. It inflates a search bar above a result container that stays
 * hidden until the first search, wires the bar's search, action and clear controls, and focuses
 * the input with the keyboard once the view is created. Subclasses fill the container in
 * initSearchBar and extend onSearch. close notifies the CancelListener, hides the keyboard and
 * removes the fragment immediately, and the back key takes the same path.
 */
package com.caltavan.nn.ui.club.filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.SearchBarView;

public abstract class SearchFragment extends BaseFragment {

    /**
     * Hidden in onCreateView, shown by onSearch, and hidden again by hideResults.
     */
    protected FrameLayout fragmentContainer;
    protected SearchBarView searchBar;
    private CancelListener cancelListener;

    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_club_member_search_fragment, container, false);

        fragmentContainer = view.findViewById(R.id.fragment_container);

        searchBar = view.findViewById(R.id.search_bar);
        fragmentContainer.setVisibility(View.GONE);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchBar.setOnSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the text currently in the input, so each tap searches whatever is typed
                // at that moment.
                onSearch(searchBar.getInputText());
            }
        });
        searchBar.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        searchBar.setOnClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only hides the results here. Any text clearing is left to the search
                // bar itself.
                hideResults();
            }
        });

        // Called after the listeners are wired and the views are looked up, so subclasses always
        // receive non-null views.
        initSearchBar(searchBar, fragmentContainer);
        // Deferred through postRunnable rather than run inline. It makes the input focusable,
        // requests focus, and then toggles the keyboard.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                EditText edit = searchBar.getInputView();
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                edit.requestFocusFromTouch();
                KeyboardUtils.toggleKeyboard(getActivity());
            }
        });
    }

    protected abstract void initSearchBar(SearchBarView searchBar, FrameLayout fragmentContainer);

    public void onSearch(String input) {
        KeyboardUtils.hideKeyboard(getActivity());
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean canFinishOnBack() {
        close();
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The listener runs first, so the host can restore its layout. The removal is committed
     * immediately, because the overlay was added without a back stack entry.
     */
    public void close() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        KeyboardUtils.hideKeyboard(getActivity());
        getFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
    }

    public interface CancelListener {
        public void onCancel();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void hideResults() {
        fragmentContainer.setVisibility(View.GONE);
    }

    /**
     * Reads the input text live, which may differ from the last submitted search.
     */
    public String getQuery(){
        return searchBar.getInputText();
    }

}
