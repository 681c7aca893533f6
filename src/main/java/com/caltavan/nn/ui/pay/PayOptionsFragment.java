/*
 * Lets the user choose Alipay or WeChat to pay for a gold amount passed in under the "gold"
 * argument. Each button shows a loading dialog and builds a payment object with this fragment as
 * its listener and the gold amount as its pay id. The four listener callbacks close the dialog and
 * show a toast. Success, pending and failure also post a StatusResult event carrying the gold
 * amount, and success additionally credits the gold locally and posts the current user.
 */
package com.caltavan.nn.ui.pay;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.StatusResult;
import com.caltavan.nn.ui.pay.alipay.AlipayPayTask;
import com.caltavan.nn.ui.pay.wechat.WeChatPayHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付方式选择界面
 */

public class PayOptionsFragment extends BaseFragment implements PayTaskListener {
    /**
     * Read from the "gold" argument in onCreate and null without arguments; it serves as both the
     * pay id and the event payload.
     */
    private String goldAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            goldAmount = bundle.getString("gold");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The gold value travels under the "gold" key that onCreate reads back.
     */
    public final static void start(Fragment fragment, String gold) {
        Bundle bundle = new Bundle();
        bundle.putString("gold", gold);
        DelegateFragmentActivity.startFragmentForResult(fragment, PayOptionsFragment.class, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayoutDetached(R.layout.ui_pay_options, null);
        view.findViewById(R.id.alipay).setOnClickListener(this);
        view.findViewById(R.id.pay_weixin).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, "支付方式");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.alipay:
                // Any listener callback or onResume dismisses this dialog.
                showLoadingDialog();
                AlipayPayTask alipayPayTask = new AlipayPayTask(this);
                alipayPayTask.setListener(this);
                alipayPayTask.setPayId(goldAmount);

                break;
            case R.id.pay_weixin:
                showLoadingDialog();
                WeChatPayHandler weChatPayHandler = new WeChatPayHandler(this);
                weChatPayHandler.setListener(this);
                weChatPayHandler.setPayId(goldAmount);
                break;
        }
    }


    /**
     * Posts to a Handler on the calling thread's looper; the posted Runnable has an empty body, so
     * running it has no effect.
     */
    private void postNoop() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess(PayTask task) {
        dismissLoadingDialog();
        // Gold is credited locally only when a user is in session, but the CurrentUserHolder event
        // below is posted either way, possibly holding null.
        if (UserSession.getCurrentUser() != null) {
            UserHelper.addGold(goldAmount);
        }
        // The status event goes out before the user event.
        EventBus.getDefault().post(new StatusResult(goldAmount, StatusResult.PayStatus.SUCCES));
        EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
        showToastMessage("支付成功");
        postNoop();
    }

    @Override
    public void onPaying(PayTask task) {
        dismissLoadingDialog();
        EventBus.getDefault().post(new StatusResult(goldAmount, StatusResult.PayStatus.PAYING));
        showToastMessage("支付结果确认中");
        postNoop();
    }

    @Override
    public void onFailed(PayTask task) {
        dismissLoadingDialog();
        EventBus.getDefault().post(new StatusResult(goldAmount, StatusResult.PayStatus.FIAL));
        showToastMessage("支付失败");
        postNoop();
    }

    @Override
    public void onError(PayTask task, Object error) {
        dismissLoadingDialog();
        // The error is untyped: a VolleyError shows a network error, a Response shows its message,
        // and anything else only closes the dialog.
        if (error instanceof VolleyError) {
            showNetworkError((VolleyError) error);
        } else if (error instanceof Response) {
            showToastMessage(((Response) error).getMessage());
        }
        postNoop();
    }
}
