package com.caltavan.nn.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.InterestListAdapter2;
import com.caltavan.nn.adapter.PostListAdapter;
import com.caltavan.nn.adapter.SearchUserAdapter;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.SearchResponse;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.ui.BaseActivity;
import com.caltavan.nn.ui.event.InterestChangedEvent2;
import com.caltavan.nn.ui.event.UserAttention;
import com.caltavan.nn.utils.NiuLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.MergeAdapter;
import org.ixrovio.widget.USwipeRefreshLayout;

/**
 * 搜索主界面
 */
public class UISearchActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, USwipeRefreshLayout.OnRefreshListener {

    /**
     * Both launch overloads start this activity for a result with this code.
     */
    public static final int REQUEST_CODE = 100;
    public static final String EXTRA_SEARCH_KEY = "search_key";
    public String searchKey;

    /** The "load more" footer after the posts (getFooterView wrapped). */
    RecyclerView.Adapter postSection;
    /**
     * This value is sent as the order value when paging. It is seeded from the first post of a
     * discovery response and replaced by every non-empty order value in a page response.
     */
    protected String lastCreatedAt;

    private RecyclerView recyclerView;
    private View emptyView;
    private EditText searchInput;

    private MergeAdapter mergeAdapter;
    private InterestListAdapter2 interestAdapter;
    private SearchUserAdapter userAdapter;
    private PostListAdapter postAdapter;

    private boolean loadingMore;
    // 尾部加载提示界面
    private View footerView;
    private USwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * This offset grows by the size of every non-empty page and is sent with the next page
     * request.
     */
    protected int postOffset = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, so the bus drops this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);

        setContentView(R.layout.ui_search_v2);
        // The keyboard stays hidden on open because results load straight away from the key that
        // was passed in.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        searchInput = findViewById(R.id.search_input_edit_text);
        searchInput.setOnEditorActionListener(this);
        findViewById(R.id.search_btn_cancel).setOnClickListener(this);

        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchKey = getIntent().getStringExtra(EXTRA_SEARCH_KEY);

        final View searchClearView = findViewById(R.id.icon_search_clear);
        searchClearView.setVisibility(View.GONE);
        searchClearView.setClickable(true);
        searchClearView.setOnClickListener(new View.OnClickListener() {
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
                if (TextUtils.isEmpty(s)) {
                    searchClearView.setVisibility(View.GONE);
                } else {
                    searchClearView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting the text fires the watcher, so the clear icon matches the initial key. The
        // cursor is then placed after the last character.
        searchInput.setText(searchKey);
        if (!TextUtils.isEmpty(searchKey)) {
            searchInput.setSelection(searchKey.length());
        }
        // The footer is inflated and cached here, after recyclerView exists, so later show and
        // hide calls have a view to attach.
        getFooterView();
        initScrollLoading();
        setRefreshListener(this);
        // The first search runs with the key from the intent.
        loadDiscovery();
    }

    private void initAdapters() {
        mergeAdapter = new MergeAdapter();
        interestAdapter = InterestListAdapter2.create(this);
        mergeAdapter.addAdapter(interestAdapter);
        userAdapter = new SearchUserAdapter(this);
        mergeAdapter.addAdapter(userAdapter);
        postAdapter = new PostListAdapter(this);
        mergeAdapter.addAdapter(postAdapter);
        postSection = MergeAdapter.wrapView(getFooterView());
        mergeAdapter.addAdapter(postSection);
        recyclerView.setAdapter(mergeAdapter);
    }

    public String getSearchText() {
        return searchInput.getText().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /********************************* 跳转 ********************************/
    public static final void launch(Fragment fragment, String text) {
        Intent intent = new Intent(fragment.getActivity(), UISearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_KEY, text);
        fragment.startActivityForResult(intent, REQUEST_CODE);
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    public static final void launch(Activity activity, String text) {
        Intent intent = new Intent(activity, UISearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_KEY, text);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(0, 0);
    }

    private void loadDiscovery() {
        postOffset = 0;
        lastCreatedAt = null;
        RequestParams params = RequestParams.create();
        params.put("show_num", 10);
        params.put("search", getSearchText());
        RequestBuilder.create(this)
                .get("https://api.search.example/common/top/discovery")
                .setResponseClass(SearchResponse.class)
                .setParams(params)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!isFinishing()) {
                        }
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> result, Response response) {
                        super.onJsonSuccess(result, response);
                        if (response.isSuccess()) {
                            SearchResponse searchResponse = (SearchResponse) response;
                            List<Interest> interests = searchResponse.getInterest();
                            List<User> users = searchResponse.getUser();
                            List<Post> posts = searchResponse.getPost();

                            // Each response builds a fresh MergeAdapter that holds only the
                            // categories with results, so empty categories take no rows. An
                            // adapter field keeps its earlier instance when its category is empty
                            // this time.
                            mergeAdapter = new MergeAdapter();
                            if (interests != null && interests.size() > 0) {
                                interestAdapter = InterestListAdapter2.create(UISearchActivity.this);
                                mergeAdapter.addAdapter(interestAdapter);
                                interestAdapter.clearItems();
                                interestAdapter.addItems(interests);
                                interestAdapter.setKeyword(getSearchText());
                            }
                            if (users != null && users.size() > 0) {
                                userAdapter = new SearchUserAdapter(UISearchActivity.this);
                                mergeAdapter.addAdapter(userAdapter);
                                userAdapter.clearUsers();
                                userAdapter.addUsers(users);
                                userAdapter.setKeyword(getSearchText());
                            }
                            if (posts != null && posts.size() > 0) {
                                postAdapter = new PostListAdapter(UISearchActivity.this);
                                mergeAdapter.addAdapter(postAdapter);
                                postSection = MergeAdapter.wrapView(getFooterView());
                                mergeAdapter.addAdapter(postSection);
                                postAdapter.clearItems();
                                postAdapter.addItems(posts);
                            }
                            recyclerView.setAdapter(mergeAdapter);

                            // 最新发帖的时间
                            if (!UISearchActivity.this.isCollectionEmpty(posts) && postAdapter.getItemCount() > 0) {
                                Post first_post = posts.get(0);
                                lastCreatedAt = first_post.getCreatedAt();
                            }
                            mergeAdapter.notifyDataSetChanged();

                            // The empty view is shown only when all three categories came back
                            // empty or null.
                            if (UISearchActivity.this.isCollectionEmpty(interests)
                                    && UISearchActivity.this.isCollectionEmpty(users)
                                    && UISearchActivity.this.isCollectionEmpty(posts)) {
                                // 结果为空显示空提示界面
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            else {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }


    private void loadSearchPosts() {
        RequestParams params = createPostParams();
        params.put("search", getSearchText());
        RequestBuilder.create(UISearchActivity.this)
                .get("https://api.search.example/post/top/search_post")
                .setResponseClass(PostsResponse.class)
                .setParams(params)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        setLoadingMore(false);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> result, Response response) {
                        super.onJsonSuccess(result, response);
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                List posts = response.getDatas();
                                if (!UISearchActivity.this.isCollectionEmpty(posts)) {
                                    int from = postAdapter.getItemCount();
                                    int count = posts.size();
                                    postAdapter.addItems(posts);
                                    // 刷新
                                    postAdapter.notifyItemRangeInserted(from, count);
                                    postOffset += posts.size();
                                }
                                // setOrderValue ignores an empty value, so the previous cursor is
                                // kept.
                                setOrderValue(response.getOrder_value());
                            }
                            // The flag is cleared on success and on error so the next scroll can
                            // ask for another page. Here it is skipped if the activity is
                            // finishing.
                            setLoadingMore(false);
                        }
                    }
                });
    }

    public String getOrderValue() {
        return lastCreatedAt;
    }

    public void setOrderValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Only a non-empty value replaces the cursor.
            this.lastCreatedAt = value;
        }
    }

    protected PagingParams createPostParams() {
        PagingParams params = PagingParams.createDefault();
        // The page size of 10 matches the threshold of 10 items in scroll loading.
        params.setShowNum(10);
        params.setType(1);
        params.setOrderValue(getOrderValue());
        params.setNowNum(postOffset);
        return params;
    }

    /**
     * The update runs only when the adapter exists and holds items. Each adapter stays null until
     * a response contains that category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestChangedEvent2 event) {
        Interest joinedEntry = event.getInterest();
        if (interestAdapter != null) {
            int size = interestAdapter.getItemCount();
            if (size > 0) {
                interestAdapter.updateItem(joinedEntry);
            }
        }
    }

    /**
     * This follows the same rule as the interest handler, applied to the user section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttention event) {
        User followUser = event.getUser();
        if (userAdapter != null) {
            int size = userAdapter.getItemCount();
            if (size > 0) {
                userAdapter.updateUser(followUser);
            }
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        switch (actionId) {
            // The IME search action and enter both rerun the discovery search, and returning true
            // consumes the action.
            case EditorInfo.IME_ACTION_SEARCH:
            case KeyEvent.KEYCODE_ENTER: {
                loadDiscovery();
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn_cancel:
                // 关闭当前界面
                finish();
                // This zero transition matches the one used when launching.
                super.overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        loadSearchPosts();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * 设置刷新回调
     */
    public void setRefreshListener(USwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 获取底部加载更多
     */
    protected View getFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.footer_load_more, recyclerView, false);
            footerView.setBackgroundResource(R.color.background);
        }
        return footerView;
    }

    private void showFooter() {
        // This requires postSection to be set, which happens only after a discovery response that
        // contained posts.
        footerView.setVisibility(View.VISIBLE);
    }

    private void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    private int getLastVisiblePosition() {
        // The method returns -1 for any layout manager that is not linear, and -1 never triggers
        // loading.
        int position = -1;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
        return position;
    }

    private void initScrollLoading() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A page loads only on a downward scroll, when no load is running, when the post
                // section holds at least 10 items, and when the last visible row is the last row
                // of the whole merged list.
                if (dy > 0) {
                    // 向下滚动
                    if (!loadingMore) {
                        if (postAdapter != null && postAdapter.getItemCount() >= 10) {
                            int lastPos = getLastVisiblePosition();
                            if (lastPos >= 0
                                    && lastPos == (recyclerView.getAdapter().getItemCount() -1)) {
                                setLoadingMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

    }


    /**
     * The method acts only when the state changes, so repeated true calls during a load send no
     * extra requests. Going to true hides the footer and calls onLoadMore, which here loads the
     * next page. Going back to false shows the footer.
     */
    public void setLoadingMore(boolean loadingMore) {
        // This makes sure footerView exists before the footer is shown or hidden.
        getFooterView();
        NiuLogger.debug("setRefreshMore mRefreshingMore:" + this.loadingMore + " refreshing:" + loadingMore);
        if (loadingMore && (this.loadingMore != loadingMore)) {
            this.loadingMore = loadingMore;
            hideFooter();

            if (null != refreshListener) {
                refreshListener.onLoadMore();
            }
        } else if (this.loadingMore != loadingMore) {
            this.loadingMore = loadingMore;
            showFooter();
        }
    }
}
