/*
 * Pays for gold through Alipay. setPayId sends the chosen amount as "gold" with type 1 to the buy
 * endpoint, and a successful response's AliPlayOrder goes to onDataReceived. That method joins the
 * order fields into one string and runs the SDK's payV2 on a new thread, passing its result map to
 * postMessage. handleMessage then reads "resultStatus" from that map and reports success, still
 * paying, or failure through the PayTask notify methods. requestPayOrder is a second way in that
 * uses the same response class.
 */
package com.caltavan.nn.ui.pay.alipay;

import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.caltavan.nn.entity.AliPlayOrder;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.AliPlayOrderResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.pay.PayTask;

import java.util.Map;

/**
 * Alipay payment: the order comes from the server (type 1), Alipay's PayTask pays it on a
 * background thread and its answer comes back through postMessage.
 */
public class AlipayPayTask extends PayTask<AliPlayOrder> {

    public final static int MSG_PAY = 1;

    public AlipayPayTask(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void requestPayOrder(String url, RequestParams params) {
        // Lets the base class's requestPay send the request, with AliPlayOrderResponse as the
        // response type.
        super.requestPay(url, params, AliPlayOrderResponse.class);
    }

    @Override
    public void setPayId(String payId) {
        super.setPayId(payId);

        RequestParams params = RequestParams.create();
        params.put("gold", payId);
        params.put("type", 1);

        RequestBuilder.create(getActivity()).get("https://club.app.example/pay/top/buy")
                .setParams(params).setResponseClass(AliPlayOrderResponse.class)
                .send(new ResultCallback<Response>(getFragment()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        notifyError(AlipayPayTask.this, error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        // A response that arrives but is not a success is reported as an error
                        // with the response itself, just as a network failure is reported with the
                        // VolleyError.
                        if (response.isSuccess()) {
                            onDataReceived((AliPlayOrder) response.getData());
                        } else {
                            notifyError(AlipayPayTask.this, response);
                        }
                    }
                });
    }

    @Override
    public void onDataReceived(AliPlayOrder order) {
        // The order string is built on the calling thread, and only the SDK call runs on the new
        // thread.
        final String orderInfo = buildOrderInfo(order);
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(getActivity());
                // payV2 returns its result as a map, which postMessage passes on to handleMessage.
                postMessage(alipay.payV2(orderInfo, true));
            }
        }).start();
    }

    private static String buildOrderInfo(AliPlayOrder order) {
        if (order == null) {
            // With no order, an empty string is handed to payV2.
            return "";
        }
        // Each field goes in as key="value", and the fields are joined with "&". Field values are
        // inserted exactly as the getters return them, with no escaping.
        return "partner=\"" + order.getPartner() + "\""
                + "&seller_id=\"" + order.getSeller_id() + "\""
                + "&out_trade_no=\"" + order.getWid_out_trade_no() + "\""
                + "&subject=\"" + order.getWid_subject() + "\""
                + "&body=\"" + order.getWid_body() + "\""
                + "&total_fee=\"" + order.getWid_total_fee() + "\""
                + "&notify_url=\"" + order.getNotify_url() + "\""
                + "&sign=\"" + order.getRsa() + "\"";
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PAY:
                Map<String, String> result = (Map<String, String>) msg.obj;
                // A null map gives a null status, which matches neither code and counts as failed.
                String status = result == null ? null : result.get("resultStatus");
                // "9000" calls notifySuccess, "8000" calls notifyPaying, and any other status
                // calls notifyFailed.
                if (TextUtils.equals(status, "9000")) {
                    notifySuccess(this);
                } else if (TextUtils.equals(status, "8000")) {
                    notifyPaying(this);
                } else {
                    notifyFailed(this);
                }
                break;
        }
        // Returns false even for MSG_PAY.
        return false;
    }
}
