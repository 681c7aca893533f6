/*
 * Covers stakes, where gold is bet on one option and won at its odds. Tests create stakes through
 * the lottery endpoints, open them from the shop, and bet through the option window. A bet must
 * move gold into the stake's pool and list the stake under the user's stakes. A bet larger than
 * the user's gold must be refused by the window and again when confirmed, with no change to gold
 * or pool. setUp resets the backend before each test.
 */
package com.caltavan.nn.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Stakes, gold bet on one option: detail, bet, rules, share, the list and my stakes. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StakeTest {

    /**
     * A shared stake with two options at odds 1.5 and 2.5; its end time is far enough ahead that
     * the stake stays open.
     */
    private static final String STAKE = "{title:'谁会赢', content:'决赛', end_at:'2099-01-01 10:00:00',"
            + " option:[{option_id:1, option_name:'红队', odds:'1.5'},{option_id:2, option_name:'蓝队', odds:'2.5'}]}";

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aBetFillsThePoolAndListsTheStakeAsMine() throws Exception {
        String token = Shop.user("13800000001", "Tester", 5000);
        TestApp.post("/lottery/top/create", Shop.json(STAKE), token);
        TestApp.post("/lottery/top/create", Shop.json("{title:'谁是MVP', end_at:'2099-01-02 10:00:00', option:[{option_id:1, option_name:'甲', odds:'2'}]}"), token);

        Shop.openShop("13800000001");
        TestApp.waitFor(() -> Screens.find("谁会赢") != null);
        Screens.click("谁会赢");
        TestApp.waitFor(() -> Screens.find("1.红队") != null);
        Screens.click("种种"); // option 1
        // The amount is not changed, so the first one offered, 2000, is staked.
        Screens.click("确定种种"); // 2000, the first amount
        TestApp.waitFor(() -> Screens.find("恭喜您!已成功种种 2000 牛币。") != null);
        // The pool total is shown with a thousands separator, while the success message shows the
        // amount without one.
        assertNotNull(Screens.find("奖池累积 2,000 牛币"));
        assertNotNull(Screens.find("2,000牛币 (1人种种)"));
        // The balance drops from 5000 to 3000, by the amount staked.
        assertEquals("3000", Shop.gold(token));

        Screens.click("gambling_rules");
        assertNotNull(Screens.find("开奖后，胜利者将在官方抽取败方奖池牛币的20%后按种种比例瓜分奖池中牛币"));
        Screens.click("知道了");
        Screens.click("img_more"); // share the detail as an image
        Screens.click("微信");
        TestApp.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful share must also close the share menu; 朋友圈 is one of its entries.
        assertNull("the share menu closed", Screens.find("朋友圈"));

        Screens.back();
        Shop.more("种一种");
        // The list shows the pool total of 2000 for the stake that was bet on; the second stake is
        // also listed.
        TestApp.waitFor(() -> Screens.find("共种种2000牛币") != null);
        assertNotNull(Screens.find("谁是MVP"));
        Screens.click("我的种种");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("谁会赢"));
        // 我的种种 lists only stakes the user has bet on, so the second stake must not appear.
        assertFalse(Screens.visibleTexts().contains("谁是MVP")); // not bet on
    }

    @Test
    public void aBetBeyondTheGoldIsRefused() throws Exception {
        String token = Shop.user("13800000001", "Tester", 100);
        TestApp.post("/lottery/top/create", Shop.json(STAKE), token);

        Shop.openShop("13800000001");
        TestApp.waitFor(() -> Screens.find("谁会赢") != null);
        Screens.click("谁会赢");
        TestApp.waitFor(() -> Screens.find("1.红队") != null);
        Screens.click("种种");
        Screens.click("10000");
        // Picking 10000 with only 100 gold is refused at once by the window, before any request.
        assertEquals("牛币不足", ShadowToast.getTextOfLatestToast()); // the window's own check
        Screens.click("确定种种"); // 2000 still
        // Confirming the default 2000 also fails. The second toast, counted by shownToastCount,
        // shows the refusal came again rather than the first toast still being read.
        TestApp.waitFor(() -> "牛币不足".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
        assertEquals("100", Shop.gold(token));
        // The server balance and the pool shown both stay as they were, so the refused bet changed
        // nothing.
        assertNotNull(Screens.find("奖池累积 0 牛币"));
    }
}
