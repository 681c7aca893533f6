/*
 * Runs an interest picker: a RecyclerView lists categories, and the selected category's child
 * fragment is shown in container_right. A search mode slides the header up and reveals hot and
 * recent keywords, plus a results fragment for a typed or tapped keyword. Categories are read from
 * the local database, and the server is asked only when that read is empty. Hot keywords are shown
 * from the database first, then refreshed from the server and written back. Every choice, whether
 * from a category fragment or from search results, reaches the single InterestChoiceListener held
 * here. The expand and collapse animations rely on sizes captured after the first layout pass and
 * on the searchMode flag.
 */
package com.caltavan.nn.ui.interest;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.adapter.InterestAdapter;
import com.caltavan.nn.check.DatabaseManager;
import com.caltavan.nn.check.KeywordStore;
import com.caltavan.nn.network.ApiCallback;
import com.caltavan.nn.network.ApiResult;
import com.caltavan.nn.network.RequestBuilder;
import com.caltavan.nn.entity.CategoryInterest;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.response.CategoryInterestResponse;
import com.caltavan.nn.entity.response.InterestKeywordResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.SimpleFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.dt.RecyclerViewListFragment;
import com.caltavan.nn.ui.post.SearchResultFragment;
import com.caltavan.nn.utils.DisplayUtils;

import java.util.List;
import java.util.concurrent.Callable;

import tasks.AsyncExecutor;
import tasks.Continuation;

/**
 * Handles the keyboard's search action for the search field and item clicks from the category
 * adapter.
 */
public class MultipleInterestChoiceFragment extends BaseFragment
        implements TextView.OnEditorActionListener,
        AlbumAdapterBase.OnItemClickListener {
    /**
     * Argument key read in onCreate. When its value is REQUEST_CODE_SEARCH, the chosen interest is
     * returned to the calling activity under INTEREST_KEY with RESULT_INTEREST_CHOSEN.
     */
    public static final String REQUEST_CODE_KEY = "request_code";
    public static final String INTEREST_KEY = "interest";
    public static final int REQUEST_CODE_SEARCH = 2;
    public static final int RESULT_INTEREST_CHOSEN = 20;
    public static final int RESULT_CANCELED_CODE = 21;

    /**
     * Child fragments cached by their position in categories. Switching back to a category reuses
     * its fragment instead of creating a new one.
     */
    private SparseArray<InterestSelectFragment> categoryFragments = new SparseArray<>();
    /**
     * Synthetic category with id 0. showCategories inserts it at position 0 of every list it
     * shows.
     */
    private CategoryInterest allCategory = new CategoryInterest();
    private InterestChoiceListener listener;
    private List<CategoryInterest> categories;
    InterestAdapter interestAdapter;
    /**
     * -1 means no category has been shown yet. selectCategory compares against this value and
     * skips reselecting the current index.
     */
    private int selectedCategoryIndex = -1;
    private int requestCode;
    /**
     * True from a first tap on the search box until exitSearch. onClick and onBackPressed branch
     * on it.
     */
    private boolean searchMode = false;

    @Bind(R.id.container_right)
    public View container;
    @Bind(R.id.content)
    public View content;
    @Bind(R.id.title_bar)
    public View title_bar;
    @Bind(R.id.search_box_layout)
    public View search_box_layout;
    @Bind(R.id.search_hit_layout)
    public View search_hit_layout;
    @Bind(R.id.ui_multiple_interest_choice_search)
    public View ui_multiple_interest_choice_search;
    @Bind(R.id.search_results)
    public View search_results;
    @Bind(R.id.item_name_rcyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.search_hot_flex_box_layout)
    public FlexboxLayout search_hot_flex_box_layout;
    @Bind(R.id.search_history_flex_box_layout)
    public FlexboxLayout search_history_flex_box_layout;
    @Bind(R.id.search_input_edit_text)
    public EditText search_input_edit_text;
    @Bind(R.id.search_hit_text)
    public TextView search_hit_text;
    @Bind(R.id.search_close)
    public ImageView search_close;
    @Bind(R.id.cancel)
    public View cancel;

    /**
     * Set once by the first global layout in onCreateView. Until then they are 0, so an animation
     * started earlier would work from zero sizes.
     */
    private int searchBoxWidth = 0;
    private int contentHeight = 0;
    private int containerHeight = 0;
    /**
     * The results child currently attached, or null. search replaces it, and the fade-out in
     * hideSearchResults removes it.
     */
    SearchResultFragment searchResultFragment;

    /**
     * The caller's requestCode is used as the activity request code. The fragment arguments always
     * carry REQUEST_CODE_SEARCH, so a fragment opened this way always takes the search-request
     * branch of onCreateView.
     */
    public static void start(Fragment fragment, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(REQUEST_CODE_KEY, REQUEST_CODE_SEARCH);
        SimpleFragmentActivity.startForResult(fragment, requestCode, MultipleInterestChoiceFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This name labels the first row of the category list.
        allCategory.setId(0);
        allCategory.setName("常用");
        // Without arguments, requestCode stays 0, which does not match REQUEST_CODE_SEARCH, so the
        // skip and close buttons stay as laid out.
        Bundle bundle = getArguments();
        if (bundle != null) {
            requestCode = bundle.getInt(REQUEST_CODE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_multiple_interest_choice, container, false);
        ButterKnife.bind(this, root);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setLayoutManager(new RecyclerViewListFragment.WrapContentLinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(null);
        // The listener removes itself on its first call. The sizes therefore come from the initial
        // layout and are not overwritten when expandSearch later changes the root's height and the
        // search box's width.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                contentHeight = root.getMeasuredHeight();
                containerHeight = MultipleInterestChoiceFragment.this.container.getMeasuredHeight();
                searchBoxWidth = search_box_layout.getMeasuredWidth();
            }
        });
        // The search panel starts transparent and GONE. animateHotKeywords shows it and fades it
        // in, and collapseSearch fades it out and sets it GONE again.
        ui_multiple_interest_choice_search.setAlpha(0.0f);
        ui_multiple_interest_choice_search.setVisibility(View.GONE);
        search_close.setVisibility(View.GONE);
        search_input_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint and the clear button swap on emptiness. INVISIBLE keeps the hint's
                // space in the layout while text is present, so the field does not shift.
                if (TextUtils.isEmpty(s)) {
                    search_hit_text.setVisibility(View.VISIBLE);
                    search_close.setVisibility(View.GONE);
                } else {
                    search_hit_text.setVisibility(View.INVISIBLE);
                    search_close.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        search_input_edit_text.setOnEditorActionListener(this);
        // Search-request mode: the skip button is hidden, close_text replaces close, and a chosen
        // interest is handed back to the calling activity.
        if (requestCode == REQUEST_CODE_SEARCH) {
            root.findViewById(R.id.skip).setVisibility(View.GONE);

            // Set here, before categories load, so every InterestSelectFragment that
            // selectCategory creates later receives this listener.
            setInterestChoiceListener(new InterestChoiceListener() {
                @Override
                public void onInterestChosen(BaseFragment fragment, Interest interest) {
                    Intent intent = new Intent();
                    intent.putExtra(INTEREST_KEY, interest);
                    // The interest travels in the result intent under INTEREST_KEY, with
                    // RESULT_INTEREST_CHOSEN as the result code.
                    getActivity().setResult(RESULT_INTEREST_CHOSEN, intent);
                    finishWithResult();
                }

                @Override
                public void onCancel(BaseFragment fragment) {
                }
            });

            root.findViewById(R.id.close).setVisibility(View.GONE);
            root.findViewById(R.id.close_text).setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    @OnClick({R.id.cancel, R.id.search_box_layout, R.id.search_close, R.id.skip, R.id.close, R.id.close_text})
    public void onClick(View v) {
        // super.onClick runs first for every bound id, before the switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_box_layout:
                // The first tap expands the layout. Later taps while expanded only re-enable the
                // input and keyboard, because the views are already in their expanded positions.
                if (!searchMode) {
                    expandSearch();
                    searchMode = true;
                } else {
                    setSearchInputActive(true);
                }
                break;
            case R.id.cancel:
                exitSearch();
                break;
            case R.id.search_close:
                // Clearing the text fires onTextChanged, which also brings the hint back.
                search_input_edit_text.setText("");
                search_close.setVisibility(View.GONE);
                hideSearchResults();
                break;
            case R.id.skip:
                // Skip reports a null interest, so any listener set here must accept null.
                if (listener != null) {
                    listener.onInterestChosen(this, null);
                }
                break;
            // Only close and close_text reach this branch.
            default:
                finishWithResult();
                break;
        }
    }

    private void exitSearch() {
        // Guarded so that cancel or back outside search mode does not run collapse animations,
        // which start from the expanded values.
        if (searchMode) {
            hideSearchResults();
            collapseSearch();
            searchMode = false;
        }
    }

    private void hideSearchResults() {
        // Does nothing when no results fragment is attached, for example when the clear button is
        // tapped before any search has run.
        if (searchResultFragment != null && searchResultFragment.isAdded()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(search_results, "alpha", 1.0f, 0.0f);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fragment is removed only after the 300ms fade, so the results stay
                    // visible while they fade. The field is cleared at the same moment.
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.remove(searchResultFragment);
                    fragmentTransaction.commit();
                    search_results.setVisibility(View.GONE);
                    searchResultFragment = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. It is consumed even for an empty field, so
        // empty input starts no search and the action is not passed on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(search_input_edit_text.getText())) {
                search(search_input_edit_text.getText().toString());
            }
            return true;
        }
        return false;
    }

    private void search(final String keyword) {
        AsyncExecutor asyncExecutor = null;
        asyncExecutor.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                return saveAndLoad();
            }

            public Void saveAndLoad() throws Exception {
                KeywordStore keywordStore = DatabaseManager.getKeywordStore();
                keywordStore.addHistory(keyword);
                loadSearchHistory();
                return null;
            }
        });

        // Alpha is reset to 1 because hideSearchResults leaves the panel at alpha 0 after its
        // fade.
        search_results.setVisibility(View.VISIBLE);
        search_results.setAlpha(1.0f);

        // The panel is measured exactly at screen width and at containerHeight (captured from
        // container_right after the first layout) before the results fragment is added.
        int measureWidth = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY);
        search_results.measure(measureWidth, measureHeight);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        b.putSerializable("defaultkey",keyword);
        // A previous results fragment is removed in the same transaction that adds the new one, so
        // at most one is attached under the tag "search_results".
        if (searchResultFragment != null) {
            fragmentTransaction.remove(searchResultFragment);
        }
        // The keyword reaches the results fragment under the key "defaultkey".
        searchResultFragment = (SearchResultFragment) Fragment.instantiate(getActivity(), SearchResultFragment.class.getName(),b);

        // Forwards a chosen interest to this fragment's listener, with this fragment as the
        // source. Callers therefore see the same fragment whether the choice came from search or
        // from a category.
        searchResultFragment.setListener(new InterestChoice.Listener() {
            @Override
            public void onInterestChosen(BaseFragment fragment, Interest interest) {
                if (listener != null) {
                    listener.onInterestChosen(MultipleInterestChoiceFragment.this, interest);
                }
            }

            @Override
            public void onCancel(BaseFragment fragment) {

            }
        });

        fragmentTransaction.add(R.id.search_results, searchResultFragment, "search_results");
        fragmentTransaction.commit();
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves search mode and reports the event as handled. Outside search mode it
        // returns false.
        if (searchMode) {
            exitSearch();
            return true;
        }
        return false;
    }

    /**
     * 选择分类
     */
    public void selectCategory(int index) {
        // Reselecting the current index does nothing. Example: with category 0 shown and index 2
        // already added before, selecting 2 hides fragment 0, shows fragment 2 and sets
        // selectedCategoryIndex to 2.
        if (index != selectedCategoryIndex) {
            CategoryInterest category = categories.get(index);
            InterestSelectFragment interestSelectFragment;
            if (categoryFragments.indexOfKey(index) >= 0) {
                interestSelectFragment = categoryFragments.get(index);
            } else {
                Bundle bundle = new Bundle();
                // The category reaches the new fragment under "interestCategory". The listener is
                // copied once, at creation, so a later setInterestChoiceListener call does not
                // reach fragments created before it.
                bundle.putSerializable("interestCategory", category);
                interestSelectFragment = (InterestSelectFragment) Fragment.instantiate(getActivity(), InterestSelectFragment.class.getName(), bundle);
                interestSelectFragment.setInterestChoiceListener(listener);
                categoryFragments.put(index, interestSelectFragment);
            }
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // A new fragment is added to container_right, tagged "writer_interest_choice_" plus
            // its index, after the previous one is hidden. One already added is shown while the
            // previous is hidden. Fragments are hidden, never removed here, so each keeps its
            // state.
            if (!interestSelectFragment.isAdded()) {
                if (selectedCategoryIndex >= 0) {
                    fragmentTransaction.hide(categoryFragments.get(selectedCategoryIndex));
                }
                fragmentTransaction.add(R.id.container_right, interestSelectFragment, "writer_interest_choice_" + index);
            } else {
                fragmentTransaction.hide(categoryFragments.get(selectedCategoryIndex)).show(interestSelectFragment);
            }
            fragmentTransaction.commit();
            selectedCategoryIndex = index;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife.bind in onCreateView, so the loaders' UI continuations find the
        // bound views in place.
        loadCategories();
        loadHotAndHistory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null. loadCategories and loadHotAndHistory check for
        // this before updating views.
        ButterKnife.unbind(this);
    }

    /**
     * 初始化分类
     */
    public void showCategories(List<CategoryInterest> category) {
        // The passed list itself is modified: allCategory goes in at position 0, and the adapter
        // gets that same list. Example: the database returns [A, B]; the list becomes
        // [allCategory, A, B], and position 1 then selects A.
        categories = category;
        categories.add(0, allCategory);
        interestAdapter = new InterestAdapter(this);
        interestAdapter.setOnItemClickListener(this);
        interestAdapter.setData(category);
        recyclerView.setAdapter(interestAdapter);
        // On the first call selectedCategoryIndex is -1, so position 0 (allCategory) is selected.
        // On a later call with a positive index, that index equals selectedCategoryIndex, so
        // selectCategory does nothing.
        selectCategory(selectedCategoryIndex > 0 ? selectedCategoryIndex : 0);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long itemId) {
        // The adapter position equals the index into categories, because the adapter was given the
        // same list.
        selectCategory(position);
    }

    public void setInterestChoiceListener(InterestChoiceListener listener) {
        this.listener = listener;
    }

    public interface InterestChoiceListener {
        void onInterestChosen(BaseFragment fragment, Interest interest);

        void onCancel(BaseFragment fragment);
    }

    private void loadCategories() {
        // The database read runs in the background, and the continuation runs on UI_EXECUTOR
        // because it touches views.
        AsyncExecutor.callInBackground(new Callable<List<CategoryInterest>>() {
            @Override
            public List<CategoryInterest> call() throws Exception {
                return DatabaseManager.getInterestStore().getCategoryInterests();
            }
        }).continueWith(new Continuation<List<CategoryInterest>, Void>() {
            @Override
            public Void then(AsyncExecutor<List<CategoryInterest>> j) throws Exception {
                // recyclerView is null once onDestroyView has unbound the views, so a late result
                // is dropped.
                if (recyclerView == null) {
                    return null;
                }
                List<CategoryInterest> list = j.getResult();
                // Empty local data falls back to the server request. The server result is shown
                // but is not written to the database here.
                if (MultipleInterestChoiceFragment.this.isEmpty(list)) {
                    loadCategoriesFromServer();
                } else {
                    MultipleInterestChoiceFragment.this.showCategories(list);
                }
                return null;
            }
        }, AsyncExecutor.UI_EXECUTOR);
    }

    private void loadCategoriesFromServer() {
        BaseParams params = BaseParams.create();
        RequestBuilder.with(this)
                .url("https://api.service.example/interest/top_v25/category_interest")
                .params(params)
                .responseType(CategoryInterestResponse.class)
                .execute(new ApiCallback<Response>(this) {
                    @Override
                    public void onError(com.android.volley.t error) {
                        super.onError(error);
                    }

                    @Override
                    public void onResponse(ApiResult<Response> result, Response response) {
                        super.onResponse(result, response);
                        // Responses that arrive after the fragment is detached are ignored.
                        if (!MultipleInterestChoiceFragment.this.isAdded()) {
                            return;
                        }
                        // A failed response or an empty category list leaves the list unset.
                        // onError only delegates to ApiCallback.
                        if (response.isSuccess()) {
                            CategoryInterestResponse categoryInterestResponse = (CategoryInterestResponse) response;
                            if (!MultipleInterestChoiceFragment.this.isEmpty(categoryInterestResponse.getCategory())) {
                                List<CategoryInterest> list = categoryInterestResponse.getCategory();
                                showCategories(list);
                            }
                        }
                    }
                });
    }

    /**
     * 加载搜索历史
     */
    private void loadSearchHistory() {
        // Reloads only the history. The hot slot of the pair is null, and the continuation reads
        // only the second slot, so the hot keywords on screen are untouched.
        AsyncExecutor.callInBackground(new Callable<Pair<List<String>, List<String>>>() {
            @Override
            public Pair<List<String>, List<String>> call() throws Exception {
                KeywordStore keywordStore = DatabaseManager.getKeywordStore();
                List<String> histories = keywordStore.getHistory(10);
                return new Pair<List<String>, List<String>>(null, histories);
            }
        }).continueWith(new Continuation<Pair<List<String>, List<String>>, Void>() {
            @Override
            public Void then(AsyncExecutor<Pair<List<String>, List<String>>> task) throws Exception {
                Pair<List<String>, List<String>> pair = task.getResult();
                List<String> historyKeywords = pair.second;
                MultipleInterestChoiceFragment.this.showHistoryKeywords(historyKeywords);
                return null;
            }
        }, AsyncExecutor.UI_EXECUTOR);
    }

    /**
     * 加载热门与搜索历史关键词
     */
    private void loadHotAndHistory() {
        // Reads hot keywords (argument 50) and history (argument 10) in one background call and
        // returns them as a pair: first hot, second history.
        AsyncExecutor.callInBackground(new Callable<Pair<List<String>, List<String>>>() {
            @Override
            public Pair<List<String>, List<String>> call() throws Exception {
                KeywordStore keywordStore = DatabaseManager.getKeywordStore();
                List<String> hotkeywords = keywordStore.getHotKeywords(50);
                List<String> histories = keywordStore.getHistory(10);
                return new Pair<List<String>, List<String>>(hotkeywords, histories);
            }
        }).continueWith(new Continuation<Pair<List<String>, List<String>>, Void>() {
            @Override
            public Void then(AsyncExecutor<Pair<List<String>, List<String>>> task) throws Exception {
                // Same unbind check as in loadCategories, here on the hot-keyword box.
                if (search_hot_flex_box_layout == null) {
                    return null;
                }
                Pair<List<String>, List<String>> pair = task.getResult();
                List<String> hotKeywords = pair.first;
                // Cached hot keywords appear at once. loadKeywords then asks the server and
                // replaces them if it returns a non-empty list.
                showHotKeywords(hotKeywords);

                loadKeywords();

                List<String> historyKeywords = pair.second;
                showHistoryKeywords(historyKeywords);
                return null;
            }
        }, AsyncExecutor.UI_EXECUTOR);
    }

    private void loadKeywords() {
        RequestBuilder.with(this).url("https://api.service.example/interest/top_v26/get_keyword")
                .params(BaseParams.create())
                .responseType(InterestKeywordResponse.class)
                .execute(new ApiCallback<Response>(this) {
                    @Override
                    public void onError(com.android.volley.t error) {
                        super.onError(error);
                    }

                    @Override
                    public void onResponse(ApiResult<Response> result, Response response) {
                        super.onResponse(result, response);
                        if (!MultipleInterestChoiceFragment.this.isAdded()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            InterestKeywordResponse keywordResponse = (InterestKeywordResponse) response;
                            if (!MultipleInterestChoiceFragment.this.isEmpty(keywordResponse.getData())) {
                                final List<String> keywords = keywordResponse.getData();
                                AsyncExecutor.callInBackground(new Callable<List<String>>() {
                                    @Override
                                    public List<String> call() throws Exception {
                                        KeywordStore keywordStore = DatabaseManager.getKeywordStore();
                                        // Clearing before saving leaves the store holding only the
                                        // latest server list. Returning keywords lets the UI
                                        // continuation show exactly what was saved.
                                        keywordStore.clearHotKeywords();
                                        keywordStore.saveHotKeywords(keywords);
                                        return keywords;
                                    }
                                }).continueWith(new Continuation<List<String>, Void>() {
                                    @Override
                                    public Void then(AsyncExecutor<List<String>> task) throws Exception {
                                        showHotKeywords(task.getResult());
                                        return null;
                                    }
                                }, AsyncExecutor.UI_EXECUTOR);
                            }
                        }
                    }
                });
    }

    private void showHotKeywords(List<String> keywords) {
        // Existing chips are removed first, so the second call (server after cache) replaces them
        // instead of adding to them.
        if (search_hot_flex_box_layout.getChildCount() > 0) {
            search_hot_flex_box_layout.removeAllViews();
        }
        if (!isEmpty(keywords)) {
            for (String keyword : keywords) {
                // Each keyword becomes its own TextView chip. A tap copies the text into the
                // search field, puts the cursor at its end and runs search with that text.
                TextView textView = (TextView) inflate(R.layout.item_interest_keyword_hot, search_hot_flex_box_layout, false);
                textView.setText(keyword);
                textView.setClickable(true);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;
                        if (!TextUtils.isEmpty(textView.getText())) {
                            search_input_edit_text.setText(textView.getText());
                            search_input_edit_text.setSelection(textView.getText().length());
                            search(textView.getText().toString());
                        }
                    }
                });
                search_hot_flex_box_layout.addView(textView);
            }
        }
    }

    private void showHistoryKeywords(List<String> keywords) {
        // Same replace-then-fill pattern as showHotKeywords. Each item here is a layout whose name
        // TextView is captured per item and read when the item is tapped.
        if (search_history_flex_box_layout.getChildCount() > 0) {
            search_history_flex_box_layout.removeAllViews();
        }
        if (!isEmpty(keywords)) {
            for (String keyword : keywords) {
                final View historyKeywordLayout = inflate(R.layout.item_interest_keyword_history, search_history_flex_box_layout, false);
                final TextView nameView = (TextView) historyKeywordLayout.findViewById(R.id.name);
                nameView.setText(keyword);
                historyKeywordLayout.setClickable(true);
                historyKeywordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(nameView.getText())) {
                            search_input_edit_text.setText(nameView.getText());
                            search_input_edit_text.setSelection(nameView.getText().length());
                            search(nameView.getText().toString());
                        }
                    }
                });
                search_history_flex_box_layout.addView(historyKeywordLayout);
            }
        }
    }

    /**
     * Horizontal shift set in expandSearch and reused by collapseSearch, so the hint returns by
     * exactly the distance it moved.
     */
    private int searchHitOffset = 0;

    private void expandSearch() {
        final View rootView = getView();

        //translationY
        ObjectAnimator translationYAnimate = ObjectAnimator.ofFloat(rootView, "translationY", 0.0f, -DisplayUtils.dp2px(getActivity(), 48.0f));
        // The root moves up 48dp while heightAnimator grows it by the same 48dp, so its bottom
        // edge stays in place. Example: contentHeight 1000px and dp2px(48) 144px end at
        // translationY -144 and height 1144, so the bottom stays at 1000.
        translationYAnimate.setDuration(300);
        //translationX
        searchHitOffset = -search_hit_layout.getLeft() + DisplayUtils.dp2px(getActivity(), 16.0f);
        // Moves the hint's left edge to 16dp from its parent's left edge. Example: left 300px and
        // dp2px(16) 48px give an offset of -252, so the hint ends at 300 - 252 = 48.
        ObjectAnimator translationXAnimate = ObjectAnimator.ofFloat(search_hit_layout, "translationX", 0.0f, searchHitOffset);
        translationXAnimate.setDuration(300);
        //cancel
        cancel.setVisibility(View.VISIBLE);
        // cancel is made visible at alpha 0 first, so it fades in from transparent instead of
        // flashing at full opacity.
        cancel.setAlpha(0.0f);
        ObjectAnimator cancelAnimator = ObjectAnimator.ofFloat(cancel, "alpha", 0.0f, 1.0f);
        cancelAnimator.setDuration(300);
        //search width
        final ValueAnimator widthAnimator = ValueAnimator.ofInt(searchBoxWidth, searchBoxWidth - DisplayUtils.dp2px(getActivity(), 32.0f));
        translationXAnimate.setDuration(300);
        // Each frame writes the animated width into the search box's layout params. Example:
        // searchBoxWidth 900px and dp2px(32) 96px narrow it from 900 to 804.
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animWidth = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) search_box_layout.getLayoutParams();
                lp.width = animWidth;
                search_box_layout.setLayoutParams(lp);
                search_box_layout.requestLayout();
            }
        });
        widthAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //height
        final int baseHeight = contentHeight;
        // The extra height animates from 0 to 48dp on top of baseHeight, the first-layout height,
        // not on top of the root's current height.
        final int startHeight = 0;
        final int endHeight = DisplayUtils.dp2px(getActivity(), 48.0f);
        final ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        translationXAnimate.setDuration(300);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animHeight = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                lp.height = baseHeight + animHeight;
                rootView.setLayoutParams(lp);
                rootView.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // The four 300ms motions start together, and the cancel fade starts after a 100ms delay.
        // animateHotKeywords and animateSearchInput add their animators to this same set before it
        // starts.
        animatorSet.play(translationYAnimate).with(translationXAnimate).with(heightAnimator).with(widthAnimator);
        animatorSet.play(cancelAnimator).after(100);
        animateHotKeywords(animatorSet);
        animateSearchInput(animatorSet, true);
        animatorSet.start();
    }

    private void collapseSearch() {
        final View rootView = getView();

        //translationY
        ObjectAnimator translationYAnimate = ObjectAnimator.ofFloat(rootView, "translationY", -DisplayUtils.dp2px(getActivity(), 48.0f), 0.0f);
        // Every collapse motion replays the expand motion backwards from the same constants, so it
        // assumes expandSearch ran to its end.
        translationYAnimate.setDuration(300);
        //translationX
        ObjectAnimator translationXAnimate = ObjectAnimator.ofFloat(search_hit_layout, "translationX", searchHitOffset, 0.0f);
        translationXAnimate.setDuration(300);
        //cancel
        ObjectAnimator cancelAnimator = ObjectAnimator.ofFloat(cancel, "alpha", 1.0f, 0.0f);
        cancelAnimator.setDuration(100);
        // After its 100ms fade, cancel is set GONE so it no longer takes space or clicks.
        cancelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cancel.setAlpha(0.0f);
                cancel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //search width
        final ValueAnimator widthAnimator = ValueAnimator.ofInt(searchBoxWidth - DisplayUtils.dp2px(getActivity(), 32.0f), searchBoxWidth);
        translationXAnimate.setDuration(300);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animWidth = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) search_box_layout.getLayoutParams();
                lp.width = animWidth;
                search_box_layout.setLayoutParams(lp);
                search_box_layout.requestLayout();
            }
        });

        //height
        final int baseHeight = contentHeight;
        final int startHeight = DisplayUtils.dp2px(getActivity(), 48.0f);
        final int endHeight = 0;
        final ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        translationXAnimate.setDuration(300);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animHeight = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                lp.height = baseHeight + animHeight;
                rootView.setLayoutParams(lp);
                rootView.requestLayout();
            }
        });
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end state sets the height to contentHeight explicitly, equal to baseHeight +
                // 0, so the first-layout height is restored even if the last frame was skipped.
                int animHeight = contentHeight;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                lp.height = animHeight;
                rootView.setLayoutParams(lp);
                rootView.requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Played with no relation, so it starts with the other collapse motions. Its end sets the
        // panel back to GONE at alpha 0, the state from onCreateView.
        ObjectAnimator searchAnimate = ObjectAnimator.ofFloat(ui_multiple_interest_choice_search, "alpha", 1.0f, 0.0f);
        searchAnimate.setDuration(300);
        searchAnimate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ui_multiple_interest_choice_search.setAlpha(0.0f);
                ui_multiple_interest_choice_search.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationYAnimate).with(translationXAnimate).with(heightAnimator).with(widthAnimator).with(cancelAnimator);
        animatorSet.play(searchAnimate);
        // The input is deactivated at once, not when the set ends, so the keyboard hides as the
        // collapse begins.
        animateSearchInput(animatorSet, false);
        animatorSet.start();
    }

    /**
     * 搜索热词动画
     */
    private void animateHotKeywords(AnimatorSet animatorSet) {
        ui_multiple_interest_choice_search.setVisibility(View.VISIBLE);
        // While the panel was GONE the flexbox may have no lines. Measuring at screen width and
        // containerHeight gives it lines and a measured height for the stagger below.
        if (isEmpty(search_hot_flex_box_layout.getFlexLines())) {
            final int measureWidth = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
            final int measureHeight = View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY);
            ui_multiple_interest_choice_search.measure(measureWidth, measureHeight);
        }
        ui_multiple_interest_choice_search.setAlpha(0.0f);
        ObjectAnimator searchAnimate = ObjectAnimator.ofFloat(ui_multiple_interest_choice_search, "alpha", 0.0f, 1.0f);
        searchAnimate.setDuration(300);
        animatorSet.play(searchAnimate).after(100);
        List<FlexLine> lines = search_hot_flex_box_layout.getFlexLines();
        if (!isEmpty(lines)) {
            View flexBoxChild;
            // Each chip starts shifted down by the flexbox's full measured height, then slides up
            // to 0.
            int translationY = search_hot_flex_box_layout.getMeasuredHeight();
            // Stagger example: with three chips, they start at 100, 110 and 120ms after the set
            // starts, each lasting 300ms.
            long startDelay = 50 * 2;
            int j = 0;
            // This first pass offsets every chip before any animator starts, so none shows at its
            // resting place. The child index is j + k, where j adds up line.g() over the earlier
            // lines.
            for (int i = 0; i < lines.size(); i++) {
                FlexLine line = lines.get(i);
                for (int k = 0; k < line.g(); k++) {
                    flexBoxChild = search_hot_flex_box_layout.getChildAt(j + k);
                    flexBoxChild.setTranslationY(translationY);
                }
                j += line.g();
            }
            j = 0;
            for (int i = 0; i < lines.size(); i++) {
                FlexLine line = lines.get(i);
                for (int k = 0; k < line.g(); k++) {
                    flexBoxChild = search_hot_flex_box_layout.getChildAt(j + k);
                    flexBoxChild.setTranslationY(translationY);
                    ObjectAnimator flexBoxChildAnimate = ObjectAnimator.ofFloat(flexBoxChild, "translationY", translationY, 0.0f);
                    flexBoxChildAnimate.setDuration(300);
                    animatorSet.play(flexBoxChildAnimate).after(startDelay);
                    startDelay += 10;
                }
                j += line.g();
            }
        }
    }

    private void setSearchInputActive(boolean active) {
        // Inactive: the field is hidden, cleared, disabled and made unfocusable, and the keyboard
        // is hidden when InputMethodManager reports itself active. Active reverses each step and
        // asks toggleSoftInput to show the keyboard.
        if (!active) {
            search_input_edit_text.setVisibility(View.GONE);
            // setText("") fires onTextChanged, which shows the hint again and hides the clear
            // button.
            search_input_edit_text.setText("");
            search_input_edit_text.setEnabled(false);
            search_input_edit_text.setFocusable(false);
            search_input_edit_text.setFocusableInTouchMode(false);
            search_input_edit_text.clearFocus();
            InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (input.isActive()) {
                input.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        } else {
            search_input_edit_text.setVisibility(View.VISIBLE);
            search_input_edit_text.setEnabled(true);
            search_input_edit_text.setFocusable(true);
            search_input_edit_text.setFocusableInTouchMode(true);
            search_input_edit_text.requestFocus();
            InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (input.isActive()) {
                input.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    private void animateSearchInput(AnimatorSet animatorSet, boolean Active) {
        // Deactivation runs at once and adds nothing to the set. Activation plays a 400ms animator
        // with no update listener as a timer; it starts with the set, so its end enables the input
        // and keyboard after the 300ms motions have finished.
        if (!Active) {
            setSearchInputActive(false);
        } else {
            ValueAnimator searchInputAnimate = ValueAnimator.ofInt(0, 1);
            searchInputAnimate.setDuration(400);
            searchInputAnimate.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setSearchInputActive(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.play(searchInputAnimate);
        }
    }
}
