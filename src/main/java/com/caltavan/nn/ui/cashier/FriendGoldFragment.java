/*
 * Lists the friends whose gold the user can help collect, loading pages from the API path into a
 * FriendGoldAdapter, with pull refresh off and slowed row removal. It observes the cashier event
 * bus from onCreate until onDestroy; events carrying a friend id lower that friend's count or drop
 * the row. The empty view appears whenever a load or an event leaves the list empty.
 */
package com.caltavan.nn.ui.cashier;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.FriendGoldAdapter;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UsersResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.cashier.event.CashierEvent;
import com.caltavan.nn.ui.cashier.event.CashierEventBus;
import com.caltavan.nn.ui.cashier.event.CashierObservable;
import com.caltavan.nn.ui.cashier.event.CashierObserver;

/**
 * Page 1 of the cashier: friends whose gold the current user can help collect. A row opens that
 * friend's list (UIFriendGoldListFragment), whose events keep the counts here in step.
 */
public class FriendGoldFragment extends ApiListFragment implements CashierObserver {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/news/top/friend_gold");
        setEntityClass(UsersResponse.class);
        // The observer lives from onCreate to onDestroy, longer than the view, which is why
        // onEvent checks isAdded and the adapter first.
        CashierEventBus.getInstance().addObserver(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new FriendGoldAdapter(this);
    }

    public FriendGoldAdapter getGoldAdapter() {
        return (FriendGoldAdapter) getListAdapter();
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
        // The slower animator lets a row dropped by a type 6 event be seen leaving.
        getRecyclerView().setItemAnimator(new GoldItemAnimator());
    }

    @Override
    protected View createEmptyView() {
        View view = inflateLayout(R.layout.empty_cashier_view, (ViewGroup) getView(), false);
        TextView desc = view.findViewById(R.id.empty_desc);
        desc.setText("暂无可帮收牛币");
        return view;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // Checked after the parent has handled the page, so an empty result shows the empty view
        // instead of a blank list.
        if (isAdded() && getListAdapter().isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * Type 4: one gold of that friend was collected; type 6: the friend has none left.
     */
    @Override
    public void onEvent(CashierObservable observable, CashierEvent event) {
        if (!isAdded() || getGoldAdapter() == null) return;
        switch (event.getType()) {
            case 4:
                getGoldAdapter().decrementGold(event.getId());
                break;
            case 6:
                getGoldAdapter().removeById(event.getId());
                break;
            default:
                // Other event types change nothing and skip the empty check.
                return;
        }
        // Either change can leave the list empty, for example when the last friend's row is
        // removed, and the empty view then shows at once.
        if (getGoldAdapter().isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the addObserver in onCreate, so the bus does not keep calling a destroyed
        // fragment.
        CashierEventBus.getInstance().removeObserver(this);
    }
}
