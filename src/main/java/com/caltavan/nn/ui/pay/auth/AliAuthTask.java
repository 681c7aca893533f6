/*
 * Runs an Alipay authorisation in two steps: execute fetches the login params from the server,
 * buildAuthInfo joins them into one k=v&k=v string, and auth passes that string to the Alipay
 * SDK's authV2 on a new thread, then posts the parsed AliAuthInfo back to the main looper. A
 * network error, a failed server response or an answer that fails isSuccess goes to
 * callback.onAuthError; only a passing answer goes to onAuthSuccess.
 */
package com.caltavan.nn.ui.pay.auth;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.caltavan.nn.entity.response.AliLoginParamsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.pay.AuthRequest;

import java.util.Map;

/**
 * Alipay account authorisation: the signed auth info comes from the server
 * (writer/top/ali_app_login_info), Alipay's AuthTask runs on a background thread and its answer
 * goes to the callback on the main thread.
 */
public class AliAuthTask extends AuthRequest<AliAuthInfo> {

    public AliAuthTask(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void execute() {
        RequestBuilder.create(getFragment())
                .get("http://api.example/writer/top/ali_app_login_info")
                .setResponseClass(AliLoginParamsResponse.class)
                .send(new ResultCallback<Response>(getFragment()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The inherited callback may be null, so each delivery checks it first.
                        if (callback != null) {
                            callback.onAuthError("网络错误");
                        }
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            // The cast holds because setResponseClass above asks for
                            // AliLoginParamsResponse.
                            auth(buildAuthInfo(((AliLoginParamsResponse) response).getData()));
                        } else if (callback != null) {
                            callback.onAuthError(response.getMessage());
                        }
                    }
                });
    }

    private void auth(final String authInfo) {
        // Bound to the main looper, so whatever the worker thread posts runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.alipay.sdk.app.AuthTask authTask = new com.alipay.sdk.app.AuthTask(getActivity());
                final AliAuthInfo info = new AliAuthInfo(authTask.authV2(authInfo, true));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the result is delivered, after the SDK call returns, not
                        // when the thread starts.
                        if (callback == null) {
                            return;
                        }
                        if (info.isSuccess()) {
                            callback.onAuthSuccess(info);
                        } else {
                            callback.onAuthError("授权失败");
                        }
                    }
                });
            }
        }).start();
    }

    private static String buildAuthInfo(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only between pairs: {a=1, b=2} gives "a=1&b=2", in the map's
                // iteration order, with values not encoded; null params give an empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
