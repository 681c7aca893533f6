/*
 * Shows a paged list of gold that can be collected on behalf of one friend. Each page request adds
 * the friend's user_id. The friend comes from the arguments set by open and also sets the title
 * text. Tapping a row posts a confirmation for that gold id. On success, the row is removed and
 * the granted gold is posted on CashierEventBus as a type 4 event; when the list becomes empty,
 * the empty view is shown and a type 6 event is posted. The base list view is wrapped in this
 * fragment's own layout, which holds the title.
 */
package com.caltavan.nn.ui.cashier;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.RewardGoldAdapter;
import com.caltavan.nn.entity.ConfirmGold;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ConfirmGoldResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.RewardGoldsResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.cashier.event.CashierEvent;
import com.caltavan.nn.ui.cashier.event.CashierEventBus;
import com.caltavan.nn.utils.ToastUtils;

public class UIFriendGoldListFragment extends ApiListFragment implements BaseListAdapter.ItemClickListener {
    @Bind(R.id.title)
    TemplateTitle title;
    /**
     * Read from the arguments in onCreate. It is null when none were passed; then no user_id is
     * sent and the title keeps its default text.
     */
    private User user;
    /**
     * The header row added in onViewCreated; it sits above the first adapter item.
     */
    private View headerView;

    @Override
    public BaseListAdapter getListAdapter() {
        return getGoldAdapter();
    }

    /**
     * The user is stored as a Serializable under "user", the same key onCreate reads back.
     */
    public static void open(Fragment fragment, User user) {
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        args.putString("fname", UIFriendGoldListFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        // Adds user_id on top of the base paging params, whatever the mode.
        PagingParams params = super.buildRequestParams(mode);
        if (user != null) {
            params.put("user_id", user.getId());
        }
        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the endpoint and the response type that the base list loads and parses.
        setApiPath("http://club.example/news/top/friend_gold_detail");
        setEntityClass(RewardGoldsResponse.class);
        Bundle args = getArguments();
        if (args != null) {
            user = (User) args.getSerializable("user");
        }

    }

    public RewardGoldAdapter getGoldAdapter() {
        return (RewardGoldAdapter) super.getListAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base list view is built first and then added as a child of this fragment's layout.
        // Binding against the wrapper lets the title be found alongside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.ui_friend_gold_list, container, false);
        layout.addView(view);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every load mode fetches the next page; pull-to-refresh is turned off in onViewCreated.
        onLoadNextPage(getRequestHelper(), getGoldAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {
        RewardGoldAdapter adapter = new RewardGoldAdapter(this);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
        // GoldItemAnimator animates the notifyItemRemoved that follows a confirmed collect.
        getRecyclerView().setItemAnimator(new GoldItemAnimator());
        // The header takes the first row, so tapped positions are one higher than adapter indexes.
        View head = getLayoutInflater().inflate(R.layout.item_friend_title, getRecyclerView(), false);
        getRecyclerView().addHeaderView(head);
        headerView = head;
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            title.setTitleText(user.getNickname());
        }

        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected View createEmptyView() {
        // Inflated against the fragment's root without attaching, then given its own message text.
        View view = inflateLayout(R.layout.empty_cashier_view, (ViewGroup) getView(), false);
        TextView desc = view.findViewById(R.id.empty_desc);
        desc.setText("暂无可帮收牛币");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
    }

    @Override
    protected void notifyItemsInserted(int positionStart, int itemCount, int pager) {
        // Redraws the whole list instead of inserting a range, so the start, count and page passed
        // in are not used.
        getGoldAdapter().notifyDataSetChanged();
    }

    private void removeHeaderView() {
        try {
                        if (headerView != null) {
                getRecyclerView().removeHeaderView(headerView);
            }
        } catch (Exception e) {
            // removal failures are ignored
        }
    }

    /**
     * Returns the adapter index that holds goldId, or -1 when it is absent. It tries the hint
     * first, then scans from the start. For example, if a row above was removed after the tap, a
     * hint of 3 no longer matches and the scan finds the item at 2.
     */
    private int findGoldPosition(long goldId, int hint) {
        RewardGoldAdapter adapter = getGoldAdapter();
        int count = adapter.getItemCount();
        if (hint >= 0 && hint < count && adapter.getItem(hint).getId() == goldId) return hint;
        for (int i = 0; i < count; i++) {
            if (adapter.getItem(i).getId() == goldId) return i;
        }
        return -1;
    }

    private boolean canScrollDown() {
        return getRecyclerView().canScrollVertically(1) || getRecyclerView().canScrollVertically(1);
    }

    /**
     * Converts the id to int and the tapped position to an adapter index before confirming.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position, long goldId) {
        // the first row is the header view
        confirmFriendGold((int) goldId, position - 1);
    }

    /**
     * Posts the gold id. The position is only a hint, since the list can change while the request
     * is in flight.
     */
    private void confirmFriendGold(final int id, final int position) {
        RequestParams params = RequestParams.create();
        params.put("id", id);
        RequestBuilder.create(this)
                .setParams(params)
                .post("http://club.example/news/top/confirm_friend_gold")
                .setResponseClass(ConfirmGoldResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError t1) {
                        super.onErrorResponse(t1);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        // Stops if the fragment was detached while waiting for the response.
                        if (!isAdded()) return;
                        if (response != null && response.isSuccess()) {
                            // Finds the row again by id instead of trusting the old position, and
                            // removes it only if it is still there.
                            int current = findGoldPosition(id, position);
                            if (current >= 0) {
                                getGoldAdapter().removeItemAt(current);
                                getGoldAdapter().notifyItemRemoved(current);
                            }
                            ConfirmGoldResponse confirmGoldResponse = (ConfirmGoldResponse) response;
                            ConfirmGold confirmGold = confirmGoldResponse.getData();
                            if (confirmGold != null) {
                                String gold = confirmGold.getGold();
                                // Reports the granted gold together with the friend's id, so
                                // observers such as the cashier screen add it to their header.
                                // This runs only when the response carries data.
                                CashierEventBus.post(CashierEvent.ofWithText(4, user.getId(), gold));
                                // When the list becomes empty, the empty view is shown and a type
                                // 6 event is posted with the friend's id.
                                if (getGoldAdapter().isEmpty()) {
                                    showEmptyView();
                                    CashierEventBus.post(CashierEvent.of(6, user.getId()));
                                }
                            }
                        } else if (response != null){
                            String msg = response.getMessage();
                            if (msg != null) ToastUtils.show(getContext(), msg);
                        }
                    }
                });
    }
}
