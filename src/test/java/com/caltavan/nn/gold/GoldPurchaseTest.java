/*
 * Buys gold from my gold page through two pay options. setUp gives me 100 gold through
 * myTippedPost(0) and adds one offer of 60 gold for 6 yuan. The Alipay answer is set on
 * com.alipay.sdk.app.PayTask, and tearDown sets it back to 6001 so the next test starts unpaid.
 * PayWatcher, registered on the default EventBus, records each StatusResult posted together with
 * my gold at that moment.
 */
package com.caltavan.nn.gold;

import static org.junit.Assert.assertEquals;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.event.StatusResult;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Buying gold from my gold page; the payment stand-ins answer unpaid unless a test says paid. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoldPurchaseTest {

    /**
     * tokens[0] is me; tokens[1] is the other account, which adds the offer.
     */
    private String[] tokens;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        // No tip, so my gold starts at 100, as the assertions expect.
        tokens = Wallet.myTippedPost(0);
        JsonObject offer = new JsonObject();
        offer.addProperty("gold", 60);
        offer.addProperty("des", "60牛币");
        offer.addProperty("money", "6");
        TestApp.post("/gold_config/top/add", offer, tokens[1]);
    }

    private void openPayOptions() throws Exception {
        Wallet.openMyGoldPage();
        Screens.click("购买牛币");
        TestApp.waitFor(() -> Screens.find("60牛币") != null);
        Screens.click("购买");
        TestApp.waitFor(() -> Screens.find("支付方式") != null);
    }

    @After
    public void tearDown() {
        com.alipay.sdk.app.PayTask.setAnswer("6001"); // unpaid again
    }

    @Test
    public void anUnpaidPurchaseLeavesTheGoldAsItWas() throws Exception {
        openPayOptions();
        Screens.click("微信支付");
        TestApp.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the second wait needs a fresh toast, not the one left by the first option.
        ShadowToast.reset();
        Screens.click("支付宝支付");
        TestApp.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Checked both in the local session and on the server.
        assertEquals("100", UserSession.getCurrentUser().getGold());
        assertEquals("100", Wallet.serverGold(tokens[0]));
    }

    /** What the pay screen announces, and my gold at that moment (the main screen reloads me after). */
    public static class PayWatcher {
        /**
         * One entry per event: status, text and my gold, separated by spaces.
         */
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(StatusResult result) {
            // Reads my gold at the moment of the event, before the main screen reloads me.
            seen.add(result.status + " " + result.text + " " + UserSession.getCurrentUser().getGold());
        }
    }

    @Test
    public void aPaidAlipayAnswerAddsTheGold() throws Exception {
        com.alipay.sdk.app.PayTask.setAnswer("9000"); // the user pays in Alipay
        openPayOptions();
        PayWatcher watcher = new PayWatcher();
        // Registered only after the options are open, so only the payment's events are caught.
        EventBus.getDefault().register(watcher);
        Screens.click("支付宝支付");
        TestApp.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Unregistered before the assertion, so later events cannot change what is checked.
        EventBus.getDefault().unregister(watcher);
        // Exactly one event: its status, 60 as its text, and 160 = 100 + 60 already in my session.
        assertEquals("[SUCCES 60 160]", watcher.seen.toString());
    }
}
