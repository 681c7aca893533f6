/*
 * Shows one shop product over the whole screen. show() packs the product into the arguments and
 * adds the fragment on the back stack; onCreate reads the product back. onViewCreated fills the
 * price texts, an image pager with a page counter, a title that fades in on scroll, and an HTML
 * description. Back, more and buy clicks all reach onClick, which goes back, opens a share window,
 * or puts the product in the shared cart and opens the order page. onDestroy takes the product out
 * of the cart again.
 */
package com.caltavan.nn.ui.shop;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.SPProduct;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.presenter.common.CartManager;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.StakeShearWindow;
import com.caltavan.nn.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UISPProductDetailsFragment extends BaseFragment{

    /**
     * Set once in onCreate from the arguments and read by every later callback.
     */
    private SPProduct product;

    @Bind(R.id.name)
    public TextView name;

    @Bind(R.id.gold)
    public TextView gold;

    @Bind(R.id.money)
    public TextView money;
    @Bind(R.id.money_market)
    public TextView money_market;
    @Bind(R.id.titlebar)
    public View titlebar;
    @Bind(R.id.view_page)
    public ViewPager viewPager;
    @Bind(R.id.page_number)
    public TextView pageNumber;
    @Bind(R.id.scrollView)
    public NestedScrollView scrollView;
    @Bind(R.id.templateTitle)
    public TemplateTitle templateTitle;

    /**
     * Package-private, unlike the other bound views; passed to the share window in onClick.
     */
    @Bind(R.id.app_bar_layout)
    LinearLayout appBarLayout;



    public static void show(Fragment fragment, SPProduct product) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);

        UISPProductDetailsFragment fragment2 = new UISPProductDetailsFragment();
        fragment2.setArguments(bundle);

        FragmentManager manager = fragment.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment is added rather than replaced, so the caller's views stay underneath, and
        // addToBackStack lets back remove this fragment again.
        transaction.add(android.R.id.content, fragment2);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must come from show(), which sets the arguments and the
        // "product" key.
        product = (SPProduct) getArguments().getSerializable("product");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sp_product_details, container, false);
        // Binding against the inflated root fills every @Bind field before onViewCreated uses
        // them; onDestroyView undoes it.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "font/arvoregular.ttf");
        gold.setTypeface(typeface);
        money.setTypeface(typeface);
        name.setText(product.getName());
        gold.setText(CommonUtils2.formatCompactNumber(product.getGold()));
        money.setText(product.getMoney());
        money_market.setText(String.format("市场参考价格:%s元", product.getValue()));
        // The counter starts at "1/n", and onPageSelected turns the zero-based position into a
        // one-based label, so position 2 of 5 icons shows "3/5"; with no icons the counter is
        // hidden.
        if(!isCollectionEmpty(product.getIcons())){
            pageNumber.setText("1/" + product.getIcons().size());
            pageNumber.setVisibility(View.VISIBLE);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pageNumber.setText((position  + 1) +"/" + product.getIcons().size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }else {
            pageNumber.setVisibility(View.GONE);
        }

        // The adapter copies the list and treats null as empty, so the pager gets an adapter even
        // when the counter is hidden.
        viewPager.setAdapter(new ProductImageAdapter(this, product.getIcons()));

        //模板
        templateTitle.setAlpha(0);
        templateTitle.setVerticalGravity(0);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha grows linearly over twice the titlebar height and is capped at 1. With a
                // 100px bar, scrollY 50 gives 0.25, and scrollY 300 gives 1.5, which is clamped to
                // 1.
                float maxHeight = titlebar.getMeasuredHeight() * 2;
                float alpha = Math.abs(scrollY)/maxHeight;
                if(alpha > 1){
                    alpha = 1;
                }
                templateTitle.setAlpha(alpha);
            }
        });

        // The fragment is the click listener for the title's back and more actions and for the
        // titlebar's own back and more views, so all of them land in onClick.
        templateTitle.setBackListener(this);
        //navBar更多按钮
        templateTitle.setMoreImgAction(this);
        titlebar.findViewById(R.id.back).setOnClickListener(this);
        titlebar.findViewById(R.id.more).setOnClickListener(this);
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final TextView descriptionView = view.findViewById(R.id.webview);
        // Task.call with no executor runs the HTML-to-span conversion on the calling thread. The
        // continuation then sets the text through the UI-thread executor, so the TextView is only
        // touched on the main thread.
        Task.call(new Callable() {
            @Override
            public Object call() throws Exception {
                String des = product.getDes();
                net.nightwhistler.htmlspanner.HtmlSpanner span = new net.nightwhistler.htmlspanner.HtmlSpanner(displayMetrics.widthPixels, displayMetrics.heightPixels);
                return span.fromHtml(des);
            }
        }).continueWith(new Continuation(){

            @Override
            public Void then(Task task) throws Exception {
                CharSequence text = (CharSequence) task.getResult();
                descriptionView.setText(text);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick({R.id.img_more, R.id.img_back,
        R.id.more, R.id.back, R.id.sp_buy_submit})
    @Override
    public void onClick(View view) {
        // The base handler runs first for every click; ids not listed in the switch get no further
        // handling.
        super.onClick(view);
        switch (view.getId()){
            case R.id.more:
            case R.id.img_more:{
                // Both more controls open the same share window, targeted at the app bar.
                StakeShearWindow.create(this).setTargetView(appBarLayout).setShearMode(2).show();
                break;
            }

            case R.id.back:
            case R.id.img_back:{
                goBack();
                break;
            }

            case R.id.sp_buy_submit:{
                // The product goes into the shared cart before the order page opens with its id.
                CartManager.getInstance().add(product);
                UISPOrderDetailsFragment.openDetails(this, product.getId());
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this product from the shared cart whether or not the buy button was pressed.
        CartManager.getInstance().remove(product);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    static class ProductImageAdapter extends PagerAdapter{

        /**
         * Holds its own copy of the icon URLs, so later changes to the product's list don't change
         * the pager's count.
         */
        ArrayList<String> imageUrls = new ArrayList<>();

        Fragment fragment;

        public ProductImageAdapter(Fragment fragment, List<String> icons) {
            this.fragment = fragment;
            if(icons != null)
                imageUrls.addAll(icons);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the root view that instantiateItem inflated, so identity is the
            // match.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.image_view_fill, container, false);
            ImageView imageView = root.findViewById(R.id.image);
            // Glide is tied to the fragment and shows the placeholder colour until the bitmap
            // loads, centre-cropped to fill the image view.
            Glide.with(fragment).load(imageUrls.get(position)).asBitmap().centerCrop().placeholder(R.color.color_image_placeholder).into(imageView);
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
