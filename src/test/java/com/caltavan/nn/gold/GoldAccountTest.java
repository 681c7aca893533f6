/*
 * Covers my gold page and its records, the Alipay authorisation, a withdrawal, the level table and
 * the withdrawal history. Each test builds my gold with Wallet.myTippedPost, adds a withdrawal
 * level made by range, and may set the answer that com.alipay.sdk.app.AuthTask hands back.
 * tearDown resets that answer to null, so a later test sees a refusal unless it calls
 * agreeInAlipay. The money shown is the gold times the level's rate times its price of 0.1 yuan a
 * gold.
 */
package com.caltavan.nn.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My gold page (stats, records), the Alipay check, a withdrawal, its rank table and history. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoldAccountTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @After
    public void tearDown() {
        com.alipay.sdk.app.AuthTask.setAnswer(null); // refused again
    }

    @Test
    public void statsRecordsThenAlipayCheckAndWithdrawal() throws Exception {
        // tokens[0] is me; tokens[1] is the other account, which adds the level below.
        String[] tokens = Wallet.myTippedPost(50);
        // Confirming the tip counts it as collected, which is what lets it go out in a withdrawal.
        TestApp.post("/news/top/confirm_gold", new JsonObject(), tokens[0]); // collected at the cashier
        JsonObject range = range("1", "青铜");
        range.addProperty("notice", "每月可转出3次");
        TestApp.post("/gold_range/top/add", range, tokens[1]);
        agreeInAlipay();

        Wallet.openMyGoldPage();
        List<String> stats = Screens.visibleTexts();
        // Each figure is the text right after its label in visible order: 150 is 100 plus the 50
        // tip.
        assertEquals("150", stats.get(stats.indexOf("牛币总额") + 1));
        assertEquals("0", stats.get(stats.indexOf("昨日打赏") + 1));
        assertEquals("50", stats.get(stats.indexOf("本月打赏") + 1));
        Screens.click("牛币记录");
        TestApp.waitFor(() -> Screens.find("收下打赏") != null);
        assertNotNull(Screens.find("+50"));
        Screens.back();

        Screens.click("转出牛币");
        Screens.click("支付宝认证");
        TestApp.waitFor(() -> Screens.find("兑现等级") != null);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("150", Steps.text("user_gold"));
        assertEquals("50", Steps.text("up_limit")); // only collected tips may go out
        Screens.type("mEdit", "5");
        // 5 is below the level's lowest amount of 10, so the page refuses and shows this prompt.
        assertEquals("牛币不足10,无法提现", Steps.text("promptTv"));
        Screens.type("mEdit", "30");
        assertEquals("3", Steps.text("user_money_value")); // 30 x rate 1 x 0.1 yuan
        assertEquals("青铜", Steps.text("apply_level"));
        Screens.click("申请");
        TestApp.waitFor(() -> Screens.find("您的牛币转出申请已成功提交，请耐心等待官方审核。") != null);
        Screens.click("确定");
        // After applying for 30: 150 − 30 = 120 in total, and 50 − 30 = 20 still allowed out.
        assertEquals("120", Steps.text("user_gold"));
        assertEquals("20", Steps.text("up_limit"));
        assertEquals("120", Wallet.serverGold(tokens[0]));

        Screens.click("等级说明");
        TestApp.waitFor(() -> Screens.find("10<=兑换牛币数") != null);
        // A rate of 1 shows as 100%.
        assertNotNull(Screens.find("100%"));
        Screens.back();
        Screens.click("转出记录");
        TestApp.waitFor(() -> Screens.find("处理中") != null);
        // The 3 yuan of the withdrawal shows with two decimals.
        assertNotNull(Screens.find("3.00"));
    }

    @Test
    public void aWithdrawalAtARateInHundredthsRoundsItsHalfYuanUp() throws Exception {
        String[] tokens = Wallet.myTippedPost(100);
        TestApp.post("/news/top/confirm_gold", new JsonObject(), tokens[0]);
        // A rate of 1.05 at 0.1 yuan a gold.
        TestApp.post("/gold_range/top/add", range("1.05", "白银"), tokens[1]);
        agreeInAlipay();

        Wallet.openMyGoldPage();
        Screens.click("转出牛币");
        Screens.click("支付宝认证");
        TestApp.waitFor(() -> Screens.find("兑现等级") != null);
        Screens.type("mEdit", "100");
        // 10.5 is shown rounded half up.
        assertEquals("11", Steps.text("user_money_value")); // 100 x rate 1.05 x 0.1 yuan = 10.5
        Screens.click("等级说明");
        TestApp.waitFor(() -> Screens.find("10<=兑换牛币数") != null);
        // 1.05 shows as 105%.
        assertNotNull(Screens.find("105%"));
    }

    @Test
    public void aRefusedAlipayCheckBindsNothing() throws Exception {
        String[] tokens = Wallet.myTippedPost(0);
        Wallet.openMyGoldPage();
        Screens.click("转出牛币");
        // No agreeInAlipay call, so the answer is still null.
        Screens.click("支付宝认证"); // the Alipay stand-in refuses
        TestApp.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // The top activity's name is the failure message, which shows where the app went instead.
        assertTrue(Screens.top().getClass().getSimpleName(), Screens.find("支付宝认证") != null);
        JsonObject me = TestApp.post("/user/top/info", new JsonObject(), tokens[0]).getAsJsonObject("data");
        // The server's user info must carry no binding_ali field.
        assertTrue(me.toString(), !me.has("binding_ali"));
    }

    /** A withdrawal level from 10 gold at the given rate, 0.1 yuan a gold. */
    private static JsonObject range(String rate, String rank) {
        JsonObject range = new JsonObject();
        // The lowest amount of the level, shown on the level page as "10<=兑换牛币数".
        range.addProperty("less", 10);
        range.addProperty("rate", rate);
        range.addProperty("rank", rank);
        range.addProperty("price", "0.1");
        return range;
    }

    /** The user agrees in Alipay. */
    private static void agreeInAlipay() {
        Map<String, String> authorised = new HashMap<>();
        // The answer AuthTask hands back: a status and a result string in key=value form.
        authorised.put("resultStatus", "9000");
        authorised.put("result", "success=true&result_code=200&auth_code=A1&alipay_open_id=OPEN1");
        com.alipay.sdk.app.AuthTask.setAnswer(authorised);
    }
}
