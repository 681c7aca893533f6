/*
 * Shows one interest's home page as a post list. PostListFragment loads InterestInPostResponse
 * pages, a HeaderAdapter and an InterestPostAdapter are joined in a MergeAdapter, and a NavBar and
 * a title bar sit above the list. Each response flows through onDataLoaded, which replaces the
 * held interest, reapplies any permission already fetched, starts loadPermission, rebinds the nav
 * bar, header, post adapter and colours, and caches the interest. Event-bus events for the same
 * interest id re-run onDataLoaded with the current response. The interest from the arguments must
 * be present before onViewCreated, which reads its colour.
 */
package com.caltavan.nn.ui.interest;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.adapter.HeaderAdapter;
import com.caltavan.nn.adapter.InterestPostAdapter;
import com.caltavan.nn.common.AccountManager;
import com.caltavan.nn.common.PreferenceUtils;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.InterestPermission;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.InterestCache;
import com.caltavan.nn.entity.helper.InterestPermissions;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.InterestInPostResponse;
import com.caltavan.nn.entity.response.InterestPermissonResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.InterestFavoriteCallback;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.net.RequestFactory;
import com.caltavan.nn.record.InterestRecord;
import com.caltavan.nn.ui.event.AssistantChangedEvent;
import com.caltavan.nn.ui.event.InterestChangedEvent2;
import com.caltavan.nn.ui.event.PostChangedEvent;
import com.caltavan.nn.ui.post.PostListFragment;
import com.caltavan.nn.ui.window.InterestApplyWin;
import com.caltavan.nn.utils.DisplayUtils;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.utils.LogUtils;
import com.caltavan.nn.utils.PagerHelper;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.interest.NavBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.MergeAdapter;

public class UIInterestHomePageFragment3 extends PostListFragment
        implements PagerHelper.OnPageChangeListener, NavBar.OnNavBarListener {

    public NavBar navBar;
    public LinearLayout tabBar;
    public View privateTab;
    public TextView titleView;
    public ImageView closeButton;

    HeaderAdapter headerAdapter;
    InterestPostAdapter postAdapter;
    MergeAdapter concatAdapter;

    InterestApplyWin applyWindow;

    /**
     * The last permission fetched or defaulted by loadPermission. It is kept so that the new
     * Interest object in a later response can be given it again before binding.
     */
    private InterestPermission permission;

    /**
     * Starts as the argument interest and is replaced by the interest of each
     * InterestInPostResponse.
     */
    public Interest interest;
    @Bind(R.id.prompt_bar)
    RelativeLayout promptBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The response class and URL are set here, before the base list fragment issues any load.
        setResponseClass(InterestInPostResponse.class);
        setUrl("https://api.service.example/interest/top_v28/index");
        Bundle args = getArguments();
        if (args != null) {
            interest = (Interest)args.getSerializable("interest");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the list view. It is then nested inside this page's own layout, in
        // the container view.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.ui_interest_home_page3, container, false);

        navBar = (NavBar) root.findViewById(R.id.interest_nav_bar);
        navBar.setOnNavBarListener(this);
        navBar.setFragment(this);
        navBar.setInterest(interest);
        // The nav bar starts from the argument interest; bindInterest updates it once data
        // arrives.
        navBar.refresh();

        privateTab =  root.findViewById(R.id.interest_tab_private);
        // Hidden until bindInterest shows it, which happens only for users who are not members.
        privateTab.setVisibility(View.GONE);
        privateTab.setOnClickListener(this);

        tabBar = (LinearLayout) root.findViewById(R.id.tab_bar);
        closeButton = (ImageView) tabBar.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        titleView = (TextView) tabBar.findViewById(R.id.interest_title);
        ViewGroup container2 = (ViewGroup) root.findViewById(R.id.container);
        container2.addView(contentView);
        setEmptyVisible(false);
        setFooterVisible(false);

        // Fills promptBar through the view binder. This has to run before showPrompt can touch the
        // bar.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // The nav bar is released before the base view teardown, and the ButterKnife binding is
        // cleared after it.
        navBar.release();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setResponse(getCurrentResponse());
        setCurrentTab(0);
        InterestColour colour = interest.getColour();
        if (colour != null) {
            // Colour strings are stored without a leading '#', so one is added before parsing.
            titleView.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));
        }
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 标题栏透明度随滚动距离渐变
                int offset = recyclerView.computeVerticalScrollOffset();
                try {
                    // Example: scrolled by half of 110dp, the title bar's alpha is 0.5. At 110dp
                    // or more it stays fully opaque. Any exception here is swallowed so scrolling
                    // goes on.
                    float percent = (float) offset
                            / DisplayUtils.dp2px(getActivity(), 110.0F);
                    tabBar.setAlpha(percent > 1 ? 1 : percent);
                } catch (Exception e) {

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    @Override
    protected void onPageChanged(int page) {
        // Header pages only show the header. Any other page re-delivers the current response
        // through onDataLoaded.
        if (isHeaderPosition(page)) {
            setHeaderVisible(true);
        } else {
            onDataLoaded(getApiResult(), getCurrentResponse());
        }
    }

    @Override
    public AlbumAdapterBase createAdapter() {
        // The header adapter is built first because the post adapter takes its header view.
        headerAdapter = new HeaderAdapter(this, interest, getRecyclerView());
        headerAdapter.setFragment(this);
        postAdapter = new InterestPostAdapter(this, interest);
        postAdapter.setHeader(headerAdapter.getHeaderView());
        return postAdapter;
    }

    @Override
    public void attachAdapter(RecyclerView.Adapter adapter) {
        // Attaches a MergeAdapter holding only the header at first. onDataLoaded appends
        // postAdapter after the first load.
        concatAdapter = new MergeAdapter();
        concatAdapter.addAdapter(headerAdapter);
        super.attachAdapter(concatAdapter);
    }

    @Override
    public void onPageScrolled(int position, float percent, int size) {
        LogUtils.debug("percent:" + percent + " size:" + size);
        // Reacts only when position is -1 and the scroll is past halfway. It then disables the
        // header state, shows the header container and re-runs onDataLoaded.
        if (position == -1 && percent > 0.5f) {
            try {
                headerAdapter.getHeaderState().setEnabled(false);
                headerAdapter.getHeaderView().container.setVisibility(View.VISIBLE);
                onDataLoaded(getApiResult(), getCurrentResponse());
            } catch (Exception e) {

            }
        }
    }

    /**
     * onDataLoaded calls this at its end, which re-enables the header state and hides the
     * container that onPageScrolled showed.
     */
    public void restoreTabs() {
        try {
            headerAdapter.getHeaderState().setEnabled(true);
            headerAdapter.getHeaderView().container.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    @Override
    protected boolean shouldSkipResponse(ApiResult<Response> apiResult, Response response) {
        return false;
    }

    @Override
    protected BaseParams buildParams(int position) {
        BaseParams params = super.buildParams(position);
        // Every page request sends type 2. The interest id and the show_interest flag (1 or 0) are
        // added only when an interest is known.
        params.put("type", 2);
        if (interest != null) {
            params.put("interest_id", interest.getId());
            params.put("show_interest", isShowInterest(position) ? 1 : 0);
        }
        return params;
    }

    @Override
    protected void onDataLoaded(ApiResult<Response> result, Response response) {
        super.onDataLoaded(result, response);
        if (response instanceof InterestInPostResponse) {
            Interest interest = ((InterestInPostResponse) response).getInterest();
            if (interest != null) {
                // A fresh interest from the server replaces the field. The cached permission is
                // put back on it so the header does not lose it before loadPermission completes.
                this.interest = interest;
                if (permission != null) {
                    interest.setPermission(permission);
                }
                // Runs on every load. When the permission is not set, this means a new permission
                // request each time.
                loadPermission();
                bindInterest(interest);
                InterestCache.getInstance().put(interest);
            }
        }
        restoreTabs();
        // onDataLoaded is called many times (page changes, events, refreshes); this check appends
        // the post adapter only once.
        if (!concatAdapter.containsAdapter(postAdapter)) {
            concatAdapter.addAdapter(postAdapter);
        }
        // With no posts, the header and footer are hidden. Otherwise the footer is shown and the
        // header is left as it is.
        if (isEmpty(postAdapter.getItems())) {
            setHeaderVisible(false);
            setFooterVisible(false);
        } else {
            setFooterVisible(true);
        }
    }

    @Override
    protected void onLoadResult(ApiResult<Response> result, Response response) {
        super.onLoadResult(result, response);
    }

    private void checkNavBar() {
        if (getEmptyView() != null) {
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.interest_tab_private:
                // On a private interest the tab opens the apply window. Otherwise it sends a
                // favorite request with type 1.
                if (InterestPermissions.isPrivate(interest)) {
                    showApplyWindow();
                } else {
                    favorite(1);
                }
                break;
        }
    }

    @Override
    public void hidePromptBar(boolean hide) {
        promptBar.setVisibility(View.GONE);
    }

    private void showApplyWindow() {
        if (interest != null
                && getActivity() != null
                && InterestPermissions.isPrivate(interest)
                && !InterestPermissions.isMember(interest)) {
            // Only for private interests the user is not a member of. A new window is created
            // unless one is already showing.
            if (applyWindow == null || !applyWindow.isShowing()) {
                applyWindow = InterestApplyWin.create(getActivity(), interest, false);
            }
        }
    }
    private boolean containsCurrentUser(List<String> list) {
        // Ids are compared as strings, so the stored list must hold String.valueOf of the user id.
        int length = list.size();
        String user = String.valueOf(AccountManager.getUserId());
        for (int i = 0; i < length; i++) {
            if (list.get(i).equals(user)) {
                return true;
            }
        }
        return false;
    }
    private void showPrompt() {
        // Shows the prompt bar once per user id. The id is added to the list stored under
        // "interest_prompt", which is shared by all interests, so the bar does not reappear on any
        // interest for that user.
        List<String> list = readPromptList();
        if (!containsCurrentUser(list)) {
            promptBar.setVisibility(View.VISIBLE);
            View closeButton = promptBar.findViewById(R.id.prompt_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptBar.setVisibility(View.GONE);
                }
            });
            list.add(String.valueOf(AccountManager.getUserId()));
            Type type = TypeToken.get(list.getClass()).getType();
            String json = new Gson().toJson(list, type);
            PreferenceUtils.putString("interest_prompt", json);
        }
    }

    private List<String> readPromptList() {
        // Gson returns null for a missing or empty stored value, and an empty list is used in that
        // case.
        String json = PreferenceUtils.getString("interest_prompt");
        Type type = TypeToken.get(List.class).getType();
        List<String> list = new Gson().fromJson(json, type);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    private void bindInterest(Interest interest) {
        // Skipped when the fragment is detached or the interest is null, since it touches views
        // and adapters.
        if (!isAdded() || interest == null) {
            return;
        }
        InterestRecord.getInstance().record(interest);
        navBar.setInterest(interest);
        // Non-members get the private tab; members get the one-time prompt instead.
        if (!InterestPermissions.isMember(interest)) {
            privateTab.setVisibility(View.VISIBLE);
        } else {
            privateTab.setVisibility(View.GONE);
            showPrompt();
        }
        this.interest = interest;
        postAdapter.bindInterest(interest);
        headerAdapter.bindInterest(interest);
        InterestColour colour = interest.getColour();
        titleView.setText(interest.getName());
        // As in onViewCreated, colours are applied only when colour data is present.
        if (colour != null) {
            titleView.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));
            closeButton.setImageDrawable(DrawableUtils.tint(closeButton.getDrawable(),  Color.parseColor("#" + colour.getTitle_text_color())));
            setBarColor(tabBar, Color.parseColor("#" + colour.getColorPrimary()), 0, false);
        }
        // The title bar is reset to transparent on each bind. The scroll listener raises its alpha
        // again as the list moves.
        tabBar.setAlpha(0);
        // On API 21 and later, a spacer the height of the status bar is added above the tab bar.
        // The android.R.id.background id marks it, so the spacer and the height increase happen
        // only once across repeated binds.
        if (Build.VERSION.SDK_INT >= 21 && tabBar.findViewById(android.R.id.background) == null) {
            int height = getStatusBarHeight();
            tabBar.getLayoutParams().height += height;
            tabBar.setLayoutParams(tabBar.getLayoutParams());
            View background = new View(getActivity());
            background.setId(android.R.id.background);
            if (colour != null) {
                background.setBackgroundColor(Color.parseColor("#" + colour.getStatusBarColor()));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            background.setLayoutParams(lp);
            tabBar.addView(background, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestChangedEvent2 event) {
        Interest tmp = event.getInterest();
        // Only events for the same interest id refresh the page.
        if (tmp != null && interest.getId() == tmp.getId()) {
            refreshInterest(tmp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostChangedEvent event) {
        Post post = event.getPost();
        // Every link in the chain is null-checked before the ids are compared.
        if (post != null && post.getInterest() != null && interest != null && interest.getId() == post.getInterest().getId()) {
            refreshInterest(post.getInterest());
        }
    }

    private void favorite(int type) {
        // Logged-out users get a toast. Otherwise the favorite request is queued with the interest
        // id, the type and is_task set to 1.
        if (!AccountManager.isLogin()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
        } else {
            RequestParams params = RequestParams.create();
            params.put("interest_id", interest.getId());
            params.put("type", type);
            params.put("is_task", 1);
            InterestFavoriteCallback callback = new InterestFavoriteCallback(interest, type);
            Niuren.requestQueue.add(RequestFactory.create("https://api.service.example/interest/top/favorite", params, callback));
        }
    }

    private void refreshInterest(Interest interest) {
        if (isAdded()) {
            if (interest != null) {
                // The passed interest is only checked for null. The page is rebuilt from the
                // current response, not from this object.
                onDataLoaded(getApiResult(), getCurrentResponse());
            }
        }
    }

    @Override
    public boolean isPageLoading() {
        return super.isPageLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AssistantChangedEvent event) {
        if (isAdded() && event.getInterest() != null && interest != null && interest.getId() == event.getInterest().getId()) {
            // Only the assistant field is copied; the rest of the held interest stays as it is.
            interest.setAssistant(event.getInterest().getAssistant());
        }
    }

    private void loadPermission() {
        if (interest == null) {
            return;
        }
        // When InterestPermissions.isPermissionSet is true, the default permission is applied at
        // once. Otherwise the permission config is requested for this interest id.
        if (InterestPermissions.isPermissionSet(interest)) {
            permission = InterestPermissions.defaultPermission();
            interest.setPermission(permission);
            headerAdapter.bindInterest(interest);
        } else {
            // request data
            RequestParams params = RequestParams.create();
            params.put("interest_id", interest.getId());
            RequestBuilder.with(this)
                    .url("https://api.service.example/interest/setting/get_permisson_config")
                    .params(params)
                    .responseClass(InterestPermissonResponse.class)
                    .callback(new ApiCallback<Response>(this) {
                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                        }

                        @Override
                        public void onSuccess(ApiResponse<Response> call, Response response) {
                            super.onSuccess(call, response);
                            // The result is ignored if the fragment is detached or the response
                            // failed.
                            if (isAdded() && response != null && response.isSuccess()) {
                                InterestPermission permission = (InterestPermission) response.getData();
                                if (permission != null) {
                                    // Stored in the field so that the next onDataLoaded can
                                    // reapply it to the replacement interest.
                                    UIInterestHomePageFragment3.this.permission = permission;
                                    interest.setPermission(permission);
                                    headerAdapter.bindInterest(interest);
                                }
                            }
                        }
                    });
        }
    }
}
