/*
 * Screen where a writer asks to cash out gold. onViewCreated wires the listeners and calls
 * loadConfig, which fetches the exchange configuration into applyInfo. refreshViews then fills the
 * labels from that configuration and the session user. Typing an amount triggers GoldInputWatcher,
 * which recomputes the money value and the rank label. submitApply checks the balance and the
 * minimum before sending the export request. On success it deducts the amount locally, posts the
 * updated user on EventBus and leaves the screen. applyInfo is shared by all of these and stays
 * null until the configuration loads, so most actions do nothing before then.
 */
package com.caltavan.nn.ui.my;

import android.app.Dialog;
import android.graphics.Paint;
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
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;

public class UIAuthApplyGoldFragment extends BaseFragment {

    /**
     * One dialog is shared by every request; showLoading and hideLoading both go through this
     * field.
     */
    private Dialog loadingDialog;
    /**
     * The view fields are public because the binder assigns them directly, and they are null again
     * after onDestroyView.
     */
    @Bind(R.id.user_apply_gold_num_value) public TextView userApplCountInMonth;// 本月申请次数
    @Bind(R.id.user_aplay_value) public TextView userAplay; // 当前绑定的收款账号
    @Bind(R.id.user_gold_value) public TextView userGold; // 当前拥有的牛币
    @Bind(R.id.user_user_exchange_rank_value) public TextView userExchangeRank;// 当前作者兑现等级
    @Bind(R.id.user_exchange_gold_value) public TextView userExchangeGold;// 当前作者可兑现牛币数量
    @Bind(R.id.user_apply_gold_value) public EditText userApplyGold;// 申请牛币数量
    @Bind(R.id.user_money_value) public TextView userApplyMoney;// 转换成的金额
    @Bind(R.id.user_gold_apply_hit) public TextView userApplyGoldHit;// 申请牛币提示

    /**
     * Configuration from the last successful loadConfig; it is read by refreshViews,
     * updateExchangeRank, submitApply and the input watcher.
     */
    private UserApplyGold applyInfo;

    public static void open(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, UIAuthApplyGoldFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root are not applied.
        View view = inflater.inflate(R.layout.ui_apply_gold, null);
        // Binding must happen here because onViewCreated already reads userApplCountInMonth.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleBar(view, getString(R.string.title_gold_apply));
        EditText editText = view.findViewById(R.id.user_apply_gold_value);
        editText.addTextChangedListener(new GoldInputWatcher());

        Paint paint = userApplCountInMonth.getPaint();
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // switched back on in the next line.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);

        // The fragment itself is the listener, and onClick picks the action by view id.
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.user_apply_gold_num_parent).setOnClickListener(this);
        view.findViewById(R.id.user_apply_gold_num_before).setOnClickListener(this);
        view.findViewById(R.id.user_apply_gold_num_value).setOnClickListener(this);
        view.findViewById(R.id.user_apply_gold_num_after).setOnClickListener(this);
        view.findViewById(R.id.user_exchange_rank_help).setOnClickListener(this);
        view.findViewById(R.id.user_exchange_gold_help).setOnClickListener(this);

        // Runs last because its callback writes into the views wired above.
        loadConfig();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void showLoading() {
        // A new dialog is built only when none is showing, so overlapping requests share one
        // dialog and the first hideLoading closes it for all of them.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if no request has ever shown a dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 加载牛币申请配置信息
     */
    public void loadConfig() {
        showLoading();

        RequestBuilder builder = RequestBuilder.create(this);
        builder.get("http://api.example/writer/gold/config")
                .setResponseClass(UserApplyGold.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        hideLoading();
                        showNetworkError(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<com.caltavan.nn.entity.response.Response> request, com.caltavan.nn.entity.response.Response response) {
                        super.onJsonSuccess(request, response);
                        // The response can be cast because setResponseClass asked for
                        // UserApplyGold; on failure the server message is shown and applyInfo
                        // keeps its old value.
                        if (response.isSuccess()) {
                            applyInfo = (UserApplyGold) response;
                            refreshViews();
                        } else {
                            showToastMessage(response.getMessage());
                        }
                        hideLoading();
                    }
                });
    }

    private void refreshViews() {
        UserApplyGold info = applyInfo;
        User user = UserSession.getCurrentUser();
        // The userGold check skips view updates when a response arrives after onDestroyView has
        // nulled the fields.
        if (user != null && userGold != null) {
            userGold.setText(user.getGold());
            UserMeta meta = user.getWriterInfo();
            if (meta != null) {
                userAplay.setText(meta.getPay_account());
            }
            // At first the rank reflects the user's exchangeable gold; the input watcher later
            // replaces it with the rank for the typed amount.
            updateExchangeRank(user.getExchangeGold());
            userExchangeGold.setText(user.getExchangeGold());
        }

        // The configuration labels are filled whether or not a user is in session.
        if (info != null) {
            userApplCountInMonth.setText(info.getTrade_times_in_month());
            userApplyGoldHit.setText(info.getNotice());
        }
    }

    private void updateExchangeRank(String gold) {
        UserApplyGold data = applyInfo;
        User user = UserSession.getCurrentUser();
        if (user != null) {
            // The rank is looked up from the configuration for the given amount; an empty result
            // shows the unknown-rank string instead.
            String user_exchange_rank = UserHelper.findRankByAmount(data, gold);
            if (TextUtils.isEmpty(user_exchange_rank)) {
                user_exchange_rank = getString(R.string.user_exchange_rank_unknow);
            }
            userExchangeRank.setText(user_exchange_rank);
        }
    }

    /**
     * The close view reaches this method through the binder; its id matches no case below, so only
     * super.onClick handles it.
     */
    @OnClick(R.id.close)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitApply();
                break;

            case R.id.user_apply_gold_num_parent:
            case R.id.user_apply_gold_num_before:
            case R.id.user_apply_gold_num_value:
            case R.id.user_apply_gold_num_after:
                // All four parts of the monthly-count row open the same history screen.
                GoldExportHistoryFragment.start(this);
                break;

            case R.id.user_exchange_rank_help:
                // Taps are ignored until the configuration has loaded with its data.
                if (applyInfo != null && applyInfo.getData() != null) {
                    GoldRankFragment.start(this, applyInfo);
                }
                break;

            case R.id.user_exchange_gold_help:
                ToastUtils.show(getActivity(), "兑现上限等于被打赏获取的牛币总额", ToastUtils.Duration.LONG);
                break;
        }
    }

    private void submitApply() {
        // Before the configuration has loaded or the balance is shown, a tap on submit does
        // nothing.
        if (applyInfo != null && !TextUtils.isEmpty(userGold.getText())) {
            if (TextUtils.isEmpty(userApplyGold.getText())) {
                // For an empty amount, the field's hint is shown as the prompt.
                showToastMessage(userApplyGold.getHint());
            } else {
                BigDecimal userGoldAccount = new BigDecimal(userGold.getText().toString());
                BigDecimal applyGoldAccount = new BigDecimal(userApplyGold.getText().toString());
                // Example: a balance of 100 and an input of 150 gives compareTo 1, so the
                // insufficient-balance toast is shown.
                if (applyGoldAccount.compareTo(userGoldAccount) > 0) {
                    showToastMessage("牛币余额不足");
                } else {
                    // The minimum is the getLess value of the top range; with a minimum of "50",
                    // an input of 30 gives compareTo -1 and shows the at-least toast.
                    GoldRange range = UserHelper.getTopGoldRange(applyInfo);
                    if (applyGoldAccount.compareTo(new BigDecimal(range.getLess())) < 0) {
                        showToast("至少转出" + range.getLess() + "牛币");
                    } else {
                        showLoading();

                        // A final copy is needed so the callback can deduct the same amount after
                        // the request returns.
                        final BigDecimal amount = applyGoldAccount;
                        RequestParams params = RequestParams.create();
                        // BigDecimal.toString normalizes the input, so typed "0100" is sent as
                        // "100".
                        params.put("gold", applyGoldAccount.toString());

                        RequestBuilder builder = RequestBuilder.create(this);
                        builder.get("http://api.example/writer/gold/export")
                                .setParams(params)
                                .send(new ResultCallback<Response>(this) {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On a network error the dialog is hidden and no message
                                        // is shown.
                                        super.onErrorResponse(error);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                        super.onJsonSuccess(request, response);
                                        if (response.isSuccess()) {
                                            // Balance and exchangeable gold are both reduced by
                                            // the same amount before the event, so subscribers
                                            // read the already updated session user.
                                            UserHelper.deductGold(amount.toString());
                                            UserHelper.deductExchangeGold(amount.toString());
                                            EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                                            showToastMessage("申请成功");
                                            goBack();
                                        } else {
                                            showToastMessage(response.getMessage());
                                        }
                                        hideLoading();
                                    }
                                });
                    }
                }
            }
        }
    }

    class GoldInputWatcher implements TextWatcher {

        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing before the configuration loads leaves the money and rank labels unchanged.
            if (applyInfo != null) {
                String amount = s.toString();
                // Each keystroke recomputes the money value from the raw text and shows the rank
                // for that amount.
                userApplyMoney.setText(UserHelper.calculateGoldAmount(applyInfo, amount));
                updateExchangeRank(amount);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
