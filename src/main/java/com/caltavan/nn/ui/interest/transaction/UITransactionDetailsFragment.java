/*
 * Shows one second-hand goods listing. Its images are in a pager with a dot indicator, followed by
 * the text, price, pickup address, seller and a contact button, with a transaction list embedded
 * below. The Interest and goods passed to start are bound at once, and then a detail request
 * replaces goods and rebinds the same views. The title bar's menu opens a popup that calls back
 * into setStatus or deleteUnused. A scroll listener on the outer NestedScrollView fades in the
 * title bar and decides when the embedded list may scroll by itself.
 */
package com.caltavan.nn.ui.interest.transaction;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.Secondhandgoods;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.SecondhandgoodResponse;
import com.caltavan.nn.im.location.LocationDetailFragment;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.SecondhandHolder;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.message.UIChatFragment;
import com.caltavan.nn.ui.window.SecendGoodsPopWindow;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.TextViewUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.FullScreenViewPager;
import com.caltavan.nn.wdget.MPagerIndicatorView;

import org.ixrovio.transform.CropCircleTransformation;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.ixrovio.widget.URecyclerView;

public class UITransactionDetailsFragment extends BaseFragment implements SecendGoodsPopWindow.PopWindowListener{

    @Bind(R.id.myPager)
    ViewPager myPager;
    @Bind(R.id.mIndicator)
    MPagerIndicatorView mIndicator;
    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.icon_more)
    ImageView iconMore;
    @Bind(R.id.title)
    TextView goods_title;
    @Bind(R.id.element_icon)
    ImageView elementIcon;
    @Bind(R.id.element_tv)
    TextView elementTv;
    @Bind(R.id.address_icon)
    ImageView addressIcon;
    @Bind(R.id.address)
    TextView address;
    @Bind(R.id.jiantou1)
    ImageView jiantou1;
    @Bind(R.id.address_bar)
    RelativeLayout addressBar;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.create_at)
    TextView createAt;
    @Bind(R.id.bar_bottom)
    LinearLayout barBottom;
    @Bind(R.id.screenViewPager)
    FullScreenViewPager screenViewPager;
    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.contact_user)
    ImageView contactUser;
    @Bind(R.id.scrollView)
    NestedScrollView scrollView;
    @Bind(R.id.content_view)
    LinearLayout contentView;
    @Bind(R.id.content)
    TextView content;


    /**
     * Can be null when the caller passes none. It is then taken from the fetched goods, if those
     * carry one.
     */
    private Interest interest;
    /**
     * Starts as the argument object and is replaced by the server copy once fetchDetail succeeds,
     * so later clicks and requests see the refreshed data.
     */
    private Secondhandgoods goods;
    /**
     * This is created in setupScreenPager and is the only page of screenViewPager. The title bar's
     * menu asks it for its RecyclerView.
     */
    private TransactionListFragment listFragment;

    /**
     * Listeners fanned out by the scroll listener that setupRecyclerView installs. The initial
     * capacity of 2 only sizes the backing array.
     */
    private ArrayList<NestedScrollView.OnScrollChangeListener> scrollListeners = new ArrayList<>(2);

    /**
     * Pixel distance over which the title bar fades in. It is set in setupRecyclerView from 36dp.
     */
    private int titleHeight;

    /**
     * The keys written here must match the ones onCreate reads. The fragment is hosted in
     * DelegateFragmentActivity and started for a result, which deleteUnused later sets.
     */
    public static void start(Fragment fragment, Interest interest, Secondhandgoods goods) {
        Bundle args = new Bundle();
        args.putSerializable("interest", interest);
        args.putSerializable("secondhandgoods", goods);
        DelegateFragmentActivity.startFragmentForResult(fragment, UITransactionDetailsFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the fragment was created through start. Without arguments the bundle is
        // null and the casts below are never reached.
        Bundle bundle = getArguments();
        interest = (Interest) bundle.getSerializable("interest");
        goods = (Secondhandgoods) bundle.getSerializable("secondhandgoods");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_transaction_details, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupScreenPager();
        bindImages(goods);
        bindGoods(goods);
        setupTitleBar();
        fetchDetail();
    }

    private void initEmpty() {
    }

    /**
     * Fetches the full listing by its ID and rebinds the images and the text. Network errors are
     * only passed to the base callback, so the screen keeps showing the argument data.
     */
    private void fetchDetail() {
        RequestParams params = RequestParams.create();
        params.put("unused_id", this.goods.getId());
        RequestBuilder.create(this).get("https://api.shop.example/interest/unused/index")
                .setParams(params)
                .setResponseClass(SecondhandgoodResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> apiResponse, Response response) {
                        super.onJsonSuccess(apiResponse, response);
                        // The callback can arrive after the fragment is detached. isAdded stops it
                        // from touching views or resources then.
                        if (isAdded()) {
                            if (response.isSuccess()) {
                                // The cast depends on setResponseClass above, which makes the
                                // request parse into SecondhandgoodResponse.
                                SecondhandgoodResponse response1 = (SecondhandgoodResponse) response;
                                goods = response1.getData();
                                // An interest that came in as an argument is kept. Only a missing
                                // one is filled from the goods.
                                if (interest == null && goods.getInterest() != null) {
                                    interest = goods.getInterest();
                                }
                                bindImages(goods);
                                bindGoods(goods);
                            }
                        }

                    }
                });
    }

    private void setupTitleBar() {
        // For example, at density 2 the range is 72px: a scroll of 36px gives alpha 0.5, and 0
        // makes the title fully transparent.
        final float scrollRange = DensityUtils.dpToPx(getContext(), 36);
        templateTitle.setCanBack(true);
        templateTitle.setMoreImg(R.drawable.ic_more_horiz_black_24dp);
        templateTitle.setTitleText("物品详情");
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listFragment is only set when goods was non-null in setupScreenPager.
                URecyclerView recyclerView = listFragment.getRecyclerView();
                SecendGoodsPopWindow.show(getFragment(), goods, contentView, recyclerView,UITransactionDetailsFragment.this);
            }
        });
        // NestedScrollView keeps a single listener. setupRecyclerView replaces this one with a
        // listener that repeats the same fade.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float b = scrollY / scrollRange;
                templateTitle.setAlpha(b);
            }
        });
        if (interest !=null){
            InterestColour colour = interest.getColour();
            if (colour != null){
                String title_text_color = colour.getTitle_text_color();
                if (title_text_color != null) {
                    // Colour strings are hex digits without a leading '#'. For example, "4ed5c7"
                    // becomes "#4ed5c7". Color.parseColor throws IllegalArgumentException on
                    // anything it cannot parse.
                    templateTitle.setThemeColor(Color.parseColor("#"+ title_text_color ));
                }
                String title_bg_color = interest.getColour().getTitle_bg_color();
                if (title_bg_color != null) {
                    templateTitle.setBackgroundColor(Color.parseColor("#" + title_bg_color));
                }

                // White is compared here ignoring case. Any other background colour tints the
                // contact button to match, and a white background leaves its default drawable.
                if (title_bg_color != null && !title_bg_color.equalsIgnoreCase("FFFFFF")){
                    Drawable drawable = getResources().getDrawable(R.drawable.transaction_user_chart_bg);
                    Drawable tint = DrawableUtils.tint(drawable,Color.parseColor("#" + title_bg_color));
                    contactUser.setBackground(tint);
                }

                // The status bar adjustment sits inside the colour check, so it only happens when
                // the interest has a colour object. On API 23 and up, the title bar, its inner tab
                // bar and the close and more icons are each moved down by the status bar height.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    setStatusBarColor(0);
                    // make room for the status bar above the title bar
                    templateTitle.getLayoutParams().height += ScreenUtils.getStatusBarHeight(getActivity());
                    RelativeLayout tabBar = templateTitle.findViewById(R.id.tab_bar);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabBar.getLayoutParams();
                    params.height += ScreenUtils.getStatusBarHeight(getActivity());
                    params.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                    tabBar.requestLayout();
                    ((ViewGroup.MarginLayoutParams) iconClose.getLayoutParams()).topMargin += ScreenUtils.getStatusBarHeight(getActivity());
                    ((ViewGroup.MarginLayoutParams) iconMore.getLayoutParams()).topMargin += ScreenUtils.getStatusBarHeight(getActivity());
                    templateTitle.requestLayout();
                }

            }
        }
    }

    /**
     * Copies the goods fields into the views. It runs once with the argument data and again after
     * fetchDetail, so a field left empty in the second pass keeps the text from the first.
     */
    private void bindGoods(final Secondhandgoods goods) {
        if (goods == null) return;

        String name = goods.getName();
        if (!TextUtils.isEmpty(name)) {
            goods_title.setText(name);
        }
        String content1 = goods.getContent();
        if (!TextUtils.isEmpty(content1)){
            TextViewUtils.setTruncatedText(content, content1, content.getMaxLines());
        }
        final String money = goods.getMoney();

        // Only a plain digit string is parsed. For example, "120" shows 120 in bold at 24sp with
        // the icon visible, "0" shows the free-gift label at 21sp with the icon hidden, and "12.5"
        // or "-5" fail isDigitsOnly and leave the price views unchanged.
        if (!TextUtils.isEmpty(money) && TextUtils.isDigitsOnly(money)) {
            BigInteger value = new BigInteger(money);
            if (value.compareTo(new BigInteger("0")) > 0) {
                elementTv.setText(money);
                elementTv.setTextSize(24f);//设置文字的大小
                elementIcon.setVisibility(View.VISIBLE);
                TextPaint paint = elementTv.getPaint();
                paint.setFakeBoldText(true);
            } else {
                elementTv.setTextSize(21f);//设置文字的大小
                TextPaint paint = elementTv.getPaint();
                paint.setFakeBoldText(false);
                elementTv.setText("免费送");
                elementIcon.setVisibility(View.GONE);
            }
        }
        if (interest !=null){
            InterestColour colour = interest.getColour();
            if (colour !=null && colour.getTitle_bg_color() != null){
                String title_bg_color1 = colour.getTitle_bg_color();
                // Unlike the check in setupTitleBar, this one only matches "ffffff" or "FFFFFF"
                // exactly. A white theme gives the icon a fixed teal and leaves the price text
                // colour alone, and any other colour is applied to both.
                if (title_bg_color1 .equals("ffffff") || title_bg_color1.equals("FFFFFF")){
                    elementIcon.setBackgroundColor(Color.parseColor("#" + "4ed5c7"));
                }else {
                    elementIcon.setBackgroundColor(Color.parseColor("#" + title_bg_color1));
                    elementTv.setTextColor(Color.parseColor("#" + title_bg_color1));
                }
            }
        }

        // An is_face value of 0 hides the pickup address. Any other value shows the bar, but it
        // only gets an address and a click action when a location is present.
        if (goods.getIs_face() == 0) {
            addressBar.setVisibility(View.GONE);
        } else {
            addressBar.setVisibility(View.VISIBLE);
            final Location location = goods.getLocation();
            if (location != null) {
                String address1 = location.getAddress();
                address.setText(address1);
                addressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the map detail with an empty name and the location's address and
                        // coordinates.
                        LocationDetailFragment.start(getActivity(), "", location.getAddress(),
                                location.getLatitude(), location.getLongitude());
                    }
                });
            }
        }
        contactUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The seller's nickname is used as the chat name only when goods.getUser() is
                // non-null.
                if (!UserSession.isLoggedIn()) {
                    ToastUtils.show(getContext(), R.string.code_tkn001_unlogin);
                } else {
                    Message message = new Message();
                    message.setSend_by_user_id(UserSession.getCurrentUserId());
                    message.setReceive_by_user_id(goods.getUser_id());
                    if (goods.getUser() != null) {
                        message.setName(goods.getUser().getNickname());
                    }

                    UIChatFragment.startForFragment(getFragment(), message, 0);
                }
            }
        });

        User user = goods.getUser();
        // The bottom contact bar is hidden when the viewer is the seller. Otherwise the scroll
        // view gets a 52dp bottom margin, so its content is not covered by the bar.
        if (user != null && UserSession.getCurrentUserId()== user.getId()){
            barBottom.setVisibility(View.GONE);
        }else {
            ((ViewGroup.MarginLayoutParams) scrollView.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(getContext(), 52);
        }
        if (user != null) {
            userName.setText(user.getNickname());
            Glide.with(this).load(user.getIcon()).
                    bitmapTransform(new CropCircleTransformation(getContext())).into(userIcon);
        }

        String created_at = goods.getCreated_at();
        if (!TextUtils.isEmpty(created_at)) {
            createAt.setText(created_at);
        }

    }

    /**
     * Gives the anonymous listeners a way to pass this fragment where this would mean the listener
     * itself.
     */
    private Fragment getFragment() {
        return this;
    }

    /**
     * Rebuilds the image pager from the goods image URLs and resets the indicator to one dot per
     * image, with the first selected. Each call also adds one more page change listener, and every
     * registered listener sets the same selected index.
     */
    private void bindImages(Secondhandgoods goods) {
        if (goods == null) return;
        List<String> images = goods.getImages();
        if (images != null) {
            mIndicator.setCircle_size(images.size());
            mIndicator.setSelected_index(0);
            ImagePagerAdapter adapter = new ImagePagerAdapter(images, this);
            myPager.setAdapter(adapter);
            myPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    mIndicator.setSelected_index(position);
                }
            });

        }
    }

    /**
     * Creates the embedded TransactionListFragment, keyed by an Event that carries the goods ID,
     * as the single page of screenViewPager. Using the child fragment manager ties that list's
     * lifecycle to this fragment.
     */
    private void setupScreenPager() {
        if (goods == null) return;
        Event event = new Event();
        Bundle args = new Bundle();
        event.setId(this.goods.getId());
        args.putSerializable("event", event);
        listFragment = TransactionListFragment.newInstance(args);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return listFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        };
        screenViewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void setStatus() {
        RequestParams params = RequestParams.create();
        params.put("unused_id",goods.getId());
        Interest goodsInterest = goods.getInterest();
        if (goodsInterest != null){
            params.put("interest_id",goodsInterest.getId());
        }
        RequestBuilder.create(this).get("https://api.shop.example/interest/unused/set_status").setParams(params)
                .setResponseClass(Response.class).send(new ResultCallback<Response>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> apiResponse, Response response) {
                super.onJsonSuccess(apiResponse, response);
                if (isAdded()) {
                    if (response.isSuccess()) {
                       ToastUtils.show(getContext(),"操作成功");
                        EventBus.getDefault().post(new SecondhandHolder(goods));
                    }
                }
            }

        });
    }

    @Override
    public void deleteUnused() {
        RequestParams params = RequestParams.create();
        params.put("unused_id",goods.getId());
        params.put("interest_id",interest.getId());
        RequestBuilder.create(this).get("https://api.shop.example/interest/unused/delete_unused").setParams(params)
                .setResponseClass(Response.class).send(new ResultCallback<Response>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> apiResponse, Response response) {
                super.onJsonSuccess(apiResponse, response);
                if (isAdded()) {
                    if (response.isSuccess()) {
                        Intent data = new Intent();
                        data.putExtra("id",goods.getId());
                        getActivity().setResult(UITransactionListFragment.RESULT_ITEM_CHANGED, data);
                        getActivity().finish();
                    }
                }
            }

        });
    }

    /**
     * Prepares the embedded list so that the outer scroll view drives scrolling first. It then
     * installs the combined scroll listener that also fades the title. A null RecyclerView leaves
     * the listener from setupTitleBar in place.
     */
    public void setupRecyclerView(final RecyclerView recyclerView) {
        if (recyclerView == null) return;
        final int barHeight = DensityUtils.dpToPx(getContext(), 48f);
        titleHeight = DensityUtils.dpToPx(getContext(), 36f);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            layoutManager.setAutoMeasureEnabled(true);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // the list only scrolls by itself once the content above it has scrolled out of view
        final int scrollThreshold = contentView.getMeasuredHeight() - barHeight ;
        addScrollListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= scrollThreshold) {
                    recyclerView.setNestedScrollingEnabled(true);
                }else {
                    recyclerView.setNestedScrollingEnabled(false);
                }
            }
        });
        // Runs the registered listeners first, then fades the title as setupTitleBar did. The same
        // 36dp range is used, stored in titleHeight.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                for (NestedScrollView.OnScrollChangeListener listener : scrollListeners) {
                    listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
                float b = (float) scrollY / titleHeight;
                templateTitle.setAlpha(b);

            }
        });
    }

    /**
     * Duplicates are detected with contains, which uses equals. Adding the same listener twice
     * therefore registers it once.
     */
    public void addScrollListener(NestedScrollView.OnScrollChangeListener listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * Creates one ImageView per URL up front and starts the Glide loads immediately, rather than
     * creating views as pages are requested. The pager's page objects are these cached views
     * themselves.
     */
    private static class ImagePagerAdapter extends PagerAdapter {
        private List<String> images;
        private List<ImageView> imageViews;
        private Fragment fragment;

        public ImagePagerAdapter(List<String> images, Fragment fragment) {
            this.images = images;
            this.fragment = fragment;
            this.imageViews = createImageViews(images.size());
        }


        private List<ImageView> createImageViews(int size) {
            List<ImageView> imageViews = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(fragment.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageViews.add(imageView);
                Glide.with(fragment).load(images.get(i)).asBitmap().centerCrop().into(imageView);
            }
            return imageViews;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity comparison works because instantiateItem returns the ImageView it adds.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // This reuses the view built for the position. destroyItem removes that same view, so
            // it can be added again when the page returns.
            ImageView imageView = this.imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }
    }

}
