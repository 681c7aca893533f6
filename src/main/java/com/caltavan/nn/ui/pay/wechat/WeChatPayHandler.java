/*
 * Pays for an order through WeChat. setPayId sends a GET with the pay id as "gold" and type 2,
 * expecting a WeiXinOrderResponse; a successful response's order goes to onDataReceived, and any
 * other outcome goes to notifyError. onDataReceived copies the order's fields into a PayReq and
 * hands it to the WeChat API registered in the constructor; if sendReq refuses it, a locally built
 * PayResp is posted instead. handleMessage reads a MSG_PAY message's obj as a BaseResp and reports
 * success only for errCode 0.
 */
package com.caltavan.nn.ui.pay.wechat;

import android.os.Message;

import com.android.volley.VolleyError;
import com.caltavan.nn.entity.WeiXinOrder;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.WeiXinOrderResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.pay.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeChatPayHandler extends PayTask<WeiXinOrder> {

    /**
     * The message code that handleMessage treats as a payment result whose obj is a BaseResp.
     */
    public final static int MSG_PAY = 1;

    private IWXAPI api;

    public WeChatPayHandler(BaseFragment fragment) {
        super(fragment);

        // The cast requires the WEIXIN platform to be configured as an APPIDPlatform; its appId is
        // the one the WeChat API is registered under.
        PlatformConfig.APPIDPlatform appidPlatform = (PlatformConfig.APPIDPlatform) PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);

        // The API is created without an app id and registered explicitly on the next line.
        api = WXAPIFactory.createWXAPI(fragment.getActivity(), null);
        api.registerApp(appidPlatform.appId);
    }

    @Override
    public void onDataReceived(WeiXinOrder order) {
        // Each PayReq field is filled from the server's order, including the sign, so the request
        // is sent exactly as the server prepared it.
        PayReq req = new PayReq();
        req.appId = order.appid;                                // 应用id
        req.partnerId = order.mch_id;                       // 商户号
        req.prepayId = order.prepay_id;              // 预支付交易会话ID
        req.nonceStr = order.nonce_str;                       // 随机串
        req.timeStamp = order.timestamp;              // 时间戳
        req.packageValue = order.package_value;                     // 扩展字段
        req.sign = order.app_sign;                               // 签名
        req.extData = "app data";

        if (!api.sendReq(req)) {
            // no WeChat app took the request: it comes back unpaid
            PayResp resp = new PayResp();
            // A non-zero errCode, so handleMessage routes this result to notifyFailed just like a
            // real failed payment.
            resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
            postMessage(resp);
        }
    }

    @Override
    public void requestPayOrder(String payId, RequestParams params) {
        // Delegates to PayTask's shared request path with the WeChat response type; setPayId
        // builds its own request instead.
        super.requestPay(payId, params, WeiXinOrderResponse.class);
    }

    @Override
    public void setPayId(String payId) {
        // The id is stored in PayTask first, then the order is requested for it.
        super.setPayId(payId);

        RequestParams params = RequestParams.create();
        params.put("gold", payId);
        params.put("type", 2);

        RequestBuilder.create(getActivity()).get("https://club.app.example/pay/top/buy")
                .setParams(params).setResponseClass(WeiXinOrderResponse.class)
                .send(new ResultCallback<Response>(getFragment()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The base callback's error handling runs before the pay listeners are
                        // notified.
                        super.onErrorResponse(error);
                        notifyError(WeChatPayHandler.this, error);
                    }

                    @Override
                    public void onJsonSuccess(
                            GsonRequest<Response> request,
                            Response response) {
                        super.onJsonSuccess(request, response);

                        // Only a successful response is expected to carry an order, and getData
                        // must then hold a WeiXinOrder for the cast to work.
                        if (response.isSuccess()) {
                            WeiXinOrder order = (WeiXinOrder) response.getData();
                            onDataReceived(order);
                        } else {
                            notifyError(WeChatPayHandler.this, response);
                        }
                    }
                });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PAY:
                BaseResp res = (BaseResp) msg.obj;
                // Zero is the WeChat SDK's success code; every other code, including cancellation,
                // counts as a failure.
                if (res.errCode == 0) {
                    notifySuccess(this);
                } else {
                    notifyFailed(this);
                }
                break;
        }
        // Returns false for every message, including a handled MSG_PAY.
        return false;
    }

}
