/*
 * Screen for asking to export gold. When the view is created it loads the export config into
 * goldConfig and minGold, then fills in balance, account, level, limit and notice from the session
 * user. While the user types an amount, a text watcher compares it with minGold to enable or dim
 * the apply button, and shows the computed money value and matching level. Apply checks the amount
 * against the shown balance and the top range minimum, then sends the export request. On success
 * it deducts gold locally, posts a user-update event and redraws. The network callbacks stop early
 * once the fragment is detached.
 */
package com.caltavan.nn.ui.pay;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.GoldRange;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.UserMeta;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserApplyGold;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.my.GoldExportHistoryFragment;
import com.caltavan.nn.ui.my.GoldRankFragment;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;

/**
 * 转出牛币界面
 */
public class UIAuthApplyGoldFragment2 extends BaseFragment {

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.more_text)
    TextView moreText;
    @Bind(R.id.promptTv)
    TextView promptTv;
    @Bind(R.id.apply_num)
    TextView applyNum;
    @Bind(R.id.ali_account)
    TextView aliAccount;
    @Bind(R.id.user_gold)
    TextView userGoldTv;
    @Bind(R.id.apply_level)
    TextView applyLevel;
    @Bind(R.id.up_limit)
    TextView upLimit;
    @Bind(R.id.time_notice)
    TextView timeNotice;
    @Bind(R.id.mEdit)
    EditText mEdit;
    @Bind(R.id.user_money_value)
    TextView userMoneyValue;

    /**
     * Stays null until the config request succeeds. The text watcher, the level-help click and
     * submitExchange all do nothing while it is null.
     */
    private UserApplyGold goldConfig;

    /**
     * Threshold the text watcher compares typed amounts against. It is replaced by the server's
     * less_gold once the config loads, and it is parsed as a BigDecimal, so it must hold a plain
     * number.
     */
    private String minGold = "1000000";

    /**
     * Opens this screen in a DelegateFragmentActivity for a result delivered back to the given
     * fragment.
     */
    public static void start(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, UIAuthApplyGoldFragment2.class);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_apply_gold2, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding ran in onCreateView, and setOnClickListener makes a view clickable. Apply is
        // therefore disabled here, after binding, using the same color with lower alpha as its
        // dimmed look.
        moreText.setTextColor(Color.parseColor("#7C4ED5C7"));
        moreText.setClickable(false);
        title.setText("转出牛币");
        moreText.setText("申请");
        // The watcher below ignores input until goldConfig is set, so anything typed before the
        // config response arrives changes nothing on screen.
        loadConfig();
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with minGold "500", typing "499" compares below 0, so the prompt shows
                // and apply stays dimmed and unclickable. Typing "500" compares equal, which
                // counts as enough, so the prompt hides and apply is enabled.
                if (goldConfig != null && !TextUtils.isEmpty(s)) {
                    String temp = s.toString();
                    BigDecimal max = new BigDecimal(temp);
                    BigDecimal low = new BigDecimal(minGold);
                    if (max.compareTo(low) >= 0) {
                        promptTv.setVisibility(View.INVISIBLE);
                        moreText.setTextColor(Color.parseColor("#4ED5C7"));
                        moreText.setClickable(true);
                    } else {
                        promptTv.setVisibility(View.VISIBLE);
                        moreText.setTextColor(Color.parseColor("#7C4ED5C7"));
                        moreText.setClickable(false);
                    }
                    // Money value and level are refreshed on every non-empty change, whichever
                    // branch ran above.
                    userMoneyValue.setText(UserHelper.calculateGoldAmount(goldConfig, temp));
                    showApplyLevel(temp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, so late network callbacks must not touch views without
        // checking.
        ButterKnife.unbind(this);
    }

    /**
     * One handler for all five ids; the switch picks the action from the clicked view's id.
     */
    @OnClick({R.id.close, R.id.gold_apply_history, R.id.apply_level_help, R.id.up_limit_help, R.id.more_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.more_text:
                submitExchange();
                break;
            case R.id.gold_apply_history:
                GoldExportHistoryFragment.start(this);
                break;
            case R.id.apply_level_help:
                // The rank screen receives the whole config, so it opens only once the config and
                // its data are present.
                if (goldConfig != null && goldConfig.getData() != null) {
                    GoldRankFragment.start(this, goldConfig);
                }
                break;
            case R.id.up_limit_help:
                showUpLimitDialog();
                break;
        }
    }

    private void showUpLimitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("兑现上限等于被打赏获取的牛币总额");
        builder.setPositiveButton("确定", null);
        builder.create();
        builder.show();
    }


    /**
     * Shows the loading dialog and fetches the export config. On success it stores the config and
     * its minimum, then fills the views through refreshUserInfo. On a failed result it toasts the
     * server message.
     */
    public void loadConfig() {
        showLoadingDialog();
        RequestBuilder.create(this)
                .get("http://api.example/writer/gold/config")
                .setResponseClass(UserApplyGold.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadingDialog();
                        showNetworkError(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                        super.onJsonSuccess(request, result);
                        if (!isAdded()) {
                            return;
                        }

                        if (result.isSuccess()) {
                            goldConfig = (UserApplyGold) result;
                            // From here on the text watcher and promptTv use the server's minimum
                            // instead of the initial default.
                            minGold = goldConfig.getLess_gold();
                            refreshUserInfo();
                        } else {
                            showToastMessage(result.getMessage());
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Fills the screen from the session user and the config. submitExchange calls it again after a
     * successful export to show the deducted amounts.
     */
    private void refreshUserInfo() {
        if (goldConfig == null) {
            return;
        }

        User user = UserSession.getCurrentUser();
        // userGoldTv is null after onDestroyView, so this also skips a refresh after the view is
        // gone.
        if (user != null && userGoldTv != null) {
            userGoldTv.setText(user.getGold());
            UserMeta userMeta = user.getWriterInfo();
            if (userMeta != null) {
                aliAccount.setText(userMeta.getPay_account());
            }
            // Without typed input, the level shown is the one for the user's exchangeable gold,
            // which is also shown as the upper limit.
            showApplyLevel(user.getExchangeGold());
            upLimit.setText(user.getExchangeGold());
        }

        if (goldConfig != null) {
            applyNum.setText(goldConfig.getTrade_times_in_month());
            timeNotice.setText(goldConfig.getNotice());
        }

        // The prompt hidden or shown by the text watcher takes its minimum from the config.
        String temp = String.format("牛币不足%s,无法提现", goldConfig.getLess_gold());
        promptTv.setText(temp);

    }

    /**
     * Looks up the rank name for an amount in the config's ranges, falling back to a string
     * resource when no name is found. The label is left unchanged when no user is in session.
     */
    private void showApplyLevel(String goldNum) {
        UserApplyGold config = goldConfig;
        User user = UserSession.getCurrentUser();

        if (user != null) {
            String levelName = UserHelper.findRankByAmount(config, goldNum);
            if (TextUtils.isEmpty(levelName)) {
                levelName = getString(R.string.user_exchange_rank_unknow);
            }

            applyLevel.setText(levelName);
        }
    }

    /**
     * Validates in order: config loaded and balance shown, amount entered, amount not above
     * balance, amount not below the top range's minimum. Only then does it send the export
     * request.
     */
    private void submitExchange() {
        if (goldConfig == null || TextUtils.isEmpty(userGoldTv.getText())) {
            return;
        }

        if (TextUtils.isEmpty(mEdit.getText())) {
            showToastMessage("请输入提现牛币数");
            return;
        }

        // The balance is parsed from the text refreshUserInfo put on screen, not read from the
        // user object. Example: balance "800" and input "900" compares above 0, so the request is
        // not sent.
        BigDecimal gold = new BigDecimal(userGoldTv.getText().toString());
        final BigDecimal exchangeGold = new BigDecimal(mEdit.getText().toString());

        if (exchangeGold.compareTo(gold) > 0) {
            showToastMessage("牛币余额不足");
            return;
        }

        // This minimum comes from the top gold range, which can differ from minGold used by the
        // text watcher.
        GoldRange range = UserHelper.getTopGoldRange(goldConfig);
        if (exchangeGold.compareTo(new BigDecimal(range.getLess())) < 0) {
            showToast("至少转出" + range.getLess() + "牛币");
            return;
        }


        showLoadingDialog();
        RequestParams params = RequestParams.create();
        // The amount travels as a query parameter on a GET request, in the BigDecimal's string
        // form.
        params.put("gold", exchangeGold.toString());
        RequestBuilder.create(this)
                .get("http://api.example/writer/gold/export")
                .setParams(params)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!isAdded()) {
                            return;
                        }

                        showNetworkError(error);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                        super.onJsonSuccess(request, result);
                        if (!isAdded()) {
                            return;
                        }

                        if (result.isSuccess()) {
                            // Both local totals are deducted before the event is posted, so
                            // listeners and the redraw below see the reduced values.
                            UserHelper.deductGold(exchangeGold.toString());
                            UserHelper.deductExchangeGold(exchangeGold.toString());

                            // 提交成功发布用户更新事件
                            EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                            refreshUserInfo();
                            showAlertDialog("您的牛币转出申请已成功提交，请耐心等待官方审核。");
                        } else {
                            showAlertDialog(result.getMessage());
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Uses the activity as context. A callback that reached this point has already checked
     * isAdded.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        builder.create();
        builder.show();
    }
}
