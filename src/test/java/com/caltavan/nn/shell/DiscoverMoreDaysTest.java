/*
 * Seeds three Discover cards over the API, two on a later day and one on the earlier day, with
 * is_first set to 1 or 0. It then opens the main screen and waits for the Discover tab to list the
 * later day's cards plus a footer. Next it taps "查看更多" and checks that the more-days page in
 * DelegateFragmentActivity lists only the earlier day's card.
 */
package com.caltavan.nn.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.find.UIFind3Fragment;
import com.caltavan.nn.ui.find.UIFindMoreFragment;
import com.caltavan.nn.ui.find.findmvp.adapter.FindListAdapter;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The "查看更多" footer below the day's cards opens the more-days page, which lists the days before. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverMoreDaysTest {

    @Test
    public void theFooterBelowTheCardsOpensMoreDays() throws Exception {
        TestApp.backend();
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        // Each row gives title, created_day and is_first. 卡片2 and 卡片3 share the later day, and 卡片1
        // alone has the earlier one.
        String[][] cards = {{"卡片1", "2024-05-01", "1"}, {"卡片2", "2024-05-02", "1"}, {"卡片3", "2024-05-02", "0"}};
        for (String[] c : cards) {
            JsonObject card = new JsonObject();
            card.addProperty("title", c[0]);
            card.addProperty("type", 1);
            card.addProperty("created_day", c[1]);
            card.addProperty("is_first", Integer.parseInt(c[2]));
            TestApp.post("/menu/top/add", card, token);
        }

        // Launches, backs out of the first screen, and taps 立即使用 to reach MainActivity.
        Screens.launch();
        Screens.back();
        Screens.click("立即使用");
        // The Discover tab is the fragment tagged "search".
        UIFind3Fragment tab = (UIFind3Fragment) ((MainActivity) Screens.top()).getSupportFragmentManager().findFragmentByTag("search");
        TestApp.waitFor(() -> tab.getListAdapter().getItemCount() == 4); // the message row, the newest day's two cards, the footer
        assertNull(Screens.find("查看更多")); // below the screen (a card is taller than it): not made yet
        Screens.click("查看更多");

        // The more-days page is the fragment in fragment_container of the DelegateFragmentActivity
        // now on top.
        UIFindMoreFragment more = (UIFindMoreFragment) ((DelegateFragmentActivity) Screens.top()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        FindListAdapter days = (FindListAdapter) more.getListAdapter();
        // Waits for the page's request to fill the list before counting.
        TestApp.waitFor(() -> days.getItems().size() > 0);
        assertEquals(1, days.getItems().size()); // the day before
        // Only 卡片1 was stored on the earlier day.
        assertEquals("卡片1", days.getItems().get(0).getTitle());
    }
}
