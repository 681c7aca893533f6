/*
 * Shows the gold purchase packages as a list loaded from the purchase-config endpoint, with
 * pull-to-refresh turned off. The adapter sends each item's pay button to onClick, which looks up
 * that item's config and opens PayOptionsFragment with its gold value.
 */
package com.caltavan.nn.ui.pay;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter2;
import com.caltavan.nn.adapter.ClickableViewAdapter;
import com.caltavan.nn.adapter.PayGoldConfigAdapter;
import com.caltavan.nn.entity.PayGoldConfig;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PlayGoldConfigResponse;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.TitledContentFragment;

/**
 * 购买牛币界面
 */

public class GoldPurchaseFragment extends TitledContentFragment {

    public final static void start(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, GoldPurchaseFragment.class);
    }

    /**
     * Unlike start, this is not started for a result, because the caller is an Activity rather
     * than a fragment.
     */
    public final static void startFromActivity(Activity activity) {
        DelegateFragmentActivity.startFragment(activity, GoldPurchaseFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiUrl("http://app.example/pay/top/purchase_gold_config");
        setTitle("购买牛币");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Disables pulling, so the list is not refreshed or paged by gestures after the first
        // load.
        getRefreshList().setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public BaseListAdapter2 createAdapter() {
        ClickableViewAdapter adapter = new PayGoldConfigAdapter(this, R.layout.item_gold_pay);
        // Registers this fragment for clicks on the pay button inside each list row.
        adapter.putClickListener(R.id.play, this);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.play:
                // The cast holds because createAdapter always returns a ClickableViewAdapter; the
                // adapter maps the clicked view back to its row item.
                PayGoldConfig payGoldConfig = (PayGoldConfig) ((ClickableViewAdapter)getAdapter()).getItemForView(v);
                PayOptionsFragment.start(GoldPurchaseFragment.this,
                        payGoldConfig.getGold());
                break;
        }
    }

    @Override
    protected PagingParams buildRequest(int pageIndex) {
        PagingParams params = super.buildRequest(pageIndex);
        // Makes the paged response parse as PlayGoldConfigResponse instead of the base class
        // default.
        params.setReturnClass(PlayGoldConfigResponse.class);
        return params;
    }

}
