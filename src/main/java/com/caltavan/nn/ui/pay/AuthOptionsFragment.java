/*
 * Starts Alipay authorization for the user and then has the server check the returned
 * authorization; the WeChat option only shows a not-supported toast. A click on the Alipay button
 * shows a loading dialog and runs an AliAuthTask whose callback dismisses the dialog. On success
 * that callback passes the auth info to checkAlipayAuth, which posts it together with the current
 * user id. The dialog is also dismissed each time the fragment resumes.
 */
package com.caltavan.nn.ui.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.pay.auth.AliAuthInfo;
import com.caltavan.nn.ui.pay.auth.AliAuthTask;
import com.caltavan.nn.utils.ToastUtils;

/**
 * 博主认证界面
 */

public class AuthOptionsFragment extends BaseFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Opens this fragment inside DelegateFragmentActivity for a result, so the calling fragment
     * can receive it; the bundle is empty because the screen takes no arguments.
     */
    public final static void start(Fragment fragment) {
        Bundle bundle = new Bundle();
        DelegateFragmentActivity.startFragmentForResult(fragment, AuthOptionsFragment.class, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both option views route their clicks to this fragment's onClick, which tells them apart
        // by view id.
        View view = inflateLayoutDetached(R.layout.ui_auth_options, null);
        view.findViewById(R.id.alipay).setOnClickListener(this);
        view.findViewById(R.id.pay_weixin).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, "认证");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.alipay:
                // The dialog shown here is closed by either callback branch, and also by onResume,
                // so it does not stay up if the task never calls back before the user returns.
                showLoadingDialog();
                AliAuthTask authTask = new AliAuthTask(this);
                authTask.setCallback(new AuthListener<AliAuthInfo>() {
                    @Override
                    public void onAuthSuccess(AliAuthInfo result) {
                        dismissLoadingDialog();
                        showToastMessage("授权成功");
                        // The toast says authorization succeeded before the server check runs; the
                        // check reports its own success separately.
                        checkAlipayAuth(result);
                    }

                    @Override
                    public void onAuthError(String message) {
                        dismissLoadingDialog();
                        showToastMessage(message);
                    }
                });
                authTask.execute();
                break;
            case R.id.pay_weixin:
                showToastMessage("暂不支持");

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a loading dialog left from an earlier click whenever the fragment comes back to
        // the foreground.
        dismissLoadingDialog();
    }

    public void checkAlipayAuth(AliAuthInfo result) {
        // A null result or a logged-out session skips the request with no message to the user.
        if (result != null && UserSession.isLoggedIn()) {
            RequestParams requestParams = RequestParams.create();
            requestParams.put("auth_code", result.getAuthCode());
            requestParams.put("alipay_open_id", result.getAlipayOpenId());
            // The auth code, the Alipay open id and the current user id are sent as form
            // parameters in a POST.
            requestParams.put("user_id", UserSession.getCurrentUserId());
            RequestBuilder.create(this)
                    .post("https://app.example/writer/top/ali_check")
                    .setParams(requestParams)
                    .setResponseClass(Response.class)
                    .send(new ResultCallback<Response>(this) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            showNetworkError(error);
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> request, Response response) {
                            super.onFormSuccess(request, response);
                            // Only a successful response produces a toast here; an unsuccessful
                            // one shows nothing from this method.
                            if (response.isSuccess()) {
                                ToastUtils.show("认证成功");
                            }
                        }
                    });
        }
    }

}
