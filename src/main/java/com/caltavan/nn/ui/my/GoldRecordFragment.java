/*
 * Shows the logged-in user's gold records as a titled, refreshable list, loaded from the gold
 * history endpoint into GoldRecordResponse and displayed by GoldRecordAdapter.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.caltavan.nn.adapter.BaseListAdapter2;
import com.caltavan.nn.adapter.GoldRecordAdapter;
import com.caltavan.nn.entity.response.GoldRecordResponse;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.TitledContentFragment;

/**
 * The gold records of the logged-in user (each gain or spend, newest first), opened from the gold
 * account page.
 */
public class GoldRecordFragment extends TitledContentFragment {

    public static void open(Fragment fragment) {
        // Opens the page through DelegateFragmentActivity as a fragment started for a result, so
        // the calling fragment can receive its result.
        DelegateFragmentActivity.startFragmentForResult(fragment, GoldRecordFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("牛币记录");
        setApiUrl("http://api.service.example/gold/top/history");
        setDataClass(GoldRecordResponse.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pulling works only from the end of the list, which loads further records. There is no
        // pull-down refresh at the top.
        getRefreshList().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public BaseListAdapter2 createAdapter() {
        return new GoldRecordAdapter(this);
    }
}
