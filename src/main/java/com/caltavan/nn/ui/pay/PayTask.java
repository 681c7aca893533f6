package com.caltavan.nn.ui.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.reactivex.Observable;

import com.android.volley.VolleyError;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;

/**
 * Abstract base for one payment attempt whose order data has type T. The constructor, setPayId and
 * requestPay each record the instance in the static currentTask, so the static postMessage
 * delivers results to the task used most recently. Delivery goes through a Handler on the main
 * looper. requestPay sends a GET, casts the data of a successful response to T and passes it to
 * onDataReceived; a failed or unsuccessful response goes to notifyError. The notify methods
 * forward outcomes to the listener only when one is set, and the base handleMessage handles
 * nothing.
 */
public abstract class PayTask<T> implements Handler.Callback {
    protected String payId;
    protected PayTaskListener listener;
    public static final int MESSAGE_WHAT = 1;
    /**
     * Shared by all instances, so creating a second task redirects every later postMessage call to
     * that task.
     */
    protected static PayTask currentTask;
    private Handler handler;
    private BaseFragment fragment;

    protected PayCallback callback;

    public interface PayCallback<T> {
        void onSuccess(PayTask task, T result);

        void onError(PayTask task, Exception e);
    }


    public PayTask(BaseFragment fragment) {
        this.fragment = fragment;
        // Bound to the main looper with this task as callback, so posted results are handled on
        // the UI thread whatever thread calls postMessage.
        handler = new Handler(Looper.getMainLooper(), this);
        currentTask = this;
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setPayId(String payId) {
        this.payId = payId;
        currentTask = this;
    }

    public void requestPay(String url, RequestParams params, Class<? extends Response> clazz) {
        currentTask = this;
        RequestBuilder.create(getActivity())
                .get(url)
                .setParams(params)
                .setResponseClass(clazz)
                .send(new ResultCallback<Response>(getFragment()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        notifyError(PayTask.this, error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            // The cast is unchecked because of erasure; data of the wrong type
                            // only fails later, when onDataReceived uses it.
                            T data = (T) response.getData();
                            onDataReceived(data);
                        } else {
                            notifyError(PayTask.this, response);
                        }
                    }
                });
    }

    public void startPay() {
        // Only sets the pay id to "0" and marks this task current; it sends no request.
        setPayId("0");
    }

    public String getPayId() {
        return payId;
    }

    public void setListener(PayTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler fall through to its own handleMessage, so messages are
        // dropped unless a subclass overrides this.
        return false;
    }

    public abstract void requestPayOrder(String url, RequestParams params);

    public abstract void onDataReceived(T result);

    /**
     * Does nothing if no task was ever recorded; otherwise the result travels as the message
     * object with what set to MESSAGE_WHAT.
     */
    public static void postMessage(Object result) {
        if (currentTask != null) {
            Message message = currentTask.handler.obtainMessage(MESSAGE_WHAT, result);
            currentTask.handler.sendMessage(message);
        }
    }

    public void notifySuccess(PayTask task) {
        if (listener != null) {
            listener.onSuccess(task);
        }
    }

    public void notifyPaying(PayTask task) {
        if (listener != null) {
            listener.onPaying(task);
        }
    }

    public void notifyFailed(PayTask task) {
        if (listener != null) {
            listener.onFailed(task);
        }
    }

    public void notifyError(PayTask task, Object error) {
        if (listener != null) {
            listener.onError(task, error);
        }
    }

    protected Observable buildRequest(PayCallback callback) {
        return null;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }
}
