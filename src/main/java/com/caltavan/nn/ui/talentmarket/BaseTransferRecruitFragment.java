/*
 * Base for recruitment lists whose rows are TransferRecruit items: the constructor fills a shared
 * Arguments config that SimpleListFragment uses to pick the row layout, holder class and response
 * type. After each response it shows or hides the empty view from the adapter's contents. Between
 * onCreate and onDestroy it listens for RecruitEvent on the main thread and removes, updates in
 * place or reloads rows by event type.
 */
package com.caltavan.nn.ui.talentmarket;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.holder.TransferRecruitHolder;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TransferRecruitsResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.SimpleListFragment;
import com.caltavan.nn.ui.event.RecruitEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转会为主体的招募页面
 */
public abstract class BaseTransferRecruitFragment extends SimpleListFragment {

    /**
     * Built once per instance and handed to setArgs in the constructor, so subclasses that call
     * setArgs again run after this one.
     */
    protected Arguments recruitConfig = new Arguments();

    public BaseTransferRecruitFragment() {

        recruitConfig.useDefaultLoad = false;//不使用默认的控制流程
        recruitConfig.listShown = false;
        recruitConfig.progressShown = false;
        recruitConfig.backgroundColor = 0xffeeeef0;

        // Response class, row layout and holder class are set together because the holder binds
        // views from this layout to items parsed from this response.
        recruitConfig.responseClass = TransferRecruitsResponse.class;
        recruitConfig.layoutRes = R.layout.item_transfer_recruit;
        recruitConfig.adapterClass = TransferRecruitHolder.class;
        setArgs(recruitConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy, so events arrive for the whole
        // fragment lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createEmptyView() {
        View emptyView = inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
        ((TextView) emptyView.findViewById(R.id.empty_desc)).setText("暂时没有数据哦。\n快点击下面的发布,人才招募就是这么简单");
        return emptyView;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // The superclass fills the adapter first, so the emptiness check below sees the new rows.
        super.handleResponse(request, response);
        // A response can arrive after the fragment is detached; skipping then avoids touching
        // views that no longer exist.
        if (isAdded()) {
            if (getListAdapter().isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    /**
     * Delivered on the main thread, where adapter and view changes must happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecruitEvent event) {
        if (isAdded()) {
            BaseListAdapter adapter = getListAdapter();
            TransferRecruit recruit = event.getRecruit();
            switch (event.getType()) {
                case 3:
                    adapter.removeItem(recruit);
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    // findItem returns the instance already in the list, and update copies the
                    // event's data into it, so the row keeps its position; if no match is found
                    // nothing changes.
                    TransferRecruit findOne = (TransferRecruit) getListAdapter().findItem(recruit);
                    if (findOne != null) {
                        findOne.update(recruit);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 5:
                    reload();//重新加载
                    break;
            }
        }
    }
}
