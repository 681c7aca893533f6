package com.caltavan.nn.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.Remind;
import com.caltavan.nn.entity.response.FindDataResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.event.PairHolder;
import com.caltavan.nn.ui.find.findmvp.adapter.ClubListAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Discover tab ("search"): today's cards from menu/top/today in one list, under a row that
 * counts the new comments and @ mentions, and over a "more" footer that opens the earlier days.
 */
public class UIFind3Fragment extends ApiListFragment implements ClubListAdapter.FindCallback,
        MainActivity.Refreshable, Remind.DataSetChangeListener {

    private ClubListAdapter findAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/menu/top/today");
        setEntityClass(FindDataResponse.class);

        findAdapter = new ClubListAdapter(getActivity(), this);
        findAdapter.setCallback(this);
        // Puts the message row first.
        findAdapter.clearItems();
        updateMessageRow();
        Niuren.remind.addDataSetChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // One response holds the whole day, so there is no paging.
        setLoadMoreEnabled(false);
        getRecyclerView().addItemDecoration(new FindItemDecoration(getContext(), findAdapter, false));
        // Counts that changed while the view was gone are shown now.
        updateMessageRow();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public BaseListAdapter createAdapter() {
        return findAdapter;
    }

    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), findAdapter);
    }

    @Override
    public void refresh() {
        onLoadNextPage(getRequestHelper(), findAdapter);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response res) {
        if (isAdded()) {
            setRefreshing(false);
            if (!res.isSuccess()) {
                return;
            }
            List<FindData> datas = (List<FindData>) res.getData();
            if (!isCollectionEmpty(datas)) {
                hideEmptyView();
                // Each response is the whole day: the list is refilled behind the message row.
                findAdapter.clearItems();
                findAdapter.addItems(datas);
                findAdapter.setShowMore(true);
                setAdapter(findAdapter);
            } else {
                showEmptyView();
            }
        }
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
        showEmptyView();
    }

    @Override
    protected View createEmptyView() {
        View view = inflateLayout(R.layout.item_find3_empty, (ViewGroup) getView(), false);
        TextView empty = view.findViewById(R.id.empty_text);
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return view;
    }

    /** The row shows the unread comments and @ mentions, with the icon of the latest one. */
    private void updateMessageRow() {
        Remind remind = Niuren.remind;
        findAdapter.setCountAndMessage(remind.unread_num_comment + remind.unread_num_at, remind.getIcon());
    }

    @Override
    public void onChanged() {
        // Counts may change off the main thread.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                updateMessageRow();
                findAdapter.refreshHeader();
            }
        });
    }

    @Override
    public void onItemSelected(int position) {
    }

    /** The card that opens full screen is hidden (2) until its screen closes again (1). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PairHolder event) {
        if (event != null) {
            findAdapter.setItemShow(event.getSecond(), event.getFirst() != 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder event) {
        if (event != null) {
            findAdapter.setClubAttention(event.getClub(), event.getFlag());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Niuren.remind.removeDataSetChangeListener(this);
    }
}
