/*
 * Lets the current user spend gold to push a post to the top of its club for a day, a week or a
 * month. The post arrives as a serializable argument and fills the two description texts and the
 * rank selector when the view is built. A request then loads the price of each rank into a shared
 * map. Clicking a rank stores selectedRank and redraws the checkmark and the price. Submit sends
 * the post id, the rank and the current price; on success it posts a PostDetailHolder event and
 * closes.
 */
package com.caltavan.nn.ui.post;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.MapStringResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.PostDetailHolder;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UIPostTopFragment extends BaseFragment{

    /**
     * Keys under which the server's cost map holds the gold price of the day, week and month
     * ranks.
     */
    public static final String COST_GOLD_DAY_KEY = "cost_gold_day";
    public static final String COST_GOLD_WEEK_KEY = "cost_gold_week";
    public static final String COST_GOLD_MONTH_KEY = "cost_gold_month";

    private Post post;

    /**
     * Filled by putAll merges, both from the info request and from a PST008 failure. It lives as
     * long as the fragment instance, so its entries survive view recreation.
     */
    private HashMap<String, String> goldCosts = new HashMap<>();
    /**
     * Sent to the server as type and only ever set to 1, 2 or 3. Its selector child index is one
     * less.
     */
    private int selectedRank = 1; // 1 : day; 2 : week; 3 : month

    @Bind(R.id.name_top_post)
    public TextView txt_name_top_post;
    @Bind(R.id.name_top_interest)
    public TextView txt_name_top_interest;
    @Bind(R.id.post_top_selector)
    public LinearLayout post_top_selector;
    @Bind(R.id.gold)
    public TextView txt_gold;
    @Bind(R.id.submit)
    public TextView txt_submit;
    @Bind(R.id.post_rank_month)
    public View view_post_rank_month;

    /**
     * Returns without opening anything when the post is null, has an empty name or has no club,
     * because bindPost reads all of these without checks.
     */
    public static void launch(Activity activity, Post post) {
        if (post == null || TextUtils.isEmpty(post.getName()) || post.getClub() == null) {
            return ;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        DelegateFragmentActivity.startFragment(activity, UIPostTopFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Left null if the arguments are missing. bindPost and both requests dereference it,
            // so this screen relies on being opened through launch.
            this.post = (Post) arguments.getSerializable("post");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_post_top, container, false);
        // Binding must come before bindPost, which reads the bound views.
        ButterKnife.bind(this, view);
        bindPost(post);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on each view creation, so the prices are requested again whenever the view is
        // rebuilt.
        requestTopInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Needs a post with a non-null club. Ids and the member count fill the %d slots and the names
     * fill the %s slots of anchor markup.
     */
    public void bindPost(Post post) {
        int postId = post.getId();
        String postName = post.getName();
        Club club = post.getClub();
        int clubId = club.getId();
        String clubName = club.getName();

        ImageView icon = view_post_rank_month.findViewById(R.id.icon);
        TextView postRankMonthName = view_post_rank_month.findViewById(R.id.post_rank_month_name);
        // The month rank is enabled, with the coloured icon and primary text colour, only when the
        // club has an apply user who is the current session user. Otherwise it is disabled and
        // greyed, and a disabled view delivers no clicks, so a click cannot set rank 3.
        if (club.getApplyUser() != null && UserSession.isCurrentUser(club.getApplyUser())) {
            view_post_rank_month.setEnabled(true);
            icon.setImageResource(R.drawable.icon_top_yuebang);
            postRankMonthName.setTextColor(getColorById(R.color.color_primary));
        } else {
            view_post_rank_month.setEnabled(false);
            icon.setImageResource(R.drawable.icon_top_yuebang_grey);
            postRankMonthName.setTextColor(getColorById(R.color.color_small_text));
        }

        String top_post = String.format("将 <a href='#post_id=%d#'>#%s</a> 的帖子顶上 <a href='#interest_id=%d#'>#%s</a> CLUB头条", postId, postName, clubId, clubName);
        txt_name_top_post.setText(top_post);

        String top_interest = String.format("让 <a href='#interest_id=%d#'>#%s</a> 里的%d个成员看到", clubId, clubName, club.getBeFavoritedNum());
        txt_name_top_interest.setText(top_interest);

        // Maps the stored rank to a selector index, clamped at zero: rank 1 gives index 0.
        selectRank( (selectedRank - 1) < 0 ? 0 : (selectedRank - 1) );
        updateGoldText();
    }

    public void updateGoldText() {
        // Shows the cost of the stored rank, or "--" while no price is known, for example before
        // the info request returns.
        String cost = getGoldCost(selectedRank);
        if (TextUtils.isEmpty(cost)) {
            cost = "--";
        }

        if (TextUtils.isEmpty(cost)) {
            txt_submit.setEnabled(false);
            txt_submit.setTextColor(0xffe0ddd9);
        } else {
            txt_submit.setEnabled(true);
            txt_submit.setTextColor(getColorById(R.color.color_primary));
        }
        txt_gold.setText(cost);
    }

    /**
     * Shows the check icon only at the given index and clears it on every other child. Each child
     * must contain a selected_imge_view. An index outside the children clears every check.
     */
    public void selectRank(int index) {
        int childCount = post_top_selector.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = post_top_selector.getChildAt(i).findViewById(R.id.selected_imge_view);
            if (index == i) {
                imageView.setImageResource(R.drawable.icon_top_xuanze);
            } else {
                imageView.setImageDrawable(null);
            }
        }
        updateGoldText();
    }

    @OnClick({R.id.submit, R.id.post_rank_day, R.id.post_rank_week, R.id.post_rank_month, R.id.close})
    @Override
    public void onClick(View v) {
        // The base class sees each click first. Close has no case here, so its handling rests with
        // the base class.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.post_rank_day:
                selectedRank = 1;
                selectRank(0);
                break;
            case R.id.post_rank_week:
                selectedRank = 2;
                selectRank(1);
                break;
            case R.id.post_rank_month:
                selectedRank = 3;
                selectRank(2);
                break;
            case R.id.submit:
                submitTop();
                break;
        }
    }

    /**
     * Unknown ranks and missing keys both yield an empty string. For example, with only
     * cost_gold_week set to "30", rank 2 returns "30" and rank 1 returns "".
     */
    private String getGoldCost(int rank) {
        Object object = null;
        switch (rank) {
            case 1:
                object = goldCosts.get(COST_GOLD_DAY_KEY);
                break;
            case 2:
                object = goldCosts.get(COST_GOLD_WEEK_KEY);
                break;
            case 3:
                object = goldCosts.get(COST_GOLD_MONTH_KEY);
                break;
        }
        if (object == null) {
            object = "";
        }
        return String.valueOf(object);
    }

    private void requestTopInfo() {
        // The dialog is dismissed on both error and success, but only while the fragment is still
        // added, because the callback can arrive after it has been detached.
        showLoadingDialog();

        RequestParams params = RequestParams.create();
        params.put("id", post.getId());

        RequestBuilder.create(this)
                .get("http://api.example/post/top/push_info")
                .setParams(params)
                .setResponseClass(MapStringResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (isAdded()) {
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                        super.onJsonSuccess(request, result);
                        if (isAdded()) {
                            dismissLoadingDialog();
                            if (result.isSuccess()) {
                                // The data is cast to a string map and merged into goldCosts, then
                                // the price text is redrawn for the current rank.
                                Map<String, String> data = (Map<String, String>) result.getData();
                                goldCosts.putAll(data);
                                updateGoldText();
                            }
                        }
                    }
                });
    }

    private void submitTop() {
        showLoadingDialog();
        RequestParams params = RequestParams.create();
        params.put("id", post.getId());
        // Sends the price string from getGoldCost, which is an empty string when no price is
        // known.
        params.put("type", selectedRank);
        params.put("gold", getGoldCost(selectedRank));

        RequestBuilder.create(this)
                .get("http://api.example/post/top/push")
                .setParams(params)
                .setResponseClass(MapStringResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (isAdded()) {
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                        super.onJsonSuccess(request, result);
                        if (isAdded()) {
                            dismissLoadingDialog();
                            if (result.isSuccess()) {
                                ToastUtils.show(getActivity(), "置顶成功");

                                // Publishes a PostDetailHolder for this post on the default
                                // EventBus before closing the screen.
                                EventBus.getDefault().post(new PostDetailHolder(post));
                                goBack();
                            } else {
                                // A PST008 code, compared ignoring case, may carry a fresh cost
                                // map. If the response is a MapStringResponse, its data is merged
                                // and shown before the error toast; other codes only show the
                                // toast.
                                if ("PST008".equalsIgnoreCase(result.getCode())) {
                                    if (result instanceof MapStringResponse) {
                                        Map<String, String> data = ((MapStringResponse) result).getData();
                                        goldCosts.putAll(data);
                                        updateGoldText();
                                    }
                                    ToastUtils.show(getActivity(), Code.parse(getActivity(), result));
                                } else {
                                    ToastUtils.show(getActivity(), Code.parse(getActivity(), result));
                                }
                            }
                        }
                    }
                });
    }

}
