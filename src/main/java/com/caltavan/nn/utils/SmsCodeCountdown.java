/*
 * Drives the button that requests an SMS verification code: a click reads the phone number from
 * the account field, posts it to requestUrl and disables the button while a countdown runs. A
 * Timer ticks once a second on its own thread and hands each remaining count to a Handler, which
 * updates the button text; when the count runs out or the request fails, finishCountdown cancels
 * the timer and posts MSG_FINISH so the handler restores the button. setRequestUrl must be called
 * before the first click, and an optional callback receives the request's results.
 */
package com.caltavan.nn.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

public class SmsCodeCountdown implements View.OnClickListener {

    public static final int COUNTDOWN_SECONDS = 60;
    private final int MSG_UPDATE = 1;
    private final int MSG_FINISH = 2;
    private Handler handler;
    private int remainingSeconds = COUNTDOWN_SECONDS;
    private Button button;
    private BaseFragment host;
    private View rootView;
    private Timer timer;
    private String requestUrl;
    private ResultCallback callback;

    public static SmsCodeCountdown create(BaseFragment host, View rootView){
        return new SmsCodeCountdown(host, rootView);
    }

    private SmsCodeCountdown(final BaseFragment host, View rootView){
        this.host = host;
        this.rootView = rootView;
        // The Handler is bound to the constructing thread's Looper, so the instance must be
        // created on a thread that has one, normally the main thread, where the button changes
        // then happen.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_UPDATE:
                        if(button != null){
                            int secondsLeft = msg.arg1;
                            button.setText(String.format(getStringOrEmpty(R.string.user_hit_re_msg_code), secondsLeft));
                        }
                        break;
                    case MSG_FINISH:
                        if(button != null){
                            // The count is reset here so the next click starts again from 60.
                            remainingSeconds = COUNTDOWN_SECONDS;
                            Resources resources = getResourcesOrNull();
                            // If the fragment has left its activity, the timer is stopped and the
                            // button stays disabled.
                            if(resources == null){
                                NiuLogger.verbose("Resources is null.");
                                cancelTimer();
                                break;
                            }
                            button.setEnabled(true);
                            button.setBackgroundResource(R.drawable.selector_background_yellow);
                            button.setTextColor(resources.getColor(R.color.white));
                            button.setText(getStringOrEmpty(R.string.user_hit_get_msg_code));
                        }
                        break;
                }
                return false;
            }
        });


        button = rootView.findViewById(R.id.user_btn_msg_code);
        button.setOnClickListener(this);
        button.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.user_btn_msg_code:
                requestSmsCode();
                break;
        }
    }

    private View getRootView(){
        return this.rootView;
    }

    private String getStringOrEmpty(int resId){
        Activity activity = getHostActivity();
        // Returns an empty string once the fragment has no activity, so late handler messages
        // don't ask a detached fragment for resources.
        return activity != null ? host.getString(resId) : "";
    }

    private Resources getResourcesOrNull(){
        return getHostActivity() != null ? getHostActivity().getResources() : null;
    }

    private Activity getHostActivity(){
        return host != null ? host.getActivity() : null;
    }

    public void cancelTimer(){
        // Stops the ticks only; unlike finishCountdown it leaves the button disabled and the count
        // where it was.
        if(timer != null){
            timer.cancel();
        }
    }

    public void finishCountdown(){
        if(timer != null){
            timer.cancel();
        }

        if(handler != null){
            handler.sendEmptyMessage(MSG_FINISH);
        }
    }


    private void requestSmsCode(){

        final String phone = ((EditText) getRootView().findViewById(R.id.account)).getText().toString();
        // An empty number shows a toast and returns before any timer or request starts.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getHostActivity(), R.string.user_auth_hit_phone);
            return;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // With a 0 ms delay and pre-decrement the first tick shows 59 and the 60th shows
                // 0; the next tick, finding 0, ends the countdown about 60 seconds after the
                // click.
                if(remainingSeconds == 0){
                    finishCountdown();
                    return;
                }

                Message msg = handler.obtainMessage();
                msg.what = MSG_UPDATE;
                msg.arg1 = (--remainingSeconds);
                msg.sendToTarget();
            }
        }, 0, 1000);

        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.shape_grey);
        button.setTextColor(getResourcesOrNull().getColor(R.color.color_btn_grey_black));
        RequestParams requestParams = RequestParams.create();
        requestParams.put("phone", phone);
        // The request runs alongside the countdown; a network error or an unsuccessful response
        // cuts the countdown short, while a successful one lets it run to zero.
        ApiRequester.create(getHostActivity()).postResponse(getRequestUrl(), requestParams, new ResultCallback<Response>(getHostActivity()) {
            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error);
                host.showNetworkError(error);
                finishCountdown();
                if(callback!=null){
                    callback.onErrorResponse(error);
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);
                if(!response.isSuccess()){
                    finishCountdown();
                    host.showToastMessage(Code.parse(getHostActivity(), response));
                }

                // The external callback, if set, receives every parsed response, including
                // unsuccessful ones after the toast is shown.
                if(callback!=null){
                    callback.onJsonSuccess(request, response);
                }
            }
        });

    }

    public void setRequestUrl(String requestUrl){
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl(){
        return this.requestUrl;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
