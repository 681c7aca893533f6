/*
 * Shows a read-only summary of one placed order passed in as a serializable SPOrderInfo. openInfo
 * stores the order in the arguments, onCreate reads it back, and onViewCreated fills the bound
 * views from it once the layout is bound. The screen has no actions except the title bar's back
 * button, which calls goBack.
 */
package com.caltavan.nn.ui.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.SPOrderInfo;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;

public class UISPOrderInfoFragment extends BaseFragment {

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.tips)
    TextView tips;
    @Bind(R.id.sp_order_logistics_id)
    TextView spOrderLogisticsId;
    @Bind(R.id.sp_order_id)
    TextView spOrderId;
    @Bind(R.id.sp_order_time)
    TextView spOrderTime;
    @Bind(R.id.sp_order_address)
    TextView spOrderAddress;
    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.play_gold_and_memony)
    TextView playGoldAndMemony;
    @Bind(R.id.sp_order_play)
    TextView spOrderPlay;

    private SPOrderInfo orderInfo;

    /**
     * The order object is passed under the key "orderInfo" and read back with the same key in
     * onCreate. The fragment is added over android.R.id.content via the parent's fragment manager
     * and placed on the back stack.
     */
    public static void openInfo(Fragment parent, SPOrderInfo spOrderInfo) {
        Bundle b = new Bundle();
        b.putSerializable("orderInfo", spOrderInfo);
        UISPOrderInfoFragment fragment = new UISPOrderInfoFragment();
        fragment.setArguments(b);
        FragmentTransaction transaction = parent.getFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate requires the arguments set by openInfo. A fragment created any other way has no
        // arguments to read here.
        orderInfo = (SPOrderInfo) getArguments().getSerializable("orderInfo");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sp_order_done, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        templateTitle.setTitleText("订单详情");
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        refreshInfoViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs once per view creation, so the views reflect the order as it was passed in, not any
     * later change.
     */
    private void refreshInfoViews() {
        tips.setText("当前状态: " + orderInfo.getDeliveryStatusInfo());
        // The tips background uses one colour when delivery_status equals 2 and another for every
        // other status.
        tips.setBackgroundColor(orderInfo.getDelivery_status() == 2 ? 0xFF91B201 : 0xFFC33951);
        spOrderLogisticsId.setText(orderInfo.getDelivery_info());
        spOrderId.setText(orderInfo.getOrder_num());
        spOrderTime.setText(orderInfo.getCreated_at());
        // The region name looked up from province, city and county is prefixed to the street
        // address with no separator between them.
        String areaName = DatabaseHelper.getAreaName(orderInfo.getProvince(), orderInfo.getCity(), orderInfo.getCounty());
        String address = areaName + orderInfo.getAddress();
        spOrderAddress.setText(address);

        name.setText(orderInfo.getProduct_name());
        // The price joins the compact-formatted gold, a plus sign, the money value and 元. For
        // example, money 5 gives "<gold>+5元". The same text is shown in two views.
        String price = CommonUtils2.formatCompactNumber(orderInfo.getGold()) + "+" + orderInfo.getMoney() + "元";
        playGoldAndMemony.setText(price);
        spOrderPlay.setText(price);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
