/*
 * Shows the header of a product detail page. It starts from the Product passed in the arguments,
 * then asks the server for fresh details and replaces its product with the reply. With that data
 * it fills the icon, status badge, name, description and participation progress. It then rebuilds
 * the code area: a winner card when the status is 0, and either the user's lucky codes in a
 * four-column grid or a no-participation view. Both code layouts link to
 * CalculationProcessFragment, and the grid's "more" action fetches every code of the user and
 * shows them in a CodeWindow.
 */
package com.caltavan.nn.ui.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ShopCodeTextAdapter;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.CommodityCodeResponse;
import com.caltavan.nn.entity.response.ProductRespones;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.user.UserHomeFragment2;
import com.caltavan.nn.ui.window.CodeWindow;

import java.util.List;

public class CommodityHeaderFragment extends BaseFragment {

    @Bind(R.id.shop_icon)
    ImageView shopIcon;

    @Bind(R.id.icon_close)
    ImageView iconClose;

    @Bind(R.id.shop_state)
    ImageView shopState;

    @Bind(R.id.name)
    TextView name;

    @Bind(R.id.shop_introduce)
    TextView shopIntroduce;

    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    @Bind(R.id.sum_num)
    TextView sumNum;

    @Bind(R.id.surplus_num)
    TextView surplusNum;

    @Bind(R.id.code_list)
    LinearLayout codeList;

    @Bind(R.id.end_line)
    View endLine;

    @Bind(R.id.header_view)
    LinearLayout headerView;

    /**
     * Kept from onCreateView so that addCodeViews can inflate layouts later, inside the network
     * callback.
     */
    private LayoutInflater inflater;


    /**
     * Starts as the "product" argument and is replaced by the server's Product when loadDetail
     * succeeds. All later display code reads the replacement.
     */
    private Product product;

    public CommodityHeaderFragment() {
    }

    /**
     * Returns without doing anything when either argument is null. Otherwise it starts
     * DelegateFragmentActivity for a result with the class name under "fname" and the product
     * under "product".
     */
    public static void start(Fragment hostFragment, Product product){

        if(product == null || hostFragment == null){
            return;
        }

        Bundle data = new Bundle();
        data.putString("fname",CommodityHeaderFragment.class.getName());
        data.putSerializable("product",product);

        DelegateFragmentActivity.startFragmentActivityForResult(hostFragment,data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if(data != null){
            this.product = (Product) data.getSerializable("product");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ui_commodity_detail_header,container,false);
        this.inflater = inflater;
        ButterKnife.bind(this,view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the request is sent here. The header stays as the layout drew it until the response
        // arrives and showProduct runs.
        loadDetail();

    }

    public void loadDetail(){

         if(product != null){
             RequestParams p = RequestParams.create();
             p.put("id",product.getId());
             p.put("now_num",0);
             p.put("show_num",10);


             // The builder is created with the fragment itself, and the callback also receives the
             // fragment.
             RequestBuilder.create(this)
                     .get("http://api.example/shop/top/detail")
                     .setParams(p)
                     .setResponseClass(ProductRespones.class)
                     .send(new ResultCallback<com.caltavan.nn.entity.response.Response>(this){

                         @Override
                         public void onJsonSuccess(GsonRequest<com.caltavan.nn.entity.response.Response> request, com.caltavan.nn.entity.response.Response response) {
                             super.onJsonSuccess(request, response);

                             // Nothing changes unless the response reports success and carries
                             // non-null data; the data is cast to Product.
                             if (response.isSuccess()){
                                 Product p1 = (Product) response.getData();
                                 if(p1 != null){
                                     product = p1;

                                     // The response can arrive after the fragment has been
                                     // detached. The product is still updated, but the views are
                                     // only touched while the fragment is added.
                                     if(isAdded()){
                                         showProduct();

                                         addCodeViews();
                                     }

                                 }
                             }
                         }

                         @Override
                         public void onErrorResponse(VolleyError volleyError) {
                             // Errors are left to the base callback's handling; the header keeps
                             // its previous contents.
                             super.onErrorResponse(volleyError);
                         }
                     });


         }
    }

    public void showProduct(){

        if(product != null){

            //商品图标
            if(isAdded() && product.getIcon() != null){
                Glide.with(this)
                        .load(product.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(shopIcon);

            }

            //状态标志
            updateStatusIcon();

            //商品介绍
            shopIntroduce.setText(product.getDescription());
            //商品名称
            name.setText(product.getName());

            //设置进度条
            float participatedNum = product.getParticipant_num();
            // Both counts are held as floats so the division below is not integer division.
            float needNum = product.getNeed_participant_num();

            // For example, 37 of 120 gives 37 / 120 * 100 = 30.83, which the cast truncates to 30.
            // A need of 0 makes the quotient Infinity, or NaN when nobody has joined, and the cast
            // turns those into Integer.MAX_VALUE or 0.
            progressBar.setProgress((int)(participatedNum / needNum * 100));

            sumNum.setText("总共需要人次" + (int)needNum);

            String about = "剩余<font color='#4ed5c7'>%s</font>人次";

            // The remaining count, such as 120 - 37 = 83, goes inside the font tag, and
            // Html.fromHtml turns that tag into a colored span.
            Spanned res = Html.fromHtml(String.format(about, (int) (needNum - participatedNum)));

            this.surplusNum.setText(res);
        }
    }

    /**
     * Status 0 shows the finished badge. Status 1 shows the counting badge once the participant
     * count equals the need, and the in-progress badge otherwise. Any other status leaves the
     * current image unchanged.
     */
    public void updateStatusIcon(){
        if(product.getStatus() == 0){
            this.shopState.setImageResource(R.drawable.shop_commodity_ed);
        }else if(product.getStatus() == 1){
            if(product.getParticipant_num() == product.getNeed_participant_num()){
                this.shopState.setImageResource(R.drawable.shop_commodity_count);
            }else{
                this.shopState.setImageResource(R.drawable.shop_commodity_ing);
            }
        }


    }

    /**
     * 动态添加中奖信息和幸运码视图
     */
    private void addCodeViews(){
        // Clears the area first so that a second successful load rebuilds it instead of stacking
        // duplicate views.
        codeList.removeAllViews();

        // The winner card is added before the code views, so it always sits at the top of
        // codeList.
        addWinnerView();

        //终点线
        View end_line = headerView.findViewById(R.id.end_line);

        //判断是否有幸运码
        if(product.getSelf_lottery_code() == null || product.getSelf_lottery_code().size() < 1){
            // Inflating without a parent means the root's layout attributes are not turned into
            // LayoutParams, so addView gives it codeList's defaults.
            View view = inflater.inflate(R.layout.shop_code_no_join,null,false);
            //判断当前的状态,设置背景颜色
            if(product.getStatus() == 0){
                RelativeLayout root = (RelativeLayout) view.findViewById(R.id.root);
                root.setBackgroundColor(Color.WHITE);
            }
            ImageView calculate = (ImageView) view.findViewById(R.id.calculation_process);

            calculate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isAdded()){
                        CalculationProcessFragment.start(getHostFragment(),product);
                    }
                }
            });

            codeList.addView(view);
            return;
        }




        // Passing headerView as the parent without attaching it makes its layout attributes
        // produce LinearLayout params, which codeList, also a LinearLayout, accepts.
        View view = inflater.inflate(R.layout.shop_code_join,headerView,false);

        LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
        if(product.getStatus() == 0){
            //背景颜色

            root.setBackgroundColor(Color.WHITE);
            //显示终点线
            end_line.setVisibility(View.VISIBLE);
        } else {
            // An ARGB color with alpha 0x0F, so the gray is mostly transparent over what lies
            // behind it.
            root.setBackgroundColor(0x0FEEEEF0);
            end_line.setVisibility(View.GONE);
        }



        //设置参与次数
        TextView join_num = (TextView) view.findViewById(R.id.join_num);
        join_num.setText("你参与了" + product.getSelf_participant_num() + "人次，幸运码为：");

        //幸运码列表,每行四个
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Four codes per row, so 10 codes take three rows.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));


        // The early return above has already handled the null case, so the adapter is always
        // created at this point.
        if(product.getSelf_lottery_code() != null){
            ShopCodeTextAdapter adapter = new ShopCodeTextAdapter(product.getSelf_lottery_code(),getContext());
            // The adapter's "more" action fetches the complete code list rather than paging
            // through it.
            adapter.setMoreListener(new ShopCodeTextAdapter.OnMoreClickListener() {
                @Override
                public void onMoreClick() {
                    showAllCodes();
                }
            });
            recycler.setAdapter(adapter);

        }

        codeList.addView(view);

        //计算过程按钮
        ImageView process = (ImageView) view.findViewById(R.id.calculation_process);
        // This button does the same thing as the one in the no-participation layout: it opens the
        // calculation screen with the current product.
        process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdded()){
                    CalculationProcessFragment.start(getHostFragment(), product);
                }
            }
        });

    }


    /**
     * 请求全部幸运码并在弹窗中显示
     */
    private void showAllCodes(){

        // Only the product id is sent; the request is built with the fragment's context instead of
        // the fragment.
        RequestParams params = new RequestParams();
        params.put("id",product.getId());
        RequestBuilder.create(getContext())
                      .get("http://api.example/shop/top/all_self_lottery_code")
                      .setParams(params)
                      .setResponseClass(CommodityCodeResponse.class)
                      .send(new ResultCallback<com.caltavan.nn.entity.response.Response>(getContext()) {

                          @Override
                          public void onJsonSuccess(GsonRequest<com.caltavan.nn.entity.response.Response> request, com.caltavan.nn.entity.response.Response response) {
                              super.onJsonSuccess(request, response);
                              if(response.isSuccess()){
                                  CommodityCodeResponse codeResponse = (CommodityCodeResponse) response;

                                  List<String> codes = codeResponse.getData();

                                  // The window is only shown while the fragment is still added.
                                  // The code count is passed as a string, so 12 codes pass "12".
                                  if(isAdded() && codes != null){
                                      CodeWindow.show(getHostFragment(),codes,codes.size() + "");
                                  }

                              }
                          }

                          @Override
                          public void onErrorResponse(VolleyError volleyError) {
                              super.onErrorResponse(volleyError);
                          }

                      });


    }

    private void addWinnerView(){

        // The card exists only for status 0 and only when the product names a winning user.
        // Otherwise nothing is added above the codes.
        if(product.getStatus() == 0){

            //顶部添加中奖视图
            View view = inflater.inflate(R.layout.commodity_end,null,false);

            final User user = product.getWinning_user();
            //视图显示中奖信息
            if(user != null){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(user != null){
                            UserHomeFragment2.openUserMessage(getHostFragment(),user);
                        }
                    }
                });


                ImageView end_user_icon = (ImageView) view.findViewById(R.id.end_user_icon);
                TextView end_user_name = (TextView) view.findViewById(R.id.end_user_name);
                TextView end_join_num = (TextView) view.findViewById(R.id.end_join_num);
                TextView shop_code = (TextView) view.findViewById(R.id.shop_code);

                if(user.getIcon() != null){
                    // getHostFragment returns this fragment, so the image load follows the
                    // fragment's lifecycle.
                    Glide.with(getHostFragment())
                            .load(user.getIcon())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(end_user_icon);
                }

                end_user_name.setText(user.getNickname());
                // The winner's participation count is wrapped in the same colored font tag that
                // the remaining count uses.
                end_join_num.setText(Html.fromHtml(String.format("参与次数：<font color='#4ed5c7'>%s</font>",user.getRaidNum())));

                shop_code.setText("本次抽中的幸运码为：" + product.getWinning_code());


                codeList.addView(view);

            }

        }

    }
    /**
     * 返回当前fragment
     */
    private Fragment getHostFragment(){
        // Lets the anonymous listeners refer to the fragment, since this inside them means the
        // listener.
        return this;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Bound fields become null here, so callbacks that arrive later rely on their isAdded
        // checks before touching views.
        ButterKnife.unbind(this);
    }
}
