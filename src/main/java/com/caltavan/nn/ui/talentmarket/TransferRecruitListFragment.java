/*
 * Concrete recruitment list that keeps the base fragment's empty view, event handling and response
 * handling. Its constructor passes a second Arguments object to setArgs, and a subscriber method
 * forwards each RecruitEvent to the base handler.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.TransferRecruitHolder;
import com.caltavan.nn.entity.response.TransferRecruitsResponse;
import com.caltavan.nn.ui.event.RecruitEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人才招募列表页面
 */
public class TransferRecruitListFragment extends BaseTransferRecruitFragment {

    public TransferRecruitListFragment(){
        // The base constructor has already run, so this setArgs call comes after the one with
        // recruitConfig; this new object sets only layout, holder, title and response class, not
        // the flags the base set.
        Arguments args = new Arguments();
        args.layoutRes = R.layout.item_transfer_recruit;
        args.adapterClass = TransferRecruitHolder.class;
        args.title = "http://api.example/recruit/top/lst";
        args.responseClass = TransferRecruitsResponse.class;
        setArgs(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createEmptyView() {
        View emptyView = inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
        ((TextView) emptyView.findViewById(R.id.empty_desc)).setText("暂时没有数据哦。\n快点击下面的发布,人才招募就是这么简单");
        return emptyView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMianThread(RecruitEvent event) {
        super.onEventMainThread(event);
    }
}
