/*
 * Lists the user's history of gold transfers out, using TitledContentFragment. The base class
 * fetches the configured URL, parses responses into GoldExportHistoryResponse and fills the
 * adapter. A header row, laid out with the same column helper as the rows, sits above the list,
 * and more rows are loaded by pulling up from the end.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter2;
import com.caltavan.nn.adapter.GoldExportHistoryAdapter;
import com.caltavan.nn.entity.response.GoldExportHistoryResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.TitledContentFragment;

import java.util.List;

public class GoldExportHistoryFragment extends TitledContentFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the base class with the title, the history endpoint and the class that
        // responses are parsed into.
        setTitle("转出记录");
        setApiUrl("http://api.service.example/writer/gold/history");
        setDataClass(GoldExportHistoryResponse.class);
    }
    public static void start(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, GoldExportHistoryFragment.class);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //标题栏下面的表头
        View titleView = inflateLayoutDetached(R.layout.item_export_gold_history_title, (ViewGroup) null);
        GoldExportHistoryAdapter.layoutColumns(titleView);
        addViewToRoot(titleView);
        //加载模式
        getRefreshList().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public BaseListAdapter2 createAdapter() {
        // Each row uses the item_export_gold_history layout.
        return new GoldExportHistoryAdapter(this,R.layout.item_export_gold_history);
    }

    @Override
    protected List<Object> parseList(GsonRequest<Response> request, Response response) {
        return super.parseList(request, response);
    }
}
