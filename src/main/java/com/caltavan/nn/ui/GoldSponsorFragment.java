/*
 * Shows a gold-sponsoring screen for the post passed in the arguments, lets the user pick an
 * amount from a grid, and submits it to the server. onCreateContent builds the content hidden and
 * starts loadSupportInfo, whose success callback fills the grid adapter, sizes the grid, shows the
 * balance and reveals the content, while a network error leaves the screen. A grid click copies
 * the adapter's input value into goldAmount, which the commit button checks and sends with the
 * post's id and type. On success the post's gold is raised locally, two events carrying the post
 * go out on the EventBus, and the screen goes back. onResume rewrites the balance label from the
 * session user.
 */
package com.caltavan.nn.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.GoldSponsorAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.GoldSponsorResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.TitleBarFragment;
import com.caltavan.nn.ui.event.PostItemHolder;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.ui.pay.GoldPurchaseFragment;
import com.caltavan.nn.ui.post.GoldHistoryFragment;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.math.BigInteger;

public class GoldSponsorFragment extends TitleBarFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the Post. The screen needs this post, because onCreateContent reads its
     * name and content without a null check.
     */
    public static final String POST_KEY = "post";
    private Post post;
    private TextView goldPlayValueView;
    private GoldSponsorAdapter adapter;
    private GridView gridView;
    /**
     * The chosen amount, kept as a decimal string. It starts empty, so pressing commit before any
     * grid pick fails the check in onClick and only shows a toast.
     */
    private String goldAmount = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If there are no arguments, post stays null.
            post = (Post) args.getSerializable(POST_KEY);
        }
    }

    @Override
    protected View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View titleBar = inflater.inflate(R.layout.nav_gold_sponsor, null);
        // The fragment is the click listener for the title bar, commit and buy views, and onClick
        // picks the action by view id.
        titleBar.findViewById(R.id.gold_sponsor_record).setOnClickListener(this);
        return titleBar;
    }

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        container.setBackgroundColor(getResources().getColor(R.color.white));
        View contentView = inflater.inflate(R.layout.ui_gold_sponsor, null);
        goldPlayValueView = contentView.findViewById(R.id.gold_sponsor_play_value);
        contentView.findViewById(R.id.gold_sponsor_btn_commit).setOnClickListener(this);
        contentView.findViewById(R.id.gold_sponsor_buy_gold).setOnClickListener(this);
        TextView titleView = contentView.findViewById(R.id.status_title);
        TextView contentView1 = contentView.findViewById(R.id.status_text);
        // A post with no name hides the title row, and the body is shown with its images stripped.
        if (TextUtils.isEmpty(post.getName())) {
           titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(post.getName());
        }
        contentView1.setText(NiuHtmlUtils.stripImages((CharSequence) post.getContent()));

        this.gridView = contentView.findViewById(R.id.gridview);
        adapter = new GoldSponsorAdapter(this);
        adapter.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        // The content stays hidden until loadSupportInfo succeeds and makes it visible. On a load
        // error the screen goes back instead, so the hidden view is never left on screen.
        contentView.setVisibility(View.GONE);
        loadSupportInfo();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen, such as the purchase screen
        // the buy button opens, shows the session user's current gold.
        refreshGoldBalance();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from a GridView change the amount, and the value comes from
        // adapter.getInputValue() rather than from the clicked position.
        if (parent instanceof GridView) {
            goldAmount = adapter.getInputValue();
            goldPlayValueView.setText(goldAmount + " " + getString(R.string.gold));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gold_sponsor_record:
                Bundle bundle = new Bundle();
                // The literal "post" equals POST_KEY, so the history screen receives the post
                // under the same key this screen reads.
                bundle.putSerializable("post", post);
                DelegateFragmentActivity.startFragment(getActivity(), GoldHistoryFragment.class.getName(), bundle);
                break;
            case R.id.gold_sponsor_btn_commit:
                // The amount is parsed as a BigInteger, so it must be a whole-number string. For
                // example, "50" passes, while "" or "0" shows a toast and sends nothing.
                if (TextUtils.isEmpty(goldAmount) || new BigInteger(goldAmount).compareTo(BigInteger.ZERO) <= 0) {
                    showToastMessage("");
                    break;
                }
                // The request carries the post id, the post type and the chosen gold amount.
                RequestParams params = RequestParams.create();
                params.setId(post.getId());
                params.put("type", post.getType());
                params.put("gold", goldAmount);
                ApiRequester.create(getActivity())
                        .postResponse("http://api.example/gold/top/support", params, new ResultCallback<Response>(getActivity()) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                showToastMessage("");
                            }

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);
                                if (response.isSuccess()) {
                                    // The local post gains the amount only after the server
                                    // reports success. The updated post is then sent wrapped in
                                    // two event types so their subscribers can redraw it.
                                    PostUtils.addGold(post, goldAmount);
                                    EventBus.getDefault().post(new PostItemHolder(post));
                                    EventBus.getDefault().post(new PostViewHolder(post));
                                    // If the response carries task gold, the success toast
                                    // includes that amount; otherwise an empty toast is shown.
                                    // Either way the screen closes.
                                    final String taskGold = response.getTaskGold();
                                    if (!TextUtils.isEmpty(taskGold)) {
                                        ToastUtils.show(getActivity(), getActivity().getString(R.string.code_success_task_gold, taskGold));
                                    } else {
                                        ToastUtils.show(getActivity(), "");
                                    }
                                    goBack();
                                } else {
                                    // On a failed result the screen stays open and shows the
                                    // server's code and message, so the user can try again.
                                    showToastMessage(response.getCode() + " " + response.getMessage());
                                }
                            }
                        });
                break;
            case R.id.gold_sponsor_buy_gold:
                GoldPurchaseFragment.start(this);
                break;
        }
    }

    /**
     * Fetches the amount options and the balance. The request is built with GoldSponsorResponse as
     * its type, which is why the success callback can cast the plain Response it receives.
     */
    private void loadSupportInfo() {
        ApiRequester apiRequester = ApiRequester.create(getActivity());
        apiRequester.add(apiRequester.buildJson("http://api.example/gold/top/support_info", RequestParams.create(), GoldSponsorResponse.class,
                new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showNetworkError(error);
                        goBack();
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);

                        if (response.isSuccess()) {
                            // The reply may arrive after the view is gone. In that case
                            // getContentView() is null and nothing is updated.
                            View view = getContentView();
                            if (view != null) {
                                GoldSponsorResponse response1 = (GoldSponsorResponse) response;
                                view.setVisibility(View.VISIBLE);
                                adapter.clearItems();
                                // The old items are cleared first, so a repeated load replaces the
                                // grid rather than appending to it.
                                adapter.addItems(response.getDatas());
                                adapter.notifyDataSetChanged();

                                // fit the grid to all rows: 3 columns, 80dp cells, 10dp gaps
                                int row = gridView.getCount() / 3;
                                // For example, 9 items give row = 3, so height = 3 × 80dp + 2 ×
                                // 10dp = 260dp, converted to pixels. Setting it explicitly lets
                                // the grid show every row at once.
                                int height = dpToPx(80.0F) * row + (row - 1) * dpToPx(10.0F);
                                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                                params.height = height;
                                gridView.setLayoutParams(params);

                                // The balance from the server goes into the same gold_over label
                                // that refreshGoldBalance fills from the session user. Whichever
                                // writes last wins.
                                String gold = response1.getGold();
                                ((TextView) view.findViewById(R.id.gold_over)).setText(gold + " " + getString(R.string.gold));
                            }
                        }
                    }
                }));
    }

    /**
     * Does nothing when the view is not created yet or no user is logged in.
     */
    private void refreshGoldBalance() {
        View view = getView();
        //刷新余额
        User user = UserSession.getCurrentUser();
        if (view != null && user != null) {
            ((TextView) view.findViewById(R.id.gold_over)).setText(user.getGold() + " " + getString(R.string.gold));
        }
    }
}
