package com.caltavan.nn.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The cashier of the my tab: collect tips one by one and all at once, help a friend collect. */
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
        friendTippedBy(tokens, 30);

        openCashier();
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
    public void rowsScrolledInAfterACollectStillCollect() throws Exception {
        String[] tokens = Wallet.myTippedPost(1);
        for (int gold = 2; gold <= 13; gold++) {
            Wallet.tip(tokens[1], 1, gold);
        }

        openCashier();
        TestApp.waitFor(() -> Screens.find("+13") != null);
        Screens.click("收下"); // the newest tip: 13
        TestApp.waitFor(() -> "113".equals(Steps.text("nav_title_gold_value")));
        // the rows scrolled in below take the views of those scrolled out, the collected one's too
        while (Screens.scroll()) {
            Screens.settle(); // the next page comes in as the list nears its end
            for (TextView ok : okButtons()) {
                String gold = ((TextView) ((View) ok.getParent()).findViewById(R.id.obtain_gold)).getText().toString();
                assertTrue(gold + ": 收下 takes no tap", "+13".equals(gold) || ok.isClickable());
            }
        }
        List<TextView> shown = okButtons();
        int last = 0;
        for (int i = 0; i < shown.size(); i++) {
            if ("+1".contentEquals(((TextView) ((View) shown.get(i).getParent()).findViewById(R.id.obtain_gold)).getText())) {
                last = i + 1;
            }
        }
        assertTrue(Screens.visibleTexts().toString(), last > 0);
        Screens.click("收下#" + last); // the oldest tip: 1
        TestApp.waitFor(() -> "114".equals(Steps.text("nav_title_gold_value")));
        assertEquals("114", Wallet.serverGold(tokens[0]));
    }

    /** The 收下 buttons of the rows in the topmost window, in the order a click counts them. */
    private static List<TextView> okButtons() {
        List<TextView> out = new ArrayList<>();
        List<View> roots = Screens.roots();
        collectOk(roots.get(roots.size() - 1), out);
        return out;
    }

    private static void collectOk(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == R.id.ok && v instanceof TextView && "收下".contentEquals(((TextView) v).getText())) {
            out.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectOk(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void aTipTheFriendCollectedMeanwhileIsRefused() throws Exception {
        String[] tokens = Wallet.myTippedPost(0);
        String friendToken = friendTippedBy(tokens, 30);

        openCashier();
        openFriendysTips();
        TestApp.post("/news/top/confirm_gold", new JsonObject(), friendToken); // the friend was quicker
        Screens.click("帮收");
        TestApp.waitFor(() -> "牛币已被收下".equals(ShadowToast.getTextOfLatestToast()));
        Screens.back();
        assertEquals("100", Steps.text("nav_title_gold_value"));
        assertEquals("100", Wallet.serverGold(tokens[0]));
    }

    @Test
    public void twoTipsCollectedInQuickSuccessionBothLeaveTheList() throws Exception {
        String[] tokens = Wallet.myTippedPost(20);
        Wallet.tip(tokens[1], 1, 10); // a second tip on my post

        openCashier();
        TestApp.waitFor(() -> Screens.find("+10") != null && Screens.find("+20") != null);
        tapBothRowsAtOnce("收下");
        TestApp.waitFor(() -> Screens.find("暂无可收牛币") != null);
        assertEquals(null, Screens.find("+10"));
        assertEquals(null, Screens.find("+20"));
        assertEquals("130", Wallet.serverGold(tokens[0]));
        TestApp.waitFor(() -> "130".equals(Steps.text("nav_title_gold_value"))); // both counted in the title, once it has rolled
    }

    @Test
    public void twoFriendTipsHelpedInQuickSuccessionBothLeaveTheList() throws Exception {
        String[] tokens = Wallet.myTippedPost(0);
        friendTippedBy(tokens, 30, 50);

        openCashier();
        openFriendysTips();
        tapBothRowsAtOnce("帮收");
        TestApp.waitFor(() -> Screens.find("暂无可帮收牛币") != null);
        assertEquals(null, Screens.find("帮收"));
        assertEquals("108", Wallet.serverGold(tokens[0])); // a helper keeps a tenth of each
    }

    /**
     * Friendy (13800000003, no gold), with a post in club 1 for each of golds that Giver (tokens[1]) tips
     * that much, then made my friend both ways. Returns Friendy's token.
     */
    private static String friendTippedBy(String[] tokens, int... golds) throws Exception {
        JsonObject friend = Wallet.account("13800000003", "Friendy", 0);
        String friendToken = friend.get("token").getAsString();
        String[] posts = {"好友帖子", "好友帖子二"};
        for (int i = 0; i < golds.length; i++) {
            Wallet.tip(tokens[1], Wallet.post(friendToken, 1, posts[i]), golds[i]);
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("to_user_id", friend.getAsJsonObject("data").get("id").getAsInt());
        TestApp.post("/user/friend/apply", apply, tokens[0]);
        apply.addProperty("to_user_id", 1);
        TestApp.post("/user/friend/apply", apply, friendToken);
        return friendToken;
    }

    /** Signs me in and opens the cashier from the my tab. */
    private static void openCashier() throws Exception {
        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        Screens.click("gold_root");
    }

    /** From the cashier, Friendy's tips on the friends' tab, once they are there to help collect. */
    private static void openFriendysTips() {
        Screens.click("好友牛币");
        TestApp.waitFor(() -> Screens.find("Friendy") != null);
        Screens.click("Friendy");
        TestApp.waitFor(() -> Screens.find("帮收") != null);
    }

    /** Taps the two rows' buttons labelled label, both before the first reply is back. */
    private static void tapBothRowsAtOnce(String label) {
        List<View> buttons = new ArrayList<>();
        showing(Screens.top().getWindow().getDecorView(), label, buttons);
        assertEquals(2, buttons.size());
        buttons.get(0).performClick();
        buttons.get(1).performClick();
    }

    private static void showing(View v, String text, List<View> out) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                showing(g.getChildAt(i), text, out);
            }
        }
    }
}
