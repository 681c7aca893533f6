/*
 * Shows the cash-out levels held in a UserApplyGold that the caller passes in, instead of a list
 * loaded by paging. start serializes the object into the arguments, onCreate reads it back, and
 * createAdapter fills GoldRankAdapter from its data. parseList returns null, loadByMode does
 * nothing and pull-to-refresh is disabled, so the list shows only the passed data.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter2;
import com.caltavan.nn.adapter.ClickableViewAdapter;
import com.caltavan.nn.adapter.GoldExportHistoryAdapter;
import com.caltavan.nn.adapter.GoldRankAdapter;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserApplyGold;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.TitledContentFragment;

import java.util.List;

public class GoldRankFragment extends TitledContentFragment {

    private UserApplyGold applyGold;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("牛币兑现级别");
        // The arguments are read without a null check. start always supplies this key, so this
        // screen must be opened through start.
        applyGold = (UserApplyGold) getArguments().getSerializable("userApplyGold");
        setApiUrl("http://api.service.example/writer/gold/config");
    }
    public static void start(Fragment fragment, UserApplyGold applyGold) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userApplyGold", applyGold);
        DelegateFragmentActivity.startFragmentForResult(fragment, GoldRankFragment.class, bundle);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //标题栏下面的表头
        View titleView = inflateLayoutDetached(R.layout.item_export_gold_rank, (ViewGroup) null);
        // The header reuses GoldExportHistoryAdapter.layoutColumns to size its columns.
        GoldExportHistoryAdapter.layoutColumns(titleView);
        addViewToRoot(titleView);
        //加载模式
        getRefreshList().setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public BaseListAdapter2 createAdapter() {
        // Rows come straight from applyGold.getData() through a raw List cast. The adapter is also
        // registered with setListAdapter before it is returned.
        ClickableViewAdapter adapter_ =  new GoldRankAdapter(this,applyGold);
        adapter_.addItems((List) applyGold.getData());
        setListAdapter(adapter_);
        return adapter_;
    }


    @Override
    protected List<Object> parseList(GsonRequest<Response> request, Response response) {
        // Returns null because the list is never built from a response.
        return null;
    }

    @Override
    public void loadByMode(int mode) {

    }
}
