/*
 * Shows how a product's result was worked out. It reads a Product from the fragment arguments and
 * binds the layout. When the product's status is 0, it fills two lists (participant users and
 * weather entries), two total labels and the winning code; for any other status those parts are
 * hidden. The user can collapse and expand each list independently through a text label or an
 * arrow icon. After setup, a delayed post scrolls the page back to the top.
 */
package com.caltavan.nn.ui.shop;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.UserListAdapter3;
import com.caltavan.nn.adapter.WeatherAdapter;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.Weather;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.List;

public class CalculationProcessFragment extends BaseFragment {

    /**
     *  获奖代码
     */
    @Bind(R.id.luck_code)
    TextView luckCode;

    /**
     * 计算过程
     */
    @Bind(R.id.title)
    TextView title;


    /**
     * 关闭按钮
     * 设置折叠时
     */
    @Bind(R.id.clase_btext)
    TextView closeBtext;

    @Bind(R.id.clase_atext)
    TextView closeAtext;


    @Bind(R.id.close_a)
    ImageView closeA;

    @Bind(R.id.close_b)
    ImageView closeB;



    @Bind(R.id.recycler_a)
    RecyclerView recyclerA;

    @Bind(R.id.recycler_b)
    RecyclerView recyclerB;

    /**
     * 外层滚动控件
     */
    @Bind(R.id.root)
    ScrollView root;

    /**
     * 底部视图
     */
    @Bind(R.id.end_view)
    LinearLayout endView;


    /**
     * Read from the "product" argument in onCreate. It stays null when the fragment has no
     * arguments; updateNumbers checks for that, but setupLists does not.
     */
    private Product product;

    @Bind(R.id.num_a)
    TextView numA;

    @Bind(R.id.num_b)
    TextView numB;

    public CalculationProcessFragment() {

    }

    /**
     * Packs the product and this class's name into a bundle for DelegateFragmentActivity, started
     * for a result from the host fragment. onCreate reads the product back under the same
     * "product" key.
     */
    public static void start(Fragment hostFragment , Product product){
        Bundle data = new Bundle();
        data.putSerializable("product",product);
        data.putString("fname",CalculationProcessFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivityForResult(hostFragment,data);
    }


    /**
     * Same bundle as the Fragment overload, but the delegate activity is started from an Activity
     * without expecting a result.
     */
    public static void start(Activity hostFragment , Product product){
        Bundle data = new Bundle();
        data.putSerializable("product",product);
        data.putString("fname",CalculationProcessFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivity(hostFragment,data);
    }

    /**
     * Applies one visibility value to both list sections, their toggles, the totals and the bottom
     * view. The title and the luck code are left alone.
     */
    public void setPartsVisibility(int visibility) {

        this.closeB.setVisibility(visibility);
        this.closeA.setVisibility(visibility);
        this.closeAtext.setVisibility(visibility);
        this.closeBtext.setVisibility(visibility);
        this.recyclerA.setVisibility(visibility);
        this.recyclerB.setVisibility(visibility);
        this.endView.setVisibility(visibility);
        numA.setVisibility(visibility);
        numB.setVisibility(visibility);
    }

    /**
     * Fills the two total labels from the product; nothing changes when the product is null.
     */
    public void updateNumbers(){
        if(product == null){
            return;
        }
        numA.setText(product.getLast_join_total_30());
        numB.setText(product.getLast_weather_total_3());
    }
    public void setLuckCode(String code){
        this.luckCode.setText(code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created without a bundle, such as when start
        // was not used.
        Bundle data = getArguments();
        if(data != null){
            this.product = (Product) data.getSerializable("product");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_calculation_process,container,false);

        // The bound fields are null until this call, so the title can only be set afterwards.
        ButterKnife.bind(this, view);

        this.title.setText("计算过程");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupLists runs first, so for a non-zero status the sections are already GONE when
        // updateNumbers fills the labels.
        setupLists();

        updateNumbers();

        // The ScrollView is captured in a local so the runnable does not read the field, which
        // unbind sets to null in onDestroyView. The 200 ms delay lets the new list content lay out
        // before FOCUS_UP scrolls to the top.
        final ScrollView scroll = root;
        scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        },200);

    }

    /**
     * 初始化两个列表和幸运码
     */
    public void setupLists(){

        //如果商品当前的状态不是揭晓状态
        if(product.getStatus() != 0){
            //设置视图不可见
            setPartsVisibility(View.GONE);
            // For any status other than 0, no layout managers or adapters are set and the luck
            // code is left unchanged.
            return;
        }

        // Each RecyclerView needs a layout manager before it can show adapter items; both lists
        // scroll vertically.
        recyclerA.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerB.setLayoutManager(new LinearLayoutManager(getContext()));

        List<User> users = product.getLast_participant_user();
        List<Weather> weathers = product.getWeather();

        recyclerA.setAdapter(new UserListAdapter3(getContext(),users));

        recyclerB.setAdapter(new WeatherAdapter(getContext(),weathers));

        setLuckCode(product.getWinning_code()) ;

    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears every bound field. Anything that runs after the view is destroyed must not touch
        // them.
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.close,R.id.clase_atext,R.id.clase_btext,R.id.close_a,R.id.close_b})
    public void onClick(View view){
        // R.id.close leaves the screen, the A label and icon toggle list A, and the B label and
        // icon toggle list B. Any other id is ignored.
        switch (view.getId()){
            case R.id.close:
                this.goBack();
                break;

            case R.id.clase_atext:
            case R.id.close_a:
                 toggleSectionA();
             break;

            case R.id.clase_btext:
            case R.id.close_b:
                toggleSectionB();
                break;
        }
    }

    private void toggleSectionA(){
        // Only the exact text "展开" switches the label to "收起" and turns the arrow 180 degrees. Any
        // other text, including whatever the layout starts with, goes to the else branch and
        // resets the label to "展开" with rotation 0.
        if(this.closeAtext.getText().equals("展开")){
            this.closeAtext.setText("收起");
            this.closeA.setRotation(180);
        }else{
            this.closeAtext.setText("展开");
            this.closeA.setRotation(0);
        }



        // The list is toggled from its own visibility, not from the label. The label and the list
        // stay in step only if they start out matching.
        if(recyclerA.getVisibility() == View.VISIBLE){
            recyclerA.setVisibility(View.GONE);
        }else{
            recyclerA.setVisibility(View.VISIBLE);
        }
    }

    private void toggleSectionB(){

        if(this.closeBtext.getText().equals("展开")){
            this.closeBtext.setText("收起");
            this.closeB.setRotation(180);
        }else{
            this.closeBtext.setText("展开");
            this.closeB.setRotation(0);

        }

        // Same pairing as section A: the label flip and the visibility flip are independent, so
        // they must start consistent.
        if(recyclerB.getVisibility() == View.VISIBLE){
            recyclerB.setVisibility(View.GONE);
        }else{
            recyclerB.setVisibility(View.VISIBLE);
        }

    }


}
