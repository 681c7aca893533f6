/*
 * A list screen of lucky-draw records built on ApiListFragment. onCreate sets the request path and
 * uses ProductsResponse as the entity class, and createAdapter supplies a LuckDrawAdapter. The
 * base list view is nested inside a layout that holds the title and the close button. After each
 * response, a success disables refresh and toggles the empty view by adapter size.
 */
package com.caltavan.nn.ui.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.LuckDrawAdapter;
import com.caltavan.nn.entity.response.ProductsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;

/**
 * 幸运抽奖记录
 */
public class LuckyDrawRecordFragment extends ApiListFragment {

    @Bind(R.id.title)
    TextView title;

    public static void launchLuckyDrawRecord(Fragment fragment){
        Bundle bundle = new Bundle();
        bundle.putString("fname", LuckyDrawRecordFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment,bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path and entity class are set in onCreate, before onCreateView and onViewCreated
        // run.
        setApiPath("http://api.example/shop/top/record");
        setEntityClass(ProductsResponse.class);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base list view is added into this inflated wrapper, and binding runs on the wrapper
        // so the title and close views from the outer layout are found. The wrapper is also the
        // view that onViewCreated later receives.
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.ui_luckdraw_fragment,container,false);
        View view = super.onCreateView(inflater,container,savedInstanceState);
        parent.addView(view);
        ButterKnife.bind(this,parent);

        return parent;
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new LuckDrawAdapter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onModeLoad(int mode) {
        super.onModeLoad(mode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // title is already bound here because onCreateView bound it before returning.
        title.setText("幸运抽奖记录");
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // A response can arrive after the fragment is detached, so returning here keeps any view
        // from being touched.
        if(!isAdded()){
            return;   
        }
        
        // Refresh is turned off only on success, so a failed response leaves refresh as it was.
        if(response.isSuccess()){
            //禁用刷新
            setRefreshEnabled(false);
            //检查空数据
            if(getListAdapter().size() == 0){
                // The size is read after super.handleResponse has run, so the empty view reflects
                // the adapter as the base class left it.
                showEmptyView();
            }else{
                hideEmptyView();
            }
        }
    }

    @OnClick(R.id.close)
    public void onClick() {
        goBack();
    }
}
