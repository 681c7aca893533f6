/*
 * Shows one raffle product: a header with its icon, state, progress and the user's own lucky
 * codes, above a paged list of participants. The product arrives as a fragment argument and is
 * drawn at once unless its status is -1. The detail request then replaces it and unlocks
 * scrolling. Scrolling drives the title bar's alpha, a one-time rebuild of the code list and
 * further participant pages, which share loadOffset with the detail request. Purchases go out
 * through submitRaid, and the new product state comes back through the ProductObservable observer,
 * which refreshes the header.
 */
package com.caltavan.nn.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.RaidUserAdapter;
import com.caltavan.nn.adapter.ShopCodeTextAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.ProductObservable;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.CommodityCodeResponse;
import com.caltavan.nn.entity.response.ProductRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RaidResponseListener;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.user.UserHomeFragment2;
import com.caltavan.nn.ui.window.CodeWindow;
import com.caltavan.nn.ui.window.CommidityInvitaionWindow;
import com.caltavan.nn.ui.window.LuckDrawWindow;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class UICommodityDetailFragment extends BaseFragment implements View.OnClickListener, CommidityInvitaionWindow.Callback, Observer {

    /**
     * Set from the arguments in onCreate, then replaced by the detail response and by observer
     * updates; the header, request and result code all read it.
     */
    public Product product;
    @Bind(R.id.shop_icon)
    ImageView shopIcon;
    @Bind(R.id.shop_state)
    ImageView shopState;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.sum_num)
    TextView sumNum;
    @Bind(R.id.surplus_num)
    TextView surplusNum;
    @Bind(R.id.code_list)
    LinearLayout listView;
    @Bind(R.id.shop_introduce)
    TextView shopIntroduce;

    private LinearLayout titleBar;
    private ImageView moreView;
    private LayoutInflater inflater;
    private RaidUserAdapter participantAdapter;
    private View rootView;
    private View headerView;
    private RecyclerView recyclerView;
    /**
     * Offset sent as now_num by both request methods; each successful page adds pageSize, so the
     * detail request sends 0 and later participant pages send 10, 20 and so on.
     */
    private int loadOffset = 0;
    private int pageSize = 10;
    /**
     * Accumulated, scaled scroll amount that sets the title bar's alpha; see onScrolled.
     */
    private float scrollDistance;
    /**
     * Cleared the first time scrollDistance passes 150, so the scroll-driven code list rebuild
     * happens once per fragment instance.
     */
    private boolean headerRefreshPending = true;
    /**
     * Gate for bottom-of-list page loads: closed when a load starts or an empty page arrives,
     * reopened by the 4000 ms delay or a non-empty page.
     */
    private boolean participantLoadAllowed = true;
    /**
     * Read by the layout manager's canScrollVertically, so the list cannot scroll until the detail
     * request has finished one way or the other.
     */
    private boolean scrollEnabled = false;

    /**
     * Opens this fragment in DelegateFragmentActivity for a result, with the class name under
     * fname and the product under product; a null fragment or product starts nothing. The result
     * is the 201 intent set in onDestroyView.
     */
    public static void startFromFragment(Fragment fragment, Product product) {
        if (product == null) return;
        if (fragment == null) return;
        Bundle data = new Bundle();
        data.putString("fname", UICommodityDetailFragment.class.getName());
        data.putSerializable("product", product);
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, data);
    }

    /**
     * Same bundle as startFromFragment, but started from a context without asking for a result.
     */
    public static void startFromContext(Context context, Product product) {
        if (product == null) return;
        if (context == null) return;
        Bundle data = new Bundle();
        data.putString("fname", UICommodityDetailFragment.class.getName());
        data.putSerializable("product", product);
        DelegateFragmentActivity.startFragmentActivity(context, data);
    }

    /**
     * With no arguments product stays null, and the request methods then send nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            product = (Product) bundle.getSerializable("product");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ui_commodity_detail, container, false);

        headerView = inflater.inflate(R.layout.ui_commodity_detail_header, recyclerView, false);
        ButterKnife.bind(this, headerView);

        this.inflater = inflater;

        ProductObservable.getInstance().addObserver(this);

        return rootView;
    }

    /**
     * The title bar comes first, then the detail request. A product whose status is not -1 is also
     * drawn now from the argument data, and it is drawn again when the detail arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();

        loadDetail();

        if (product.getStatus() != -1) {
            fillHeader();
            refreshCodeList();
            initRecyclerView();
        }
    }

    /**
     * Fetches the first page (now_num = loadOffset, show_num 10) together with the full product.
     * On success the response replaces the field and, if the fragment is still attached, the
     * header, code list and participant list are rebuilt; scrolling is enabled 500 ms later. Any
     * other outcome enables scrolling at once.
     */
    public void loadDetail() {
        if (product != null) {
            RequestParams params = RequestParams.create();
            params.put("id", product.getId());
            params.put("now_num", loadOffset);
            params.put("show_num", pageSize);

            RequestBuilder.create(this)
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
                                    // Advances by a full page, so the next loadParticipants asks
                                    // for the following page.
                                    loadOffset += pageSize;
                                    UICommodityDetailFragment.this.product = product;
                                    if (isAdded()) {
                                        fillHeader();
                                        refreshCodeList();
                                        initRecyclerView();
                                    }

                                    // Allow scrolling only once the loaded content has been laid out
                                    postRunnableDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setScrollEnabled(true);
                                        }
                                    }, 500);
                                    return;
                                }
                            }
                            // An answer without the product unlocks scrolling at once, as a failed
                            // request does.
                            setScrollEnabled(true);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            setScrollEnabled(true);
                        }
                    });
        }
    }

    /**
     * Fetches the next participant page from the same endpoint. An empty participant list ends
     * paging: the gate closes and the adapter shows its end-of-list state. A non-empty list
     * advances loadOffset by 10, appends the users and reopens the gate. Results that arrive after
     * detach are dropped.
     */
    public void loadParticipants() {
        if (product != null) {
            RequestParams params = RequestParams.create();
            params.put("id", product.getId());
            params.put("now_num", loadOffset);
            params.put("show_num", pageSize);

            RequestBuilder.create(this)
                    .get("http://api.shop.example/shop/top/detail")
                    .setParams(params)
                    .setResponseClass(ProductRespones.class)
                    .send(new ResultCallback<Response>(this) {
                        @Override
                        public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                            super.onJsonSuccess(request, response);
                            if (isAdded() && response.isSuccess()) {
                                Product product = (Product) response.getData();

                                if (product != null && product.getParticipant_user().isEmpty()) {
                                    participantLoadAllowed = false;
                                    participantAdapter.showEndOfList();
                                    return;
                                }

                                if (product != null) {
                                    loadOffset += pageSize;
                                    participantAdapter.appendUsers(product.getParticipant_user());
                                    participantLoadAllowed = true;
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }
                    });
        }
    }

    /**
     * Status 0 hides the draw entry and shows the ended icon. Status 1 shows the counting icon
     * with the draw entry hidden once participants reach the required count, and otherwise the
     * in-progress icon with the entry shown. Other statuses leave both unchanged.
     */
    public void updateStatusIcon() {
        if (product.getStatus() == 0) {
            rootView.findViewById(R.id.luck_root).setVisibility(View.GONE);
            shopState.setImageResource(R.drawable.shop_commodity_ed);
        } else if (product.getStatus() == 1) {
            if (product.getParticipant_num() == product.getNeed_participant_num()) {
                shopState.setImageResource(R.drawable.shop_commodity_count);
                rootView.findViewById(R.id.luck_root).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.luck_root).setVisibility(View.VISIBLE);
                shopState.setImageResource(R.drawable.shop_commodity_ing);
            }
        }
    }

    /**
     * Needs the created view, since the more button is looked up through getView().
     */
    public void fillHeader() {
        moreView = (ImageView) getView().findViewById(R.id.more);
        moreView.setOnClickListener(this);

        if (product != null) {
            if (isAdded()) {
                if (product.getIcon() != null) {
                    Glide.with(this).load(product.getIcon()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(shopIcon);
                }
            }

            updateStatusIcon();

            shopIntroduce.setText(product.getDescription());
            name.setText(product.getName());
            // The counts are read as floats so the division is not integer: 30 of 120 gives 30f /
            // 120f * 100 = 25 progress, a total of 120 and 90 remaining.
            float status = product.getParticipant_num();
            float needStatus = product.getNeed_participant_num();
            int progress = (int) (status / needStatus * 100);
            progressBar.setProgress(progress);
            sumNum.setText("总共需要人次" + (int) needStatus);
            Spanned spanned2 = Html.fromHtml(String.format("剩余<font color='#4ed5c7'>%s</font>人次", (int) (needStatus - status)));
            surplusNum.setText(spanned2);
        }
    }


    /**
     * Refreshes only the remaining count; need 120 with 45 taken shows 75.
     */
    public void updateSurplusText() {
        float status = product.getParticipant_num();
        Spanned spanned2 = Html.fromHtml(String.format("剩余<font color='#4ed5c7'>%s</font>人次", (int) (product.getNeed_participant_num() - status)));
        surplusNum.setText(spanned2);
    }

    /**
     * Same formula as fillHeader: 60 of 240 gives progress 25.
     */
    public void updateProgress() {
        float status = product.getParticipant_num();
        float needStatus = product.getNeed_participant_num();
        int progress = (int) (status / needStatus * 100);
        progressBar.setProgress(progress);
    }


    /**
     * Runs before any data arrives, so the bar starts fully transparent and the title comes from
     * the argument product.
     */
    public void initTitleBar() {
        titleBar = (LinearLayout) rootView.findViewById(R.id.title_bar);
        titleBar.setAlpha(0);
        ((ImageView) rootView.findViewById(R.id.luck_draw)).setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        RelativeLayout close = (RelativeLayout) rootView.findViewById(R.id.close);
        title.setText(product.getName());
        close.setOnClickListener(this);
    }

    /**
     * Rebuilds the code section from scratch. removeAllViews runs first so repeated calls do not
     * stack rows, then the winner row is added for ended products, then either the no-join row or
     * the user's codes. With null or empty own codes the no-join layout is shown. Otherwise the
     * codes are listed in a grid, and the end line is visible only for ended products.
     */
    private void refreshCodeList() {
        listView.removeAllViews();
        addWinnerView();
        View lineTextView = headerView.findViewById(R.id.end_line);
        if (product.getSelf_lottery_code() == null || product.getSelf_lottery_code().size() < 1) {
            View noJoin = inflater.inflate(R.layout.shop_code_no_join, null, false);
            if (product.getStatus() == 0) {
                RelativeLayout root = (RelativeLayout) noJoin.findViewById(R.id.root);
                root.setBackgroundColor(0xffffffff);
            }
            ImageView calculationProcess = (ImageView) noJoin.findViewById(R.id.calculation_process);
            calculationProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAdded()) {
                        CalculationProcessFragment.start(asFragment(), product);
                    }
                }
            });
            listView.addView(noJoin);
        } else {
            View join = inflater.inflate(R.layout.shop_code_join, (ViewGroup) headerView, false);
            LinearLayout root = (LinearLayout) join.findViewById(R.id.root);
            if (product.getStatus() == 0) {
                root.setBackgroundColor(0xffffffff);
                lineTextView.setVisibility(View.VISIBLE);
            } else {
                root.setBackgroundColor(0x0FEEEEF0);
                lineTextView.setVisibility(View.GONE);
            }
            TextView numTextView = (TextView) join.findViewById(R.id.join_num);
            String numText = "你参与了" + product.getSelf_participant_num() + "人次，幸运码为：";
            numTextView.setText(numText);

            RecyclerView recyclerView = (RecyclerView) join.findViewById(R.id.recycler_view);
            // Four codes per row, so eight codes fill two rows.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

            if (product.getSelf_lottery_code() != null) {
                ShopCodeTextAdapter adapter = new ShopCodeTextAdapter(product.getSelf_lottery_code(), getContext());
                // The adapter's more action loads the complete code list into a window; there is
                // no paging inside this grid.
                adapter.setMoreListener(new ShopCodeTextAdapter.OnMoreClickListener() {
                    @Override
                    public void onMoreClick() {
                        loadSelfLotteryCodes();
                    }
                });
                recyclerView.setAdapter(adapter);
            }

            listView.addView(join);
            ImageView calculationProcess = (ImageView) join.findViewById(R.id.calculation_process);
            calculationProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAdded()) {
                        CalculationProcessFragment.start(asFragment(), product);
                    }
                }
            });
        }
    }

    /**
     * Remaining participations: need 120 with 45 taken gives 75. submitRaid compares the requested
     * count against it.
     */
    public int getRemainingNum() {
        int participant = product.getParticipant_num();
        int need = product.getNeed_participant_num();
        return need - participant;
    }

    /**
     * Requests all of the user's lottery codes for this product and shows them in CodeWindow, with
     * their count as text. Nothing is shown if the fragment has detached or the data is null.
     */
    private void loadSelfLotteryCodes() {
        RequestParams params = new RequestParams();
        params.put("id", product.getId());
        RequestBuilder.create(getContext())
                .get("http://api.shop.example/shop/top/all_self_lottery_code")
                .setParams(params)
                .setResponseClass(CommodityCodeResponse.class)
                .send(new ResultCallback<Response>(getContext()) {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            CommodityCodeResponse commodityCodeResponse = (CommodityCodeResponse) response;
                            List data = commodityCodeResponse.getData();
                            if (isAdded() && data != null)
                                CodeWindow.show(asFragment(), data, "" + data.size());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
    }

    /**
     * Only for ended products (status 0) that have a winner. It adds a row with the winner's icon,
     * nickname, participation count and winning code, and tapping the row opens the winner's user
     * page.
     */
    private void addWinnerView() {
        if (product.getStatus() == 0) {
            View end = inflater.inflate(R.layout.commodity_end, null, false);
            final User winner = product.getWinning_user();
            if (winner != null) {
                end.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (winner != null) {
                            UserHomeFragment2.openUserMessage(asFragment(), winner);
                        }
                    }
                });
                ImageView icon = (ImageView) end.findViewById(R.id.end_user_icon);
                TextView name = (TextView) end.findViewById(R.id.end_user_name);
                TextView joinNum = (TextView) end.findViewById(R.id.end_join_num);
                TextView codeNum = (TextView) end.findViewById(R.id.shop_code);
                if (winner.getIcon() != null) {
                    Glide.with(asFragment()).load(winner.getIcon()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(icon);
                }
                name.setText(winner.getNickname());

                joinNum.setText(Html.fromHtml(String.format("参与次数：<font color='#4ed5c7'>%s</font>", winner.getRaidNum())));

                codeNum.setText("本次抽中的幸运码为：" + product.getWinning_code());
                listView.addView(end);
            }

        }

    }

    /**
     * True when items are on screen and the last visible position is the adapter's last index: 15
     * items with position 14 visible gives true. The recycler view must use a LinearLayoutManager.
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount() - 1;
        int state = recyclerView.getScrollState();
        return visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount;
    }

    private void setScrollEnabled(boolean flag) {
        scrollEnabled = flag;
    }

    /**
     * The product's current participant list becomes the first page, with the bound header as the
     * first row.
     */
    public void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return scrollEnabled;
            }
        };
        recyclerView.setLayoutManager(llm);
        participantAdapter = new RaidUserAdapter(product.getParticipant_user(), getContext());
        participantAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(participantAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // The title bar fades in and out with the accumulated scroll distance
                if (dy < 0) {
                    // Upward scroll: the integer math runs before the float assignment, so dy =
                    // -26 gives 2600 / 130 = 20. scrollDistance drops by 20, and the alpha becomes
                    // scrollDistance / 100 - 0.1.
                    float alpha = Math.abs(dy) * 100 / 130;
                    float scrollDelta = 0 - alpha;
                    scrollDistance = scrollDistance + scrollDelta;
                    float downX = scrollDistance / 100 - 0.1f;
                    titleBar.setAlpha(downX);
                } else if (dy > 0) {
                    // Downward scroll divides by 140 instead of 130: dy = 28 gives 2800 / 140 = 20
                    // added. At a scrollDistance of 150 the alpha set below is 1.5.
                    float alpha = dy * 100 / 140;
                    float upY = alpha;
                    scrollDistance = upY + scrollDistance;
                    // Rebuilds the code list once, the first time the distance exceeds 150.
                    if (scrollDistance > 150 && headerRefreshPending) {
                        headerRefreshPending = false;
                        refreshCodeList();
                    }
                    float upX = scrollDistance / 100;
                    titleBar.setAlpha(upX);

                    // At the bottom the gate closes and reopens after 4000 ms, which limits
                    // requests to one per interval. A page is requested only while the adapter is
                    // in its more state.
                    if (isAtBottom(recyclerView) && participantLoadAllowed) {
                        participantLoadAllowed = false;
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                participantLoadAllowed = true;
                            }
                        }, 4000L);

                        if (participantAdapter.isShowingMore()) {
                            loadParticipants();
                        }
                    }
                }
            }
        });
    }


    /**
     * Besides unregistering and unbinding, hands the product id and status to the hosting activity
     * as result code 201, so a caller that asked for a result can update its copy of this product.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProductObservable.getInstance().deleteObserver(this);
        ButterKnife.unbind(this);

        Intent intent = new Intent();
        intent.putExtra("id", product.getId());
        intent.putExtra("status", product.getStatus());
        getActivity().setResult(201, intent);
    }

    /**
     * close goes back. luck_draw opens the draw window, which is dismissed only when submitRaid
     * actually sends a request, so a refused count leaves it open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.luck_draw:
                final LuckDrawWindow luckWindow = new LuckDrawWindow(this, product);
                luckWindow.showAtBottom();
                luckWindow.setListener11(new LuckDrawWindow.OnBeginLuckListener() {
                    @Override
                    public void onLuckStart(String num) {
                        boolean performed = submitRaid(num);
                        if (luckWindow.isShowing() && performed) {
                            luckWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Checks the count against the remaining participations, then sends id, count and gold = count
     * × product gold as BigInteger (3 × 50 = 150). Returns true only when the task was queued. A
     * count that is too large, or no network, shows a message and returns false. Integer.parseInt
     * throws NumberFormatException for a non-numeric count.
     */
    public boolean submitRaid(String num) {
        boolean performed = false;
        if (getRemainingNum() < Integer.parseInt(num)) {
            ToastUtils.show(getContext(), "剩余人次不足。");
        } else {
            RequestParams test = new RequestParams();
            test.put("id", product.getId());
            test.put("num", num);

            BigInteger gold = new BigInteger(num).multiply(new BigInteger(product.getGold()));
            test.put("gold", gold.toString());
            if (NetworkUtils.isNetworkAvailable(Niuren.getContext())) {
                // The response goes to a RaidResponseListener built with the current product, not
                // to this fragment; the header is refreshed in update.
                Niuren.apimanager.execute(RequestTaskManager.newTask("http://api.shop.example/shop/top/raid", test, new RaidResponseListener(product)));
                performed = true;
            } else {
                ToastUtils.show(Niuren.getContext(), "网络错误");
            }
        }
        return performed;
    }

    @Override
    public void onCallback() {

    }

    /**
     * Gives the current session user the given count and a "yyyy-MM-dd HH:mm:ss:SSS" timestamp,
     * and hands it to the adapter as the current user's row.
     */
    public void addSelfParticipant(int raidNum) {
        User user = UserSession.getCurrentUser();
        user.setRaidNum(raidNum);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        user.setRaidTime(format.format(new Date()));
        participantAdapter.updateCurrentUser(user);
    }

    /**
     * Called by ProductObservable with the updated product. A non-null product replaces the field
     * and refreshes the remaining text, code list, progress and the user's row, using its own
     * participation count.
     */
    @Override
    public void update(Observable observable, Object object) {
        Product updatedProduct = (Product) object;
        if (updatedProduct != null) {
            ToastUtils.show(getContext(), "购买成功");
            product = updatedProduct;
            updateSurplusText();
            refreshCodeList();
            updateProgress();
            addSelfParticipant(updatedProduct.getSelf_participant_num());
        }
    }

    /**
     * Gives anonymous listeners a plain reference to this fragment for calls that take a Fragment.
     */
    private Fragment asFragment() {
        return this;
    }
}
