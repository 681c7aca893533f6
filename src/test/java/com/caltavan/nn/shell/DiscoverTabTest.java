/*
 * Stores one Discover card for a day over the API, then opens the main screen past the first-run
 * screens. It waits for the Discover tab's adapter to hold more than its leading row. The test
 * then checks three things: the row count, the card title at position 1, and that this row is
 * bound to a FindBannerViewHolder.
 */
package com.caltavan.nn.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.find.UIFind3Fragment;
import com.caltavan.nn.ui.find.findmvp.adapter.ClubListAdapter;
import com.caltavan.nn.ui.find.findmvp.holder.FindBannerViewHolder;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** The Discover tab lists the cards of the day the backend holds. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverTabTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void discoverTabShowsTheDaysCards() throws Exception {
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        JsonObject card = new JsonObject();
        card.addProperty("title", "今日热帖");
        card.addProperty("text", "大家都在看");
        card.addProperty("type", 1);
        card.addProperty("is_first", 1);
        card.addProperty("created_day", "2024-05-01");
        TestApp.post("/menu/top/add", card, token);

        Screens.launch();
        // Backs out of the launch screen and taps 立即使用 to reach MainActivity.
        Screens.back();
        Screens.click("立即使用");
        MainActivity main = (MainActivity) Screens.top();
        // The Discover tab is found by its fragment tag "search".
        UIFind3Fragment tab = (UIFind3Fragment) main.getSupportFragmentManager().findFragmentByTag("search");
        ClubListAdapter cards = (ClubListAdapter) tab.getListAdapter();
        // A count of 1 would mean that only the message row is there, so this waits for the card
        // to arrive.
        TestApp.waitFor(() -> cards.getItemCount() > 1);
        // the message row, the day's card, the "more" footer
        assertEquals(3, cards.getItemCount());
        assertEquals("今日热帖", cards.getItem(1).getTitle());
        // A view holder exists only for a laid-out row. This checks that the card at position 1 is
        // drawn with the banner layout.
        assertTrue(tab.getRecyclerView().findViewHolderForAdapterPosition(1) instanceof FindBannerViewHolder);
    }
}
