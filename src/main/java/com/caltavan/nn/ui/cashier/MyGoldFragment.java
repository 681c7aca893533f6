/*
 * Lists the gold waiting for the current user from a paged API in a RewardGoldAdapter2 and tells
 * the cashier bus the list's state: type 2 when it has rows, type 3 when it is empty. A row click
 * posts the gold id to the confirm endpoint; on success the row is found again by id and removed,
 * a type 1 event carries the collected gold, and type 3 follows when nothing is left.
 * animateVisibleItems clears all rows at once, shows the empty view after the remove animation and
 * returns that delay to its caller.
 */
package com.caltavan.nn.ui.cashier;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.RewardGoldAdapter2;
import com.caltavan.nn.entity.ConfirmGold;
import com.caltavan.nn.entity.RewardGold;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ConfirmGoldResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.RewardGoldsResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.cashier.event.CashierEvent;
import com.caltavan.nn.ui.cashier.event.CashierEventBus;
import com.caltavan.nn.utils.ToastUtils;

/**
 * Page 0 of the cashier: the gold given to the current user and not collected yet. "收下" on a row
 * collects it; the cashier's "all" button collects every row (animateVisibleItems clears them).
 */
public class MyGoldFragment extends ApiListFragment implements BaseListAdapter.ItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/news/top/my_gold");
        setEntityClass(RewardGoldsResponse.class);
    }

    @Override
    public BaseListAdapter createAdapter() {
        RewardGoldAdapter2 adapter = new RewardGoldAdapter2(this);
        // The fragment itself receives row clicks, which start confirmGold.
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    protected void onModeLoad(int mode) {
        // The mode is ignored: every load asks for the next page.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
        // Row removal takes GoldItemAnimator.REMOVE_DURATION, the same delay animateVisibleItems
        // waits for and returns.
        getRecyclerView().setItemAnimator(new GoldItemAnimator());
    }

    @Override
    protected View createEmptyView() {
        View view = inflateLayout(R.layout.empty_cashier_view, (ViewGroup) getView(), false);
        TextView desc = view.findViewById(R.id.empty_desc);
        desc.setText("暂无可收牛币");
        return view;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // A response that arrives after the fragment left its activity neither touches views nor
        // posts events.
        if (!isAdded()) {
            return;
        }
        // Both events carry id 0, since they describe the whole list rather than one gold.
        if (isListEmpty()) {
            showEmptyView();
            CashierEventBus.post(CashierEvent.of(3, 0));
        } else {
            hideEmptyView();
            CashierEventBus.post(CashierEvent.of(2, 0));
        }
    }

    public boolean isListEmpty() {
        // A missing adapter counts as empty, so callers need no null check.
        return getListAdapter() == null || getListAdapter().isEmpty();
    }

    private int indexOfGold(long goldId) {
        BaseListAdapter adapter = getListAdapter();
        if (adapter == null) {
            return -1;
        }
        // Searched by id rather than by the clicked position, because rows may have shifted while
        // the request was running; -1 when the gold is no longer listed.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof RewardGold && ((RewardGold) item).getId() == goldId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes every row off the list (all of it was collected) and returns the milliseconds the
     * removal takes, after which the cashier shows the new total.
     */
    public int animateVisibleItems() {
        BaseListAdapter adapter = getListAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return 0;
        }
        int count = adapter.getItemCount();
        // Items are dropped first and the old count is notified, so the animator removes every row
        // at once: 5 rows give notifyItemRangeRemoved(0, 5).
        adapter.clearItems();
        adapter.notifyItemRangeRemoved(0, count);
        // The empty view waits the 300 ms of the removal, so it does not cover the rows while they
        // leave.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                showEmptyView();
            }
        }, GoldItemAnimator.REMOVE_DURATION);
        // The caller waits this long before showing the new total; an empty or missing adapter
        // returned 0 above.
        return (int) GoldItemAnimator.REMOVE_DURATION;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position, long goldId) {
        // The item id is the gold id, narrowed to int for the request; the row is found again by
        // that id on success.
        confirmGold((int) goldId, position);
    }

    /**
     * Collects one row: it leaves the list and a type 1 event carries its gold to the total.
     */
    private void confirmGold(int id, final int position) {
        RequestParams params = RequestParams.create();
        params.put("id", id);
        RequestBuilder.create(this)
                .setParams(params)
                .post("http://club.example/news/top/confirm_gold")
                .setResponseClass(ConfirmGoldResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        // A reply after the fragment left changes nothing.
                        if (!isAdded()) return;
                        if (response != null && response.isSuccess()) {
                            int current = indexOfGold(id);
                            // A row already gone, for example after animateVisibleItems, is not
                            // removed twice, but the type 1 event is still sent.
                            if (current >= 0) {
                                getListAdapter().removeItemAt(current);
                                getListAdapter().notifyItemRemoved(current);
                            }
                            ConfirmGold confirmGold = ((ConfirmGoldResponse) response).getData();
                            if (confirmGold != null) {
                                // The type 1 event carries the gold id and the collected gold as
                                // text for the cashier's total.
                                CashierEventBus.post(CashierEvent.ofWithText(1, id, confirmGold.getGold()));
                            }
                            // Collecting the last row empties the page, which shows the empty view
                            // and tells the cashier with type 3.
                            if (isListEmpty()) {
                                showEmptyView();
                                CashierEventBus.post(CashierEvent.of(3, 0));
                            }
                        } else if (response != null && response.getMessage() != null) {
                            // A failed confirm keeps the row and only shows the server's message
                            // when there is one.
                            ToastUtils.show(getContext(), response.getMessage());
                        }
                    }
                });
    }
}
