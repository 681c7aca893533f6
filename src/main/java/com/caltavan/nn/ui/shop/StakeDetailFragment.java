/*
 * Shows one stake's detail as a header above a list that the parent list fragment loads, and lets
 * the user bet on its options, read the rules, open comments and share a win image. The stake
 * arrives as the serializable "stake" argument set by the two launch helpers. onCreate reads it,
 * buildRequestParams adds its id to each page request, and handleResponse replaces it with the
 * server copy and rebinds the header. bindStakeDetail fills the whole header: title, image,
 * countdown, pool total, win line and one row per option, and onStakeSelected calls it again after
 * a bet. Sharing draws text onto a bundled image, writes it to a JPEG on a background thread, then
 * opens the share window on the UI thread.
 */
package com.caltavan.nn.ui.shop;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Stake;
import com.caltavan.nn.entity.StakeOption;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.StakeDetailResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.window.StakeBetWindow;
import com.caltavan.nn.ui.window.StakeRuleWindow;
import com.caltavan.nn.ui.window.StakeShearWindow;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.IconTextView;
import com.caltavan.nn.wdget.RoundRectangleTextView;
import com.caltavan.nn.wdget.StakeProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stake详情页面--中心内容区有一个顶部Header
 * Header内容包括Stake的基本信息和投票区域
 */
public class StakeDetailFragment extends UIStakeListFragment implements StakeBetWindow.StakeSelectListener {


    /**
     * Countdown that updates the header label. startCountDown cancels the previous one first, so
     * rebinding the header does not leave two timers writing to the same TextView.
     */
    private CountDownTimer countDownTimer;

    /**
     * Stake shown in the header. It starts as the launch argument and is replaced by the server
     * copy in handleResponse; the countdown end time, the comment post and the share image all
     * read it.
     */
    private Stake stake;
    /**
     * Comment target, built from the stake on first use by getCommentPost and reused after that.
     */
    private Post post;

    /**
     * The "fname" entry carries this class name for the delegate activity, and the "stake" key
     * must match the key onCreate reads back.
     */
    public static void launchFromContext(Context context, Stake stake) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("stake", stake);
        arguments.putString("fname", StakeDetailFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(context, arguments);
    }

    /**
     * Builds the same arguments as launchFromContext but starts through the for-result variant
     * with the calling fragment.
     */
    public static void launchFromFragment(Fragment fragment, Stake stake) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("stake", stake);
        arguments.putString("fname", StakeDetailFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The endpoint and the response class are set before any load, so the parent's request is
        // parsed as a StakeDetailResponse, which handleResponse checks for.
        setApiPath("http://club.example/lottery/top/index");
        setEntityClass(StakeDetailResponse.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, stake stays null; bindStakeDetail then fills nothing and the
            // request goes out without lottery_id.
            Object function = bundle.getSerializable("stake");
            stake = (Stake) function;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        // lottery_id limits the paging request to this stake; when there is no stake, the parent's
        // params are sent unchanged.
        PagingParams params = super.buildRequestParams(page);
        if (stake != null) {
            params.put("lottery_id", stake.getId());
        }
        return params;
    }

    @Override
    protected void onModeLoad(int modeId) {
        // The adapter is attached first, and the page load is then started against that same
        // adapter.
        setAdapter(getStakeAdapter());
        onLoadNextPage(getRequestHelper(), getStakeAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both refresh and load-more are disabled after the parent's view setup, so this screen
        // relies on the load started in onModeLoad.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    @Override
    protected void setupTitle(TemplateTitle title) {
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        title.setTitleText("种种详情");
        title.setMoreImg(R.drawable.ic_more_horiz_black_2x);
        title.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 opens the share window anchored to the list; shareStake uses mode 1
                // together with the stake once its image is saved.
                showShearWindow(0, getRecyclerView());
            }
        });
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        // headerView must be assigned before bindStakeDetail runs, because every header child is
        // looked up through it. If stake is still null here, only the font is applied, and a later
        // response fills in the rest.
        headerView = inflater.inflate(R.layout.item_stake_detail_header, null, false);
        //绑定Stake详情信息
        bindStakeDetail(stake);
        return headerView;
    }

    private void bindStakeDetail(Stake data) {
        // Views are looked up on every call, so the method can safely run several times: at header
        // creation, after the response and after a bet.
        TextView title = headerView.findViewById(R.id.title);
        ImageView stakeImage = headerView.findViewById(R.id.stakeImage);
        TextView countDownTime = headerView.findViewById(R.id.countDownTime);
        TextView content = headerView.findViewById(R.id.content);
        TextView goldPool = headerView.findViewById(R.id.goldPool);
        TextView commentBtn = headerView.findViewById(R.id.commentBtn);

        // The asset font is loaded on every bind and applied to the pool label even when data is
        // null.
        Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(), "font/arvoregular.ttf");
        goldPool.setTypeface(typeFace);

        // Everything below needs a stake; with null, the header keeps its layout defaults.
        if (data != null) {
            //标题
            title.setText(data.getTitle());
            //图片
            Glide.with(getContext()).load(data.getImage()).centerCrop().into(stakeImage);
            //标注时间
            startCountDown(data.getStatus(), countDownTime);
            //描述
            content.setText(data.getContent());
            //奖池累积
            goldPool.setText(Html.fromHtml(String.format("奖池累积 <font color='#4ed5c7'>%s</font> 牛币", CommonUtils2.insertSeparator(data.getGold_pool(), ",", 3))));
            // The fragment itself is the click listener; onClick dispatches on the view id.
            commentBtn.setOnClickListener(this);
            // The win line and option rows depend on status, bet_status and win_status, so both
            // are rebuilt on every bind.
            bindChargeState(data);
            bindOptions(data);
        }
    }

    /**
     * 绑定中奖入账状态
     */
    private void bindChargeState(Stake data) {
        // The charge line is shown only when status is 3 and bet_status is 1. Every other
        // combination hides it, which also clears it when a rebind leaves that state.
        LinearLayout stakeInChargeLine = headerView.findViewById(R.id.stakeInChargeLine);
        if (data.getStatus() == 3) {
            if (data.getBet_status() == 1) {
                stakeInChargeLine.setVisibility(View.VISIBLE);
                ImageView chargeStateIcon = headerView.findViewById(R.id.chargeStateIcon);
                TextView chargeStateTv = headerView.findViewById(R.id.chargeStateTv);
                TextView chargeContentTv = headerView.findViewById(R.id.chargeContentTv);
                RoundRectangleTextView flaunt = headerView.findViewById(R.id.flaunt);
                // win_status 1 shows the credited win_goold with separators and enables the flaunt
                // button. Any other value shows the failure text, removes the button's listener
                // and hides it.
                if (data.getWin_status() == 1) {
                    chargeStateIcon.setImageResource(R.drawable.stake_in_charge_image);
                    chargeStateTv.setText("种种成功啦!");
                    chargeContentTv.setText(Html.fromHtml(String.format("<font color='#4ed5c7'>%s</font> 牛币已经入账", CommonUtils2.insertSeparator(data.getWin_goold(), ",", 3))));
                    flaunt.setOnClickListener(this);
                    flaunt.setVisibility(View.VISIBLE);
                } else {
                    chargeStateIcon.setImageResource(R.drawable.stake_no_charge_image);
                    chargeStateTv.setText("种种失败...");
                    chargeContentTv.setText("看花眼了,下次要擦亮眼睛啊！");
                    flaunt.setOnClickListener(null);
                    flaunt.setVisibility(View.GONE);
                }
            } else {
                stakeInChargeLine.setVisibility(View.GONE);
            }
        } else {
            stakeInChargeLine.setVisibility(View.GONE);
        }
    }

    /**
     * Stake详情中的倒计时
     * 状态1时显示结束倒计时
     */
    private void startCountDown(int status, final TextView countDownTime) {
        // Cancelling first is needed because the header can be rebound while a countdown runs;
        // otherwise the old timer keeps ticking against the same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A status other than 1, 2 or 3 leaves the label's text and colour as they were.
        switch (status) {
            case 1://设置结束倒计时
                // The duration is taken once from end_at. Each tick recomputes the text from the
                // clock rather than from millisUntilFinished, so the label follows the real end
                // time.
                final long millisInFuture = getRemainingMillis();
                countDownTime.setBackgroundColor(Color.parseColor("#4ed5c7"));
                countDownTime.setText("结束倒计时 " + getCountDownText());
                // Ticks once a second. A remaining time of 0 still creates the timer, and
                // CountDownTimer then calls onFinish right away.
                countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer can outlive the fragment's attachment; once the fragment is
                        // detached, the timer cancels itself instead of touching the view.
                        if (isAdded()) {
                            countDownTime.setText("结束倒计时 " + getCountDownText());
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On finish, the label switches to the same colour and text that status 2
                        // uses, without requesting the stake again.
                        if (isAdded()) {
                            countDownTime.setBackgroundColor(Color.parseColor("#d8b04f"));
                            countDownTime.setText("统计中，等待开奖...");
                        }
                    }
                };
                countDownTimer.start();
                break;
            case 2://统计中
                countDownTime.setBackgroundColor(Color.parseColor("#d8b04f"));
                countDownTime.setText("统计中，等待开奖...");
                break;
            case 3://已揭晓
                countDownTime.setBackgroundColor(Color.parseColor("#e0ddd9"));
                countDownTime.setText("已揭晓");
                break;
        }
    }

    /**
     * 绑定投票选项
     */
    private void bindOptions(final Stake stake) {
        // With no stake or an empty option list, the method returns and leaves any existing rows
        // as they are.
        if (stake == null)
            return;
        final List<StakeOption> options = stake.getOption();
        if (isCollectionEmpty(options))
            return;

        LinearLayout optionLine = headerView.findViewById(R.id.optionLine);
        // Old rows are removed so that rebinding after a response or a bet does not append
        // duplicates.
        if (optionLine.getChildCount() > 0) {
            optionLine.removeAllViews();
        }

        int optionCount = options.size();
        String[] colorArray = getResources().getStringArray(R.array.stake_color);
        for (int index = 0; index < optionCount; index++) {
            // Colours cycle through the first nine entries of stake_color by row index: index 9
            // gives 9 % 9 = 0, so the tenth option reuses the first option's colour.
            final int iconColor = Color.parseColor(colorArray[index % 9]);
            View root = getLayoutInflater().inflate(R.layout.item_stake_option, null, false);
            //整个选项
            LinearLayout optionRoot = root.findViewById(R.id.optionRoot);
            //选项名称
            IconTextView optionName = root.findViewById(R.id.optionName);
            //投注按钮
            RoundRectangleTextView bet = root.findViewById(R.id.bet);
            //进度
            StakeProgressView progress = root.findViewById(R.id.progress);
            //奖池累积标签
            TextView optionGoldPool = root.findViewById(R.id.optionGoldPool);
            //赌博规则
            ImageView gambling_rules = root.findViewById(R.id.gambling_rules);

            //--已下注显示
            TextView userOddGold = root.findViewById(R.id.userOddGold);
            //赔率
            TextView proportion = root.findViewById(R.id.proportion);
            //已下注显示
            LinearLayout betLine = root.findViewById(R.id.betLine);

            final StakeOption option = options.get(index);

            // There are three row states: the user bet on this option, the user bet on another
            // option, or the user has not bet. Only the first shows the bet line with the user's
            // amount and a top-up button.
            if (stake.getBet_status() == 1 && option.getStatus() == 1) {//已下注该选项：可追加下注,已下注金额超过380000达到上限//show
                optionRoot.setBackgroundColor(Color.parseColor("#f8f8f8"));
                betLine.setVisibility(View.VISIBLE);
                userOddGold.setText(Html.fromHtml(String.format("恭喜您!已成功种种 <font color='#4ed5c7'>%s</font> 牛币。", CommonUtils2.formatCompactNumber(option.getStake_user_gold()))));
                bet.setText("追加种种");
                // Top-ups stop once the user's amount on this option exceeds 380000: the button
                // turns grey and loses its listener. Exactly 380000 still allows a top-up, because
                // isGreaterThan is strict.
                if (isGreaterThan(option.getStake_user_gold(), "380000")) {//如果已下注金额大于设置的上限
                    bet.setBgColor(Color.parseColor("#e0ddd9"));
                    bet.setOnClickListener(null);
                } else {
                    bet.setBgColor(iconColor);
                    bet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fragment is passed as the listener, so onStakeSelected can
                            // rebind the header with the stake the window returns.
                            StakeBetWindow.show(getActivity(), stake, option, StakeDetailFragment.this);
                        }
                    });
                }
            } else if (stake.getBet_status() == 1) {// 已下注：已下注别的选项-----该选项不能下注//hide
                optionRoot.setBackgroundColor(Color.parseColor("#ffffff"));
                bet.setText("种种");
                bet.setBgColor(Color.parseColor("#e0ddd9"));
                bet.setOnClickListener(null);
                betLine.setVisibility(View.GONE);
            } else {//未选择下注的任何选项：下注任意选项//hide
                optionRoot.setBackgroundColor(Color.parseColor("#ffffff"));
                bet.setText("种种");
                bet.setBgColor(iconColor);
                bet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StakeBetWindow.show(getActivity(), stake, option, StakeDetailFragment.this);
                    }
                });
                betLine.setVisibility(View.GONE);
            }


            // Empty amounts fall back to "0" before they are parsed as BigDecimal.
            String stakeGold = option.getStake_gold();
            String goldPool = stake.getGold_pool();
            if (TextUtils.isEmpty(stakeGold)) {
                stakeGold = "0";
            }
            if (TextUtils.isEmpty(goldPool)) {
                goldPool = "0";
            }
            BigDecimal stakeGoldDecimal = new BigDecimal(stakeGold);
            BigDecimal goldPoolDecimal = new BigDecimal(goldPool);
            // The bar shows this option's share of the whole pool, truncated to two decimals; for
            // example, 1234 of 5000 is 0.2468, which is set as 0.24. A pool of zero or less skips
            // the division and sets 0.
            if (goldPoolDecimal.compareTo(new BigDecimal("0")) > 0) {
                progress.setProgress(stakeGoldDecimal.divide(goldPoolDecimal, 2, BigDecimal.ROUND_DOWN).floatValue());
            } else {
                progress.setProgress(0);
            }
            progress.setProgressColor(iconColor);
            // The label shows the option's pool with separators and the count of users on it, and
            // the proportion text shows the odds string as received.
            optionGoldPool.setText(String.format("%s牛币 (%d人种种)", CommonUtils2.insertSeparator(option.getStake_gold(), ",", 3), option.getStake_user_num()));
            proportion.setText("当前种1得" + option.getOdds());

            // Every row's rules icon routes to onClick, which opens the rules window.
            gambling_rules.setOnClickListener(this);

            // The row is added first; the closed-state changes below then adjust views that are
            // already in optionLine.
            optionLine.addView(root);

            // For status 2 or 3, betting is closed. The button, odds and rules icon are hidden,
            // and the background is reset to white, which overrides the grey set above for the
            // user's own option.
            if (stake.getStatus() == 3 || stake.getStatus() == 2) {//已停止下注
                optionRoot.setBackgroundColor(Color.parseColor("#ffffff"));
                bet.setVisibility(View.GONE);
                proportion.setVisibility(View.GONE);
                gambling_rules.setVisibility(View.GONE);
                // After status 3, a winning option gets icon config (2,1) if the user's bet is on
                // it and (2,2) otherwise; all other options get (0,0).
                if (stake.getStatus() == 3) {//--------已揭晓
                    if (option.getStatus() == 1 && option.getWin_status() == 1) {
                        optionName.setIconConfig(2, 1);
                    } else if (option.getWin_status() == 1) {
                        optionName.setIconConfig(2, 2);
                    } else {
                        optionName.setIconConfig(0, 0);
                    }
                } else {
                    optionName.setIconConfig(0, 0);
                }
                // Options whose win_status is not 1 get a grey bar.
                if (option.getWin_status() != 1) {//失败
                    progress.setProgressColor(Color.parseColor("#b9b9b9"));
                }

                // When the user placed no bet, every closed row gets a grey bar and icon config
                // (0,0), replacing whatever was chosen above.
                if (stake.getBet_status() != 1) {//你未下注
                    progress.setProgressColor(Color.parseColor("#b9b9b9"));
                    optionName.setIconConfig(0, 0);
                }
            } else {
                // While betting is open, no icon config is set on the option name.
                optionName.setIconConfig(0, 0);
            }
            // Rows are numbered from 1, in list order.
            optionName.setText((index + 1) + "." + option.getOption_name());
        }
    }

    /**
     * Parses end_at as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. If parsing fails,
     * the end becomes now, and an end in the past is clamped to 0, so the result is never
     * negative.
     */
    private long getRemainingMillis() {
        String end = stake.getEnd_at();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate = null;
        try {
            endDate = simpleDateFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (endDate == null) {
            endDate = new Date();
        }
        long remainingMillis = endDate.getTime() - System.currentTimeMillis();
        remainingMillis = remainingMillis < 0 ? 0 : remainingMillis;
        return remainingMillis;
    }

    private String getCountDownText() {
        long millis = getRemainingMillis();
        // The milliseconds are truncated to whole seconds: 90500 ms becomes 90 s.
        int remainingSeconds = (int) (millis / 1000);
        return formatDuration(remainingSeconds);
    }

    /**
     * 将秒数格式化为 时:分:秒
     */
    private String formatDuration(int remainingSeconds) {
        // Hours are not wrapped into days: 90061 s gives 25 h, 1501 − 1500 = 1 min and 90061 −
        // 90000 − 60 = 1 s, shown as "25:01:01". Parts under 10 get a leading zero.
        int hours = remainingSeconds / 3600;
        int minutes = remainingSeconds / 60 - (hours * 60);
        int seconds = remainingSeconds - (hours * 60 * 60) - (minutes * 60);

        String hoursText = hours < 10 ? "0" + String.valueOf(hours) : String.valueOf(hours);
        String minutesText = minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
        String secondText = seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
        return hoursText + ":" + minutesText + ":" + secondText;
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the comment button, every row's rules icon and the flaunt
        // button; any other id is ignored.
        switch (v.getId()) {
            case R.id.commentBtn:
                // Comments open against the cached Post that getCommentPost builds.
                UIStakeCommentFragment.start(this, getCommentPost());
                break;
            case R.id.gambling_rules://赌博规则
                StakeRuleWindow.show(this);
                break;
            case R.id.flaunt://分享炫耀
                shareStake();
                break;
        }
    }

    private void showShearWindow(int shearMode, View targetView) {
        // Each call creates a new share window with the given mode and anchor view.
        StakeShearWindow.create(this)
                .setShearMode(shearMode)
                .setTargetView(targetView)
                .show();
    }

    /**
     * A strict numeric comparison through BigDecimal: "380000.5" exceeds "380000", but "380000"
     * does not. An empty string on either side gives false, and non-numeric text makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    private boolean isGreaterThan(String strNum1, String strNum2) {
        boolean isGreaterThan = false;
        if (!TextUtils.isEmpty(strNum1) && !TextUtils.isEmpty(strNum2)) {
            isGreaterThan = new BigDecimal(strNum1).compareTo(new BigDecimal(strNum2)) > 0;
        }
        return isGreaterThan;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // The parent handles the response first; the header is only touched while the fragment is
        // attached.
        super.handleResponse(request, response);
        if (isAdded()) {
            if (response instanceof StakeDetailResponse) {
                // A null lottery keeps the previous stake and header. A non-null one replaces the
                // field, so the countdown and sharing then read the server data.
                Stake data = ((StakeDetailResponse) response).getLottery();
                if (data != null) {
                    stake = data;
                    bindStakeDetail(data);
                }
                //当相关种种中没有内容的时候，隐藏”更多种种“按钮
                if (isCollectionEmpty(((StakeDetailResponse) response).getData())) {
                    // An empty related list hides the "more" entry in the header.
                    headerView.findViewById(R.id.moreStake).setVisibility(View.GONE);
                }
            }
            // Empty mode is switched off after every response handled while the fragment is
            // attached, whatever the list holds.
            getStakeAdapter().setEmptyMode(false);
        }
    }

    @Override
    public void onStakeSelected(Stake data) {
        // Called back from StakeBetWindow after a bet; the header is rebound from the stake passed
        // in, but only while the fragment is attached.
        if (isAdded()) {
            bindStakeDetail(data);
        }
    }

    public Post getCommentPost() {
        // The post is created on the first call and cached. It takes the stake id as both id and
        // postId, with comment type 6 and type 1; with no stake, it stays without those fields.
        if (post == null) {
            post = new Post();
            if (stake != null) {
                post.setId(stake.getId());
                post.setPostId(stake.getId());
                post.setCommentType(6);
                post.setType(1);
            }

        }
        return post;
    }

    /**
     * 分享种种
     */
    private void shareStake() {
        // Does nothing when the fragment has no view or the stake has no option list.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        String selectedOption = null;
        String winGold = stake.getWin_goold();
        List<StakeOption> options = stake.getOption();
        if (options == null) {
            return;
        }
        // The loop keeps the name of the last option whose status is 1.
        for (int index = 0; index < options.size(); index++) {
            //取已下注选项的名称
            selectedOption = options.get(index).getStatus() == 1 ? options.get(index).getOption_name() : selectedOption;
        }

        String staketitle = stake.getTitle() + "我投给了：";
        String option = "“" + selectedOption + "”";
        String gold = winGold + " 牛币";

        // The background is loaded as a mutable RGB_565 copy, so the Canvas can draw onto it.
        Bitmap bitmap = loadBitmapResource(R.drawable.flaunt_image);
        final Canvas canvas = new Canvas(bitmap);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#333333"));
        // Every text block wraps at 844 bitmap pixels and starts at x 118.
        int textContentWidth = 844;
        textPaint.setTextSize(DensityUtils.dpToPx(getContext(), 20));
        canvas.translate(118, 650);
        StaticLayout staticLayout = new StaticLayout(staketitle, textPaint, textContentWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        staticLayout.draw(canvas);

        textPaint.setTextSize(DensityUtils.dpToPx(getContext(), 30));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Each translate pair undoes the previous y and moves to the next absolute y: the title at
        // 650, the option at 910, "我获得了" at 1195 and the amount 100 below that at 1295, with x
        // staying at 118.
        canvas.translate(0, -650);
        canvas.translate(0, 910);
        StaticLayout optionLayout = new StaticLayout(option, textPaint, textContentWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        optionLayout.draw(canvas);

        StaticLayout winGoldTextLayout = new StaticLayout("我获得了", textPaint, textContentWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        canvas.translate(0, -910);
        canvas.translate(0, 1195);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(DensityUtils.dpToPx(getContext(), 22));
        winGoldTextLayout.draw(canvas);

        canvas.translate(0, 100);
        //改变字体样式
        Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(), "font/arvoregular.ttf");
        textPaint.setTypeface(typeFace);
        textPaint.setTextSize(DensityUtils.dpToPx(getContext(), 22));
        StaticLayout goldInputLayout = new StaticLayout(gold, textPaint, textContentWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        goldInputLayout.draw(canvas);

        canvas.save();
        canvas.restore();

        // Saving and sharing run asynchronously; this method returns before the file is written.
        saveAndShare(bitmap);
    }

    /**
     * 将绘制好的Bitmap保存到本地，保存成功后弹出分享窗口
     */
    public void saveAndShare(final Bitmap bitmap) {

        // The JPEG always goes to the same file name in this directory, so each share overwrites
        // the last image.
        final File directory = Niuren.getDuangNiuExternalStoragePublicDirectory();
        // Compression and file writing run on a Bolts background task, and its Boolean result
        // decides whether the share window opens.
        Task.callInBackground(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Boolean success;
                try {
                    FileOutputStream out = new FileOutputStream(new File(directory, "shearCommodity.jpg"));
                    if (out != null) {
                        // Writes a JPEG at quality 100; the RGB_565 bitmap has no alpha channel to
                        // lose.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        success = true;
                    } else {
                        success = false;
                    }
                } catch (IOException e) {
                    // An IOException makes the task return false, so no share window opens.
                    success = false;
                }
                return success;
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                if (((Boolean) task.getResult()).booleanValue()) {
                    StakeShearWindow.create(StakeDetailFragment.this)
                            .setShearMode(1)
                            .setStake(stake)
                            .show();
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Decodes the raw resource stream as RGB_565 and returns a mutable copy, because Canvas needs
     * a mutable bitmap to draw on.
     */
    public Bitmap loadBitmapResource(int resourceId) {
        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        opts2.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(getContext().getResources().openRawResource(resourceId), null, opts2)
                .copy(Bitmap.Config.RGB_565, true);
    }

}
