/*
 * Covers the shop's raid products, where a user takes shares with gold. Shares receive lucky codes
 * numbered upward from 10000001. A raid's comments, participants, calculation and draw records
 * show on its detail screens. Each test seeds users and a raid through TestApp.post, then drives
 * the UI through Shop.openShop. The backend is reset in setUp, so the raid created first always
 * has id 1. Spending is checked on the server through Shop.gold, not from labels. The last test
 * checks that the take window's EventBus subscription for StatusResult lasts only as long as the
 * window.
 */
package com.caltavan.nn.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.event.StatusResult;
import java.math.BigInteger;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A lottery product ("raid") of the shop, taken with gold; its comments, participants, winner and records; a closed take window lets go of its listeners. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LotteryTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void sharesTakenWithGoldGiveLuckyCodesCommentsAndRecords() throws Exception {
        String token = Shop.user("13800000001", "Tester", 100);
        TestApp.post("/shop/top/create", Shop.json("{name:'耳机', gold:'5', need_participant_num:10, description:'好耳机'}"), token);
        String other = Shop.user("13800000002", "Other", 50);
        // The other user's single share takes code 10000001 and leaves 9 of the 10 seats.
        TestApp.post("/shop/top/raid", Shop.json("{id: 1, num: 1}"), other);

        Shop.openShop("13800000001");
        TestApp.waitFor(() -> Screens.find("耳机") != null);
        Screens.click("耳机");
        TestApp.waitFor(() -> Screens.find("Other") != null); // the participants page
        Screens.click("luck_draw");
        Screens.type("num_tv", "3");
        // The cost label is shares times the raid's gold: 3 × 5 = 15.
        assertNotNull(Screens.find("需花费15牛币"));
        Screens.click("begin_luck");
        TestApp.waitFor(() -> Screens.find("你参与了3人次，幸运码为：") != null);
        // Codes are given out in order, so Tester's three shares are 10000002 to 10000004; the
        // last one is checked.
        assertNotNull(Screens.find("10000004")); // codes follow the other's 10000001
        assertNotNull(Screens.find("幸运抽了3人次"));
        // The server's balance drops by 15, from 100 to 85, which confirms the take was charged,
        // not only shown.
        assertEquals("85", Shop.gold(token));

        Screens.click("写评论...");
        Screens.type("edit", "想要");
        Screens.click("发送");
        // The match is made on trimmed text, since comment rows may pad the text with spaces.
        TestApp.waitFor(() -> Screens.visibleTexts().stream().anyMatch(t -> t.trim().equals("想要")));

        Screens.back();
        Screens.click("抽奖记录");
        TestApp.waitFor(() -> Screens.find("您已参与3人次") != null);
    }

    @Test
    public void aSixthCommentReplacesTheEmptyCommentsFooter() throws Exception {
        String token = Shop.user("13800000001", "Tester", 100);
        TestApp.post("/shop/top/create", Shop.json("{name:'耳机', gold:'5', need_participant_num:10}"), token);
        Shop.openShop("13800000001");
        Screens.click("耳机");
        TestApp.waitFor(() -> Screens.find("还没有评论，快来抢沙发") != null);
        for (int i = 1; i <= 6; i++) {
            String comment = "评论" + i;
            Screens.click("写评论...");
            Screens.type("edit", comment);
            Screens.click("发送");
            TestApp.waitFor(() -> Screens.visibleTexts().stream().anyMatch(t -> t.trim().equals(comment)));
        }
        // Screens.scroll is called until it returns false, so the list's last row, the footer, is
        // laid out before it is read.
        while (Screens.scroll()) {
        }
        // The text is matched with its trailing space as the row shows it; the loop then walks up
        // the parents to the enclosing RecyclerView.
        View list = Screens.find("评论1 ");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // After scrolling to the end, the RecyclerView's last attached child is the footer.
        // performClick returns true only when a click listener is set, so a footer that is not
        // clickable fails here.
        View footer = ((RecyclerView) list).getChildAt(((RecyclerView) list).getChildCount() - 1);
        assertTrue("the footer opens the full comment list", footer.performClick());
    }

    @Test
    public void theCalculationShowsOnlyOnceTheLastShareDrewTheCode() throws Exception {
        String token = Shop.user("13800000001", "Tester", 100);
        TestApp.post("/shop/top/create", Shop.json("{name:'耳机', gold:'5', need_participant_num:3, description:'好耳机',"
                + " weather:[{time:'2026-12-14', max_temperature:10, min_temperature:2}]}"), token);
        // Tester takes 2 of the 3 seats, so one is left and no code has been drawn yet.
        TestApp.post("/shop/top/raid", Shop.json("{id: 1, num: 2}"), token);

        Shop.openShop("13800000001");
        Screens.click("耳机");
        TestApp.waitFor(() -> Screens.find("剩余1人次") != null);
        Screens.click("calculation_process");
        // While a seat is left, the calculation screen hides num_b.
        assertEquals("not drawn yet", View.GONE, Screens.findById("num_b").getVisibility());
        Screens.back();

        // The second user takes the last seat, which closes the raid and triggers the draw.
        TestApp.post("/shop/top/raid", Shop.json("{id: 1, num: 1}"), Shop.user("13800000002", "Other", 50));
        Screens.back();
        Screens.click("耳机");
        TestApp.waitFor(() -> Screens.find("剩余0人次") != null);
        Screens.click("calculation_process");
        String a = Shop.text("num_a");
        assertEquals("12", Shop.text("num_b")); // 10 + 2
        // The winner is (num_a + num_b) mod need_participant_num + 10000001. For example, if num_a
        // were 100, (100 + 12) mod 3 = 1, giving 10000002. BigInteger is used because num_a can
        // exceed a long.
        String code = new BigInteger(a).add(BigInteger.valueOf(12)).mod(BigInteger.valueOf(3)).add(BigInteger.valueOf(10000001)).toString();
        assertEquals(code, Shop.text("luck_code"));
        Screens.back();
        assertNotNull(Screens.find("本次抽中的幸运码为：" + code)); // the winner row of the detail
    }

    @Test
    public void sharesBeyondTheGoldCannotBeTaken() throws Exception {
        String token = openTakeWindow(10);
        Screens.type("num_tv", "2");
        // Two shares cost exactly the 10 gold held, so the limit is inclusive.
        assertTrue("10 gold pays 2 shares", Screens.findById("begin_luck").isEnabled());
        Screens.type("num_tv", "3");
        assertNotNull(Screens.find("需花费15牛币"));
        assertFalse("15 is more than the 10 left", Screens.findById("begin_luck").isEnabled());
        // Nothing was submitted, so the server balance stays at 10.
        assertEquals("10", Shop.gold(token));
    }

    @Test
    public void aClosedTakeWindowNoLongerListensForPayments() throws Exception {
        openTakeWindow(100);
        // While the window is open, at least one StatusResult subscriber is registered on the
        // default EventBus.
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(StatusResult.class));
        Screens.click("background"); // beside the window: it slides out and closes
        // Once the window closes, begin_luck is no longer in the view tree.
        assertNull(Screens.findById("begin_luck"));
        // This passes only if no other subscriber for StatusResult stays registered on the shop
        // screens, since the check covers the whole bus.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(StatusResult.class));
    }

    /** A user with this much gold, a raid 耳机 of 5 gold a share, its take window open; returns the user's token. */
    private static String openTakeWindow(int gold) throws Exception {
        // Every caller uses the same phone, which is safe because setUp resets the backend before
        // each test.
        String token = Shop.user("13800000001", "Tester", gold);
        TestApp.post("/shop/top/create", Shop.json("{name:'耳机', gold:'5', need_participant_num:10}"), token);
        Shop.openShop("13800000001");
        Screens.click("耳机");
        Screens.click("luck_draw");
        return token;
    }
}
