/*
 * Shows the paged list of transfer jobs from a fixed API path, parsed as TransferJobsResponse into
 * a TransferJobAdapter created in createAdapter. onCreate sets the path and entity class before
 * any load and registers with EventBus; onDestroyView unregisters and onViewCreated registers
 * again. JobUpdateEvent messages on the main thread then remove rows, update them or load the next
 * page, and each response toggles the empty view.
 */
package com.caltavan.nn.ui.talentmarket;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.TransferJobAdapter;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TransferJobsResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.JobUpdateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转会信息
 */
public class TransferJobListFragment extends ApiListFragment {

    /**
     * Overridden so every base-class call to getListAdapter gets the same TransferJobAdapter that
     * getJobAdapter returns.
     */
    @Override
    public BaseListAdapter getListAdapter() {
        return getJobAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Path and response type must be set here, before the view is built and the first load
        // starts.
        setApiPath("http://api.example/transfer/top/lst");
        setEntityClass(TransferJobsResponse.class);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view means events stop while the fragment sits without a view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new TransferJobAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment that returns from the back stack gets a new view without a new onCreate, so
        // registration is restored here; the isRegistered check matters because EventBus throws
        // when the same subscriber registers twice, as on first creation after onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onModeLoad(int mode) {
        reload();
    }

    @Override
    protected View createEmptyView() {
        View emptyView = inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
        TextView emptyDesCp = emptyView.findViewById(R.id.empty_desc);
        emptyDesCp.setText("暂时没有数据哦。\n快点击下面的发布,发布转会信息就是这么简单");
        return emptyView;
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // The superclass applies the response to the adapter first, so the emptiness check below
        // reflects it.
        super.handleResponse(request, response);
        if (isAdded()) {
            if (getJobAdapter().isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
    }

    public TransferJobAdapter getJobAdapter() {
        // The cast holds because createAdapter always returns a TransferJobAdapter.
        return (TransferJobAdapter) super.getListAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final JobUpdateEvent event) {
        if (isAdded()) {
            switch (event.getType()) {
                case 1:
                    // Type 1 fetches the next page with the current request helper.
                    onLoadNextPage(getRequestHelper(), getJobAdapter());
                    break;
                case 2:
                    getJobAdapter().removeItem(event.getJob());
                    getJobAdapter().notifyDataSetChanged();
                    break;
                case 3:
                    getJobAdapter().removeItem(event.getJob());
                    getJobAdapter().notifyDataSetChanged();
                    break;
                case 5:
                    // updateJob returns false when it did not update a row; the next page is then
                    // fetched so the job can appear.
                    boolean b = getJobAdapter().updateJob(event.getJob());
                    if (!b) {
                        onLoadNextPage(getRequestHelper(), getJobAdapter());
                    }
                    break;
            }
        }
    }
}
