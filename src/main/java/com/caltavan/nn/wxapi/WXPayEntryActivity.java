/*
 * Receives WeChat Pay's result intent. onCreate builds the SDK API with the app id configured for
 * WEIXIN and lets it dispatch the intent to onReq or onResp. onResp forwards the response to
 * PayTask and closes the activity. An intent the SDK does not handle closes it at once.
 */
package com.caltavan.nn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltavan.nn.ui.pay.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * WeChat Pay hands its answer to this activity (the SDK looks it up as &lt;package&gt;.wxapi.WXPayEntryActivity);
 * the answer goes on to the running PayTask (WeChatPayHandler.handleMessage).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs WEIXIN to have been registered in PlatformConfig as an APPIDPlatform
        // before this activity starts.
        PlatformConfig.APPIDPlatform platform = (PlatformConfig.APPIDPlatform) PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
        api = WXAPIFactory.createWXAPI(this, platform.appId);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the latest delivery when the running activity receives a
        // new intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The activity only relays the answer, so it closes as soon as PayTask has it.
        PayTask.postMessage(resp);
        finish();
    }
}
