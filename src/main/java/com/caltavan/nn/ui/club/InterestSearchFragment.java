/*
 * Searches clubs by the text typed into the search box and acts on the club the user taps. start
 * and startForResult add this fragment over R.id.container with a back-stack entry, passing
 * request code 1 with a post to repost, or 2 to return a choice. The base list view is wrapped in
 * a search layout, and nothing loads until the keyboard's search action runs doSearch, which
 * clears the list and restarts loading with the current text as the "search" parameter. A tap then
 * either opens the repost menu for the post or hands back the club, through the listener when one
 * is set and otherwise as the activity result.
 */
package com.caltavan.nn.ui.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.InterestChoiceAdapter;
import com.caltavan.nn.adapter.holder.ClubViewHolder4;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.window.RepostMenuWin;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.KeyboardUtils;

/**
 * 搜索圈子
 */
public class InterestSearchFragment extends ClubBaseListFragment implements TextView.OnEditorActionListener, BaseListAdapter.ItemClickListener<ClubViewHolder4> {


    private EditText searchInput;

    private Post post;
    private int requestCode;
    private FrameLayout searchContainer;
    /**
     * When set, a tap under request code 2 reports the chosen club here instead of finishing the
     * activity.
     */
    private ClubChoiceFragment.SelectListener listener;

    public static void start(Fragment fragment, Post post) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        bundle.putInt("request_code", 1);

        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(R.id.container, Fragment
                .instantiate(fragment.getActivity(), InterestSearchFragment.class.getName(), bundle),
                "interest_search");
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction go through even after the host's state has
        // been saved, though the change can be lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 支持返回值搜索
     */
    public static InterestSearchFragment startForResult(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_code", 2);
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        Fragment searchFragment = Fragment.instantiate(fragment.getActivity(), InterestSearchFragment.class.getName(), bundle);
        transaction.add(R.id.container, searchFragment, "interest_search");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        // The returned instance lets the caller attach a SelectListener through setListener before
        // any item is tapped.
        return (InterestSearchFragment) searchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.api.example/club/search/full");
        Bundle bundle = getArguments();
        if (bundle != null) {
            post = (Post) bundle.getSerializable("post");
            // A missing request_code reads as 0, which matches neither case in onItemClick, so a
            // tap then only hides the keyboard.
            requestCode = bundle.getInt("request_code");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup search = (ViewGroup) inflater.inflate(R.layout.ui_interest_choice_search, container, false);
        searchContainer = search.findViewById(R.id.container);

        // The base list view fills the search layout's container frame; empty-result views are
        // added to and removed from this same frame.
        searchContainer.addView(ret, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        searchInput = search.findViewById(R.id.search_input_edit_text);
        searchInput.setOnEditorActionListener(this);
        search.findViewById(R.id.close).setOnClickListener(this);

        final View clearIcon = search.findViewById(R.id.icon_search_clear);
        // The clear icon starts hidden, and the text watcher shows it only while the box holds
        // text.
        clearIcon.setVisibility(View.GONE);
        clearIcon.setClickable(true);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) clearIcon.setVisibility(View.GONE);
                else clearIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return search;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadMoreEnabled(false);

        // After 200 ms, makes the box focusable, focuses it and toggles the soft keyboard so the
        // user can type straight away.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The adapter reports taps to this fragment through onItemClick.
        InterestChoiceAdapter adapter = new InterestChoiceAdapter(this);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(ClubViewHolder4 holder, View view, int position, long id) {
        Club club = holder.getClub();
        // Hides the keyboard before either branch, so it does not stay over the repost menu or the
        // screen returned to.
        KeyboardUtils.hideKeyboard(searchInput);
        switch (requestCode) {
            case 1:
                if (post != null && club != null) {
                    // After a repost, the menu is dismissed and the host activity finished, unless
                    // the activity is already gone or finishing.
                    RepostMenuWin.showFrom(getActivity(), post, club, new RepostMenuWin.RepostListener() {
                        @Override
                        public void onReposted(RepostMenuWin win) {
                            if (win != null && win.isShowing()) {
                                win.dismiss();
                            }
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            getActivity().finish();
                        }
                    });
                }
                break;
            case 2:
                if (listener == null) {
                    Intent data = new Intent();
                    data.putExtra("club", club);
                    // RESULT_SELECTED marks a club as chosen; goBack sets
                    // ClubChoiceFragment.RESULT_CANCELED when leaving without one.
                    getActivity().setResult(ClubChoiceFragment.RESULT_SELECTED, data);
                    getActivity().finish();
                } else {
                    // With a listener, the activity stays open and the listener decides what
                    // happens next.
                    listener.onSelected(this, club);
                }
                break;
        }
    }

    /**
     * Left empty, so no load is started from here; searches begin in doSearch.
     */
    @Override
    protected void onModeLoad(int mode) {

    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);

        // The box's text is read each time a request is built.
        params.put("search", searchInput.getText().toString());
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                goBack();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        // Only the keyboard's search action starts a search; returning true consumes it, and other
        // actions fall through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ret = true;
            doSearch();
        }
        return ret;
    }

    private void doSearch() {
        KeyboardUtils.hideKeyboard(getActivity());
        BaseListAdapter adapter = getListAdapter();
        // The count is taken before clearing, so notifyItemRangeRemoved covers the rows that were
        // shown; for 12 rows, positions 0 to 11 are removed.
        int size = adapter.getItemCount();
        adapter.clearItems();
        adapter.notifyItemRangeRemoved(0, size);

        hideEmptyView();
        // Load-more is turned back on for the new query; onRequestSuccess turns it off again when
        // a page comes back short.
        setLoadMoreEnabled(true);
        reset();
        startRefresh();
    }

    @Override
    public void showEmptyView() {
        View view = inflateLayout(R.layout.empty_search_noresult, searchContainer, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        searchContainer.addView(view, params);
    }

    @Override
    public void hideEmptyView() {
        // Only a child with id empty_view is removed, so nothing happens when no empty view is
        // present.
        View empty = searchContainer.findViewById(R.id.empty_view);
        if (empty != null) {
            searchContainer.removeView(empty);
        }
    }

    @Override
    public void goBack() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(ClubChoiceFragment.RESULT_CANCELED);
        }
        // Hides the keyboard before the base goBack runs, so it does not stay on the screen
        // underneath.
        KeyboardUtils.hideKeyboard(searchInput);
        super.goBack();
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response object) {
        // Results that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded()) return;
        View view = getView();
        searchContainer.setBackgroundResource(R.color.background);
        view.setBackgroundResource(R.color.background);

        // The empty view appears only when the list shows nothing and the response itself is an
        // empty list; any other result removes it.
        if (getListAdapter().isEmpty() && object.isEmptyList()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }

        // A page with fewer than 10 items is treated as the last one: 7 results turn load-more
        // off, while exactly 10 leave it on.
        if (object.getDatas() != null && object.getDatas().size() < 10) {
            setLoadMoreEnabled(false);
        }

        super.onRequestSuccess(request, object);
    }

    public void setListener(ClubChoiceFragment.SelectListener listener) {
        this.listener = listener;
    }
}
