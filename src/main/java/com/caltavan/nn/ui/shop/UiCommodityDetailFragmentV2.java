/*
 * Shows one shop product: its image, name, description, state, progress toward the required
 * participant count, the user's lottery codes or the winner, and a two-page pager below. The
 * product arrives in the arguments and is then replaced by a database copy and by the server
 * detail, each of which refreshes the views. After a purchase, ProductObservable calls update with
 * the new product. A NestedScrollView drives the fading title bar, the pinned copy of the tab row,
 * and listeners that child pages register through attachRecyclerView. Buying goes through
 * showRaidDialog and raid, which checks the remaining count and queues the request.
 */
package com.caltavan.nn.ui.shop;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ShopCodeTextAdapter;
import com.caltavan.nn.adapter.UserListAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.ProductDao;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.ProductObservable;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ListResponse;
import com.caltavan.nn.entity.response.ProductRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RaidResponseListener;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.user.UserHomeFragment2;
import com.caltavan.nn.ui.window.CodeWindow;
import com.caltavan.nn.ui.window.CommidityInvitaionWindow;
import com.caltavan.nn.ui.window.LuckDrawWindow;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.FullScreenViewPager;
import com.caltavan.nn.wdget.SlideIndicator;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import org.ixrovio.widget.URecyclerView;

public class UiCommodityDetailFragmentV2 extends BaseFragment implements Observer {

    private static final String LOG_TAG = "UiCommodityDetailFragme";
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
    public LinearLayout headerView;
    @Bind(R.id.event_tab_comment)
    TextView eventTabComment;
    @Bind(R.id.event_tab_support)
    TextView eventTabSupport;
    @Bind(R.id.event_tab_indicator)
    SlideIndicator eventTabIndicator;
    @Bind(R.id.tabView)
    public RelativeLayout tabView;
    @Bind(R.id.viewpage)
    public FullScreenViewPager viewpage;
    @Bind(R.id.luck_draw)
    ImageView luckDraw;
    @Bind(R.id.luck_root)
    RelativeLayout luckRoot;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.more)
    ImageView more;
    @Bind(R.id.scrollView)
    NestedScrollView scrollView;
    @Bind(R.id.event_tab_comment_fix)
    TextView eventTabCommentFix;
    @Bind(R.id.event_tab_support_fix)
    TextView eventTabSupportFix;
    @Bind(R.id.event_tab_indicator_fix)
    SlideIndicator eventTabIndicatorFix;
    @Bind(R.id.tabView_fix)
    RelativeLayout tabViewFix;
    @Bind(R.id.dev_title_root)
    RelativeLayout devTitleRoot;
    @Bind(R.id.contentView)
    LinearLayout contentView;
    @Bind(R.id.icon_root)
    RelativeLayout iconRoot;

    /**
     * True when the arguments carry "isFind". It hides the image, title and buy rows and shrinks
     * the offsets used for the pinned tabs, the pager subtraction and the list threshold.
     */
    private boolean fromFind = false;
    /**
     * Kept from onCreateView because refreshCodeList and addWinningView inflate rows later,
     * including after network callbacks.
     */
    private LayoutInflater inflater;

    /**
     * Each start overload does nothing when the product or the caller is null. Otherwise it passes
     * this class name under "fname" and the product under "product" to DelegateFragmentActivity,
     * and onCreate reads these back.
     */
    public static void start(Fragment fragment, Product product) {
        if (product != null && fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("fname", UiCommodityDetailFragmentV2.class.getName());
            bundle.putSerializable("product", product);
            DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
        }
    }
    /**
     * Adds "comment_id". A positive value makes requestDetail scroll past the header once the
     * detail response arrives.
     */
    public static void start(Fragment fragment, Product product, int comment_id) {
        if (product != null && fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("comment_id", comment_id);
            bundle.putString("fname", UiCommodityDetailFragmentV2.class.getName());
            bundle.putSerializable("product", product);
            DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
        }
    }

    public static void start(Context context, Product product) {
        if (product != null && context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("fname", UiCommodityDetailFragmentV2.class.getName());
            bundle.putSerializable("product", product);
            DelegateFragmentActivity.startFragmentActivity(context, bundle);
        }
    }

    /**
     * Adds "isFind", which becomes fromFind. The other overloads leave it unset, so getBoolean
     * returns false for them.
     */
    public static void start(Fragment fragment, Product product, boolean isFromFind) {
        if (product != null && fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("fname", UiCommodityDetailFragmentV2.class.getName());
            bundle.putSerializable("product", product);
            bundle.putBoolean("isFind", isFromFind);
            DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
        }
    }

    public Product getProduct() {
        return product;
    }

    private Product product;

    /**
     * Holds the two pager pages in order: ShopCommodityFragment at 0 and ProductDetailFragment at
     * 1. The casts in onPageSelected, updateRaidNum and showInvitationWindow depend on this order.
     */
    public List<Fragment> fragments;
    /**
     * Zero when the arguments have no "comment_id", because of the default passed to getInt.
     */
    private int commentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, product stays null and loadProduct would fail on product.getId(), so
        // a start overload must have been used to open this fragment.
        Bundle data = getArguments();
        if (data != null) {
            product = (Product) data.getSerializable("product");
            fromFind = data.getBoolean("isFind");
            commentId = data.getInt("comment_id", 0);
        }

        loadProduct();
    }

    /**
     * Reads the stored copy of the product off the main thread, then swaps it in on the UI thread
     * only if a row exists. It does not refresh any views, so the swap shows only when a later
     * refresh reads product.
     */
    private void loadProduct() {

        Task.callInBackground(new Callable<Product>() {
            @Override
            public Product call() throws Exception {
                return DatabaseHelper.getCourseDao().getProduct(product.getId());
            }
        }).continueWith(new Continuation<Product, Object>() {
            @Override
            public Object then(Task<Product> task) throws Exception {

                Product product = task.getResult();

                if (product != null) {
                    UiCommodityDetailFragmentV2.this.product = product;
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View contentView = inflater.inflate(R.layout.ui_commodity_v2, container, false);
        this.inflater = inflater;
        ButterKnife.bind(this, contentView);

        // Registered here and removed in onDestroyView, so update is called only while the bound
        // views exist.
        ProductObservable.getInstance().addObserver(this);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hiding these rows before refreshProductViews matters, because that method picks the
        // pager subtraction from luckRoot's visibility.
        if (fromFind) {
            iconRoot.setVisibility(View.GONE);
            shopIcon.setVisibility(View.GONE);
            devTitleRoot.setVisibility(View.GONE);
            luckRoot.setVisibility(View.GONE);
        }
        // Sets the fixed title text.
        title.setText("商品详情");
        // refreshProductViews must run before refreshCodeList, since updateShopState decides
        // luckRoot's visibility. setupViewPager also needs a non-null product for its id.
        refreshProductViews();
        setupViewPager();
        setupScrollListener();
        refreshCodeList();
        requestDetail();
        // headerHeight is re-measured on every layout pass, because the code rows inside the
        // header change height after refreshCodeList. It stays 0 until the first pass.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (headerView != null) {
                    headerHeight = headerView.getMeasuredHeight();
                }
            }
        });

    }

    /**
     * Installs the only scroll listener on the scroll view. It fans each event out to registered
     * listeners and then updates the title alpha and the pinned tab row.
     */
    private void setupScrollListener() {

        // The title fades in over 36dp of scrolling. At density 2 that is 72px, so scrollY 36
        // gives alpha 0.5 and anything past 72 gives alpha above 1.
        final float deltaY = (float) DensityUtils.dpToPx(getContext(), 36);

        // getScreenWidth here returns the status bar height, so the pin line is that height, plus
        // 48dp for the title bar unless fromFind is set.
        final int appbarY = fromFind ? getScreenWidth() : getScreenWidth() + DensityUtils.dpToPx(getContext(), 48);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Child listeners run first, so the nested-scrolling switch in attachRecyclerView
                // is set before the visual updates below.
                for (NestedScrollView.OnScrollChangeListener listener : scrollListeners) {
                    listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }

                // location is reused by every scroll event. location[1] is the screen y of the
                // real tab row's top edge.
                tabView.getLocationOnScreen(location);//获取在当前屏幕内的绝对坐标
                float alpha = (float)scrollY / deltaY;
                devTitleRoot.setAlpha(alpha);
                // Once the real tab row has scrolled up to the pin line, the fixed copy is shown
                // by alpha alone, so it stays laid out and clickable even at alpha 0.
                if (location[1] <= appbarY) {
                    tabViewFix.setAlpha(1f);
                } else {
                    tabViewFix.setAlpha(0f);
                }
            }
        });
    }

    /**
     * Both pages get the same bundle, holding the product, a Post with the product id and comment
     * type 3, and the comment id.
     */
    private void setupViewPager() {

        final int count = 2;
        fragments = new ArrayList<>(count);


        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);

        Post post = new Post();
        post.setId(product.getId());
        post.setCommentType(3);
        bundle.putSerializable("post", post);
        bundle.putInt("comment_id", commentId);

        ShopCommodityFragment commodityFragment = ShopCommodityFragment.newInstance(bundle);
        ProductDetailFragment productFragment = ProductDetailFragment.newInstance(bundle);


        fragments.add(commodityFragment);
        fragments.add(productFragment);

        viewpage.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // FragmentPagerAdapter's instantiateItem returns a fragment the child manager
                // already holds, for example one restored after recreation. Writing it back keeps
                // fragments pointing at the attached page rather than at the freshly created one.
                fragments.set(position, fragment);
                return fragment;
            }
        });

        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both indicators follow the swipe so the pinned copy and the real tab row stay in
                // step.
                eventTabIndicator.updateOffset(position, positionOffset);
                eventTabIndicatorFix.updateOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab uses the 0xff4ed5c7 color and the other uses 0xff333333, on
                // both the real and the pinned tab rows.
                if (position == 0) {
                    eventTabComment.setTextColor(0xff4ed5c7);
                    eventTabSupport.setTextColor(0xff333333);
                    eventTabCommentFix.setTextColor(0xff4ed5c7);
                    eventTabSupportFix.setTextColor(0xff333333);
                    ShopCommodityFragment fragment = (ShopCommodityFragment) fragments.get(position);
                    fragment.getRecyclerView().scrollTo(0, -Integer.MAX_VALUE);
                } else {
                    eventTabCommentFix.setTextColor(0xff333333);
                    eventTabSupportFix.setTextColor(0xff4ed5c7);
                    eventTabComment.setTextColor(0xff333333);
                    eventTabSupport.setTextColor(0xff4ed5c7);
                    ProductDetailFragment fragment = (ProductDetailFragment) fragments.get(position);
                    fragment.getRecyclerView().scrollTo(0, -Integer.MAX_VALUE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private int[] location = new int[2];


    /**
     * Saves the product only if no row with its id exists, so a stored copy is not overwritten by
     * newer server data. It runs on a background thread, and the result is ignored.
     */
    private void cacheProduct(final Product product) {
        if (product != null) {
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    ProductDao dao = DatabaseHelper.getCourseDao();
                    if (dao.getProduct(product.getId()) == null) {
                        dao.saveProduct(product);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Fetches the product detail, passing the id with now_num 0 and show_num 10. A null product
     * sends nothing.
     */
    public void requestDetail() {
        if (product != null) {
            RequestParams params = RequestParams.create();
            params.put("id", product.getId());
            params.put("now_num", 0);
            params.put("show_num", 10);

            RequestBuilder.create(UiCommodityDetailFragmentV2.this)
                    .get("http://api.shop.example/shop/top/detail")
                    .setParams(params)
                    .setResponseClass(ProductRespones.class)
                    .send(new ResultCallback<Response>(this) {
                        @Override
                        public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                            super.onJsonSuccess(request, response);

                            if (response.isSuccess()) {
                                Product product = (Product) response.getData();

                                if (product != null) {
                                    // The server copy replaces product even when the fragment is
                                    // detached. The views are refreshed only while isAdded, so a
                                    // late response does not touch views that are gone.
                                    cacheProduct(product);
                                    UiCommodityDetailFragmentV2.this.product = product;
                                    if (isAdded()) {
                                        refreshProductViews();
                                        refreshCodeList();
                                    }
                                }
                            }
                            // Runs whether or not the response succeeded. After 500ms it scrolls
                            // by headerHeight, taken when the runnable runs, so the scroll view
                            // lands just past the header on the pages.
                            if (commentId > 0) {
                                postRunnableDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, headerHeight);
                                    }
                                }, 500l);
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }
                    });
        }
    }

    private int headerHeight;

    /**
     * Makes the image area square by setting its height to the screen width. It then fills the
     * texts and progress, and sets how much the pager subtracts from its height.
     */
    public void refreshProductViews() {
        final int screenWidth = ScreenUtils.getScreenWidth(getContext());

        ViewGroup.LayoutParams params = iconRoot.getLayoutParams();
        params.height = screenWidth;
        iconRoot.setLayoutParams(params);

        if (product != null) {

            // Glide.with needs the fragment to be attached, hence the isAdded check, while the
            // other view updates below run either way.
            if (isAdded()) {
                if (product.getIcon() != null) {
                    String imageUrl = product.getIcon();
                    Glide.with(this)
                            .load(imageUrl)
                            .placeholder(R.color.color_image_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(shopIcon);
                }
            }

            // Must run before the setSubtract choice below, because it sets luckRoot's visibility.
            updateShopState();

            if (!TextUtils.isEmpty(product.getDescription())) {
                shopIntroduce.setText(product.getDescription());
            }

            if (!TextUtils.isEmpty(product.getName())) {
                name.setText(product.getName());
            }
            // Progress is a percentage in float arithmetic. For example, 30 of 120 gives
            // (int)(0.25*100) = 25. When the required count is 0, the division yields NaN or
            // Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
            float max = product.getParticipant_num();
            final float deno = product.getNeed_participant_num();
            int progress = (int) (max / deno * 100);
            progressBar.setProgress(progress);

            sumNum.setText("总需人次" + (int) deno);

            // The remaining count, required minus participants (120 - 30 = 90 in the example
            // above), is wrapped in a font tag so Html.fromHtml colors it.
            Spanned spanned = Html.fromHtml(String.format("剩余<font color='#4ed5c7'>%s</font>人次", (int) (deno - max)));
            surplusNum.setText(spanned);

            // The subtraction is 48dp for each visible bar, or 110dp when the buy row is visible
            // in place of one of them: 110 or 48 with fromFind, and 158 or 96 without it.
            if (fromFind) {
                if (luckRoot.getVisibility() == View.VISIBLE) {
                    viewpage.setSubtract(DensityUtils.dpToPx(Niuren.getContext(), 110));
                } else {
                    viewpage.setSubtract(DensityUtils.dpToPx(Niuren.getContext(), 48));
                }
            } else {
                if (luckRoot.getVisibility() == View.VISIBLE) {
                    viewpage.setSubtract(DensityUtils.dpToPx(Niuren.getContext(), 110 +48));
                } else {
                    viewpage.setSubtract(DensityUtils.dpToPx(Niuren.getContext(), 48 * 2));
                }
            }

        }
    }

    /**
     * Status 0 shows the ended image. Status 1 shows the full image when participants equal the
     * required count, and the in-progress image otherwise. Only the in-progress case shows the buy
     * row. Any other status leaves both views as they were.
     */
    public void updateShopState() {
        if (product.getStatus() == 0) {
            shopState.setImageResource(R.drawable.shop_commodity_ed);
            luckRoot.setVisibility(View.GONE);
        } else if (product.getStatus() == 1) {
            if (product.getParticipant_num() == product.getNeed_participant_num()) {
                shopState.setImageResource(R.drawable.shop_commodity_count);
                luckRoot.setVisibility(View.GONE);
            } else {
                shopState.setImageResource(R.drawable.shop_commodity_ing);
                luckRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the code area from scratch, so repeated calls do not stack rows. The winner row
     * comes first, then either the not-joined layout or the joined layout with the user's codes.
     */
    private void refreshCodeList() {

        if (codeList != null) {
            codeList.removeAllViews();

            addWinningView();

            View end_line = headerView.findViewById(R.id.end_line);

            // A null or empty code list counts as not joined.
            if (product.getSelf_lottery_code() == null || product.getSelf_lottery_code().size() < 1) {
                View no_join = inflater.inflate(R.layout.shop_code_no_join, null, false);
                if (product.getStatus() == 0) {
                    RelativeLayout root = no_join.findViewById(R.id.root);
                }
                ImageView calculation_process_no = no_join.findViewById(R.id.calculation_process);
                calculation_process_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdded()) {
                            CalculationProcessFragment.start(getHostFragment(), product);
                        }
                    }
                });
                codeList.addView(no_join);
            } else {
                // The joined layout is inflated with headerView as parent only to get its layout
                // params. codeList.addView below attaches it.
                View join = inflater.inflate(R.layout.shop_code_join, headerView, false);
                LinearLayout root = join.findViewById(R.id.root);
                // The separator under the codes shows only when the product has ended, that is,
                // status 0.
                if (product.getStatus() == 0) {
                    end_line.setVisibility(View.VISIBLE);
                } else {
                    end_line.setVisibility(View.GONE);
                }
                TextView join_num = join.findViewById(R.id.join_num);
                join_num.setText("你参与了" + product.getSelf_participant_num() + "人次，幸运码为：");
                RecyclerView recyclerView = join.findViewById(R.id.recycler_view);
                // The codes are laid out four per row. The adapter's more callback fetches the
                // full list from the server.
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                recyclerView.setLayoutManager(gridLayoutManager);
                if (product.getSelf_lottery_code() != null) {
                    ShopCodeTextAdapter adapter = new ShopCodeTextAdapter(product.getSelf_lottery_code(), getContext());
                    adapter.setMoreListener(new ShopCodeTextAdapter.OnMoreClickListener() {
                        @Override
                        public void onMoreClick() {
                            showAllLotteryCodes();
                        }
                    });
                    recyclerView.setAdapter(adapter);
                }
                codeList.addView(join);
                ImageView calculation_process = join.findViewById(R.id.calculation_process);
                calculation_process.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdded()) {
                            CalculationProcessFragment.start(getHostFragment(), product);
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests every lottery code the user holds for this product. On success, while attached and
     * with a non-null list, it shows them in CodeWindow along with their count as a string.
     */
    private void showAllLotteryCodes() {
        RequestParams params = new RequestParams();
        params.put("id", product.getId());
        RequestBuilder.create(getContext()).get("http://api.shop.example/shop/top/all_self_lottery_code")
                .setParams(params)
                .setResponseClass(ListResponse.class)
                .send(new ResultCallback<Response>(getContext()) {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            List<String> array = ((ListResponse) response).getData();
                            if (isAdded()) {
                                if (array != null) {
                                    CodeWindow.show(getHostFragment(), array, array.size() + "");
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
    }

    /**
     * Adds a row only for an ended product (status 0) that has a winning user. The row opens that
     * user's page and shows their icon, nickname, participation count and the winning code.
     */
    private void addWinningView() {
        if (product.getStatus() == 0) {
            View end = inflater.inflate(R.layout.commodity_end, null, false);
            final User winningUser = product.getWinning_user();
            if (winningUser != null) {
                end.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (winningUser != null) {
                            UserHomeFragment2.openUserMessage(getHostFragment(), winningUser);
                        }
                    }
                });
                ImageView end_user_icon = end.findViewById(R.id.end_user_icon);
                TextView end_user_name = end.findViewById(R.id.end_user_name);
                TextView end_join_num = end.findViewById(R.id.end_join_num);

                TextView shop_code = end.findViewById(R.id.shop_code);


                if (winningUser.getIcon() != null) {
                    Glide.with(getHostFragment())
                            .load(winningUser.getIcon())
                            .placeholder(R.color.color_image_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(end_user_icon);
                }
                end_user_name.setText(winningUser.getNickname());
                end_join_num.setText(Html.fromHtml(String.format("参与次数：<font color='#4ed5c7'>%s</font>", winningUser.getRaidNum())));
                shop_code.setText("本次抽中的幸运码为：" + product.getWinning_code());
                codeList.addView(end);
            }
        }
    }

    private Fragment getHostFragment() {
        return this;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Pairs with addObserver in onCreateView, so update does not reach a fragment whose views
        // were unbound.
        ProductObservable.getInstance().deleteObserver(this);
    }

    @OnClick({R.id.close, R.id.icon_close, R.id.more, R.id.icon_more, R.id.event_tab_comment, R.id.event_tab_support, R.id.luck_draw, R.id.event_tab_comment_fix, R.id.event_tab_support_fix})
    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment is not added are ignored. Each pair of ids covers
        // the real and the pinned or alternate copy of the same control.
        if (isAdded()) {
            switch (v.getId()) {
                case R.id.icon_close:
                case R.id.close:
                    goBack();
                    break;
                case R.id.icon_more:
                case R.id.more:
                    showInvitationWindow();
                    break;
                case R.id.event_tab_comment:
                case R.id.event_tab_comment_fix:
                    viewpage.setCurrentItem(0);
                    break;
                case R.id.event_tab_support:
                case R.id.event_tab_support_fix:
                    viewpage.setCurrentItem(1);
                    break;
                case R.id.luck_draw:
                    showRaidDialog();
                    break;
            }
        }
    }

    /**
     * Requires a logged-in user and shows a toast otherwise. The window stays open when raid
     * rejects the amount or finds no network, and closes only once a request has been queued.
     */
    private void showRaidDialog() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getContext(), "请登录");
            return;
        }
        final LuckDrawWindow mWindow = new LuckDrawWindow(UiCommodityDetailFragmentV2.this, product);
        mWindow.showAtBottom();
        mWindow.setListener11(new LuckDrawWindow.OnBeginLuckListener() {
            @Override
            public void onLuckStart(String num) {
                boolean isRaid = raid(num);
                if (mWindow.isShowing()) {
                    if (isRaid) {
                        mWindow.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Returns true once the purchase request is queued, not when it succeeds. num must parse as an
     * int, or parseInt throws. More than the remaining count is refused with a toast.
     */
    public boolean raid(String num) {

        int remaining = getRemainingNum();
        if (remaining < Integer.parseInt(num)) {
            ToastUtils.show(getContext(), "剩余人次不足。");
            return false;
        }

        RequestParams params = new RequestParams();

        params.put("id", product.getId());
        params.put("num", num);

        // The gold amount is num times the product's gold, computed in BigInteger so it cannot
        // overflow. For example, "3" times "50" is sent as "150".
        BigInteger gold = new BigInteger(num).multiply(new BigInteger(product.getGold()));
        params.put("gold", gold.toString());

        if (!NetworkUtils.isNetworkAvailable(Niuren.getContext())) {
            ToastUtils.show(Niuren.getContext(), "网络错误");
            return false;
        }

        // The request is queued through the application's manager with a listener that receives
        // the product. Its result does not come back here.
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://api.shop.example/shop/top/raid", params, new RaidResponseListener(product)).setEnabled(false));

        return true;
    }

    /**
     * The required participant count minus the current one. This is the upper bound raid checks
     * against.
     */
    public int getRemainingNum() {
        int brought = product.getParticipant_num();
        return product.getNeed_participant_num() - brought;
    }

    /**
     * Skips the update while unbound, since ButterKnife.unbind sets surplusNum to null.
     */
    public void updateSurplusNum() {
        if (surplusNum != null) {
            float max = product.getParticipant_num();
            Spanned spanned = Html.fromHtml(String.format("剩余<font color='#4ed5c7'>%s</font>人次", (int) (product.getNeed_participant_num() - max)));
            surplusNum.setText(spanned);
        }
    }

    /**
     * Stamps the current user with the new participation count and the current time to the
     * millisecond, then pushes that record into page 1's user list adapter. It does nothing until
     * setupViewPager has created fragments.
     */
    public void updateRaidNum(int max) {
        if (fragments != null) {
            User record = UserSession.getCurrentUser();
            record.setRaidNum(max);
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
            record.setRaidTime(date);

            ProductDetailFragment fragment = (ProductDetailFragment) fragments.get(1);
            if (fragment != null) {
                UserListAdapter adapter = (UserListAdapter) fragment.getListAdapter();
                if (adapter != null) {
                    adapter.updateCurrentUser(record);
                }
            }
        }
    }

    /**
     * Same percentage as in refreshProductViews. For example, 30 of 120 gives 25.
     */
    public void updateProgress() {
        int progress = (int) ((float) product.getParticipant_num() / (float) product.getNeed_participant_num() * 100);
        progressBar.setProgress(progress);
    }

    /**
     * This method is called if the specified {@code Observable} object's
     * {@code notifyObservers} method is called (because the {@code Observable}
     * object has been updated.
     *
     * @param observable the {@link Observable} object.
     * @param data      the data passed to {@link Observable#notifyObservers(Object)}.
     */
    @Override
    public void update(Observable observable, Object data) {
        // data must be a Product, or the cast throws. A null product is ignored, and so is an
        // update while detached.
        Product product = (Product) data;

        if (product != null) {
            if (isAdded()) {
                // The new product replaces the current one before the refreshes below, so each of
                // them reads the updated counts and codes.
                ToastUtils.show(getContext(), "购买成功");
                this.product = product;
                updateSurplusNum();
                refreshCodeList();
                updateProgress();
                updateRaidNum(product.getSelf_participant_num());
            }
        }
    }


    /**
     * Returns the status bar height in pixels, not the screen width. It reads the resource id from
     * the internal dimen class by reflection and resolves it through this fragment's resources.
     * Any failure is printed and gives 0.
     */
    @Override
    public int getScreenWidth() {
        final String resultName = "com.android.internal.R$dimen";

        Class<?> dimenClass;
        int result = 0;
        try {

            dimenClass = Class.forName(resultName);
            Object dimenInstance = dimenClass.newInstance();
            int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height")
                    .get(dimenInstance).toString());
            result = getResources().getDimensionPixelSize(statusBarHeightId);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Distance in pixels from the top of the scroll view to where the page list begins: 48dp with
     * fromFind, or 96dp for the title bar plus the tab row.
     */
    int recyclerTopOffset ;

    /**
     * Lets a page hand over its list. The list starts with nested scrolling off, and a registered
     * listener turns it on once scrollY reaches headerHeight minus recyclerTopOffset. For example,
     * a header of 1200px with 96dp at density 3 (288px) gives a threshold of 912.
     */
    public void attachRecyclerView(final RecyclerView recyclerView) {
        if (recyclerView != null) {
            if (fromFind) {
                recyclerTopOffset = DensityUtils.dpToPx(getContext(), 48);
            } else {
                recyclerTopOffset = DensityUtils.dpToPx(getContext(), 96);
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                linearLayoutManager.setAutoMeasureEnabled(true);
                linearLayoutManager.setSmoothScrollbarEnabled(true);
                linearLayoutManager.setAutoMeasureEnabled(true);
            }
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            addScrollListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    int i = headerHeight - recyclerTopOffset;
                    Log.e(LOG_TAG, "onScrollChange: " + scrollY + ",i:" + i);
                    if (scrollY >= i) {
                        recyclerView.setNestedScrollingEnabled(true);
                    } else {
                        recyclerView.setNestedScrollingEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Listeners that the main scroll listener calls on every scroll event, in the order they were
     * added.
     */
    private ArrayList<NestedScrollView.OnScrollChangeListener> scrollListeners = new ArrayList<>(2);

    public void addScrollListener(NestedScrollView.OnScrollChangeListener listener) {
        // The duplicate check uses equals, so a listener object added twice is kept once, while
        // each new anonymous listener is always added.
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * Passes the list of the page currently shown, along with the header, the tab row and the page
     * index, to the invitation window.
     */
    private void showInvitationWindow() {
        int currentItem = viewpage.getCurrentItem();
        URecyclerView recyclerView;
        if (currentItem == 0) {
            ShopCommodityFragment fragment = (ShopCommodityFragment) fragments.get(currentItem);
            recyclerView = fragment.getRecyclerView();
        } else {
            ProductDetailFragment fragment = (ProductDetailFragment) fragments.get(currentItem);
            recyclerView = fragment.getRecyclerView();
        }
        CommidityInvitaionWindow.showInFragmentSimple(UiCommodityDetailFragmentV2.this,headerView,tabView,recyclerView,currentItem);
    }
}
