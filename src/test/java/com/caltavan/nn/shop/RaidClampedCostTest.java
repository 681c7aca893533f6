/*
 * Checks that a count larger than the seats left is clamped in the raid window. Another user takes
 * 3 of 10 seats, so 7 remain. Typing 9 must show 7 and a cost of 7 × 5 = 35. Confirming must take
 * exactly 7 shares and charge 35 gold, leaving 100 − 35 = 65.
 */
package com.caltavan.nn.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A count beyond the seats left is clamped in the raid window, and the cost shown is the clamped count's. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RaidClampedCostTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aCountBeyondTheSeatsLeftCostsTheSeatsLeft() throws Exception {
        String token = Shop.user("13800000001", "Tester", 100);
        TestApp.post("/shop/top/create", Shop.json("{name:'耳机', gold:'5', need_participant_num:10}"), token);
        TestApp.post("/shop/top/raid", Shop.json("{id: 1, num: 3}"), Shop.user("13800000002", "Other", 50));

        Shop.openShop("13800000001");
        Screens.click("耳机");
        TestApp.waitFor(() -> Screens.find("剩余7人次") != null);
        Screens.click("luck_draw");
        Screens.type("num_tv", "9");
        // The clamp is applied to the input field itself, so the typed 9 is replaced by 7.
        assertEquals("7", Shop.text("num_tv"));
        assertNotNull(Screens.find("需花费35牛币"));
        Screens.click("begin_luck");
        TestApp.waitFor(() -> Screens.find("你参与了7人次，幸运码为：") != null);
        // The server balance confirms that the charge matched the clamped count, not the typed
        // one.
        assertEquals("65", Shop.gold(token));
    }
}
