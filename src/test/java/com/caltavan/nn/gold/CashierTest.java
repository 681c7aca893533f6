package com.caltavan.nn.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** G3: the cashier of the my tab: collect tips one by one and all at once, help a friend collect. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CashierTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void collectMyTipsAndHelpAFriend() throws Exception {
        String[] tokens = Wallet.myTippedPost(20);
        Wallet.tip(tokens[1], 1, 10); // a second tip on my post
        JsonObject friend = Wallet.account("13800000003", "Friendy", 0);
        String friendToken = friend.get("token").getAsString();
        Wallet.tip(tokens[1], Wallet.post(friendToken, 1, "好友帖子"), 30);
        JsonObject apply = new JsonObject();
        apply.addProperty("to_user_id", friend.getAsJsonObject("data").get("id").getAsInt());
        TestApp.post("/user/friend/apply", apply, tokens[0]);
        apply.addProperty("to_user_id", 1);
        TestApp.post("/user/friend/apply", apply, friendToken);

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        Screens.click("gold_root");
        TestApp.waitFor(() -> Screens.find("+10") != null && Screens.find("Friendy") != null);
        assertEquals("100", Steps.text("nav_title_gold_value"));
        Screens.click("收下"); // the newest tip: 10
        TestApp.waitFor(() -> "110".equals(Steps.text("nav_title_gold_value")));
        Screens.click("all"); // the rest: 20
        TestApp.waitFor(() -> "130".equals(Steps.text("nav_title_gold_value")));
        assertNotNull(Screens.find("暂无可收牛币"));

        Screens.click("好友牛币");
        assertNotNull(Screens.find("1笔牛币待收"));
        Screens.click("Friendy");
        TestApp.waitFor(() -> Screens.find("帮收") != null);
        assertNotNull(Screens.find("+3")); // a helper keeps a tenth
        Screens.click("帮收");
        TestApp.waitFor(() -> Screens.find("暂无可帮收牛币") != null);
        Screens.back();
        TestApp.waitFor(() -> "133".equals(Steps.text("nav_title_gold_value")));
        assertEquals("133", Wallet.serverGold(tokens[0]));
    }

    @Test
    public void aTipTheFriendCollectedMeanwhileIsRefused() throws Exception {
        String[] tokens = Wallet.myTippedPost(0);
        JsonObject friend = Wallet.account("13800000003", "Friendy", 0);
        String friendToken = friend.get("token").getAsString();
        Wallet.tip(tokens[1], Wallet.post(friendToken, 1, "好友帖子"), 30);
        JsonObject apply = new JsonObject();
        apply.addProperty("to_user_id", friend.getAsJsonObject("data").get("id").getAsInt());
        TestApp.post("/user/friend/apply", apply, tokens[0]);
        apply.addProperty("to_user_id", 1);
        TestApp.post("/user/friend/apply", apply, friendToken);

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        Screens.click("gold_root");
        Screens.click("好友牛币");
        TestApp.waitFor(() -> Screens.find("Friendy") != null);
        Screens.click("Friendy");
        TestApp.waitFor(() -> Screens.find("帮收") != null);
        TestApp.post("/news/top/confirm_gold", new JsonObject(), friendToken); // the friend was quicker
        Screens.click("帮收");
        TestApp.waitFor(() -> "牛币已被收下".equals(ShadowToast.getTextOfLatestToast()));
        Screens.back();
        assertEquals("100", Steps.text("nav_title_gold_value"));
        assertEquals("100", Wallet.serverGold(tokens[0]));
    }
}
