/*
 * Seeds an author, a club and a post over the API. It registers the reader directly with 100 gold
 * so that a tip can be paid. The reader then opens the post, tips from the gold menu, and checks
 * three things: the sponsor count and gold pill on the post, the giver in the sponsor list, and
 * the reader's balance on the backend.
 */
package com.caltavan.nn.post;

import static org.junit.Assert.assertEquals;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A reader tips gold to someone's post, the post shows it and who gave it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TipGoldTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aTipAddsToThePostAndListsTheGiver() throws Exception {
        // The author is a separate account, so the tip goes from the reader to someone else's
        // post.
        String author = TestApp.account("13800000002", "abc123", "Author").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "读书会");
        TestApp.post("/club/top/create", club, author);
        JsonObject post = new JsonObject();
        // Posts into club_id 1, the club the author created just before.
        post.addProperty("club_id", 1);
        post.addProperty("content", "一本好书");
        TestApp.post("/post/top/set", post, author);
        JsonObject reader = new JsonObject();
        reader.addProperty("phone", "13800000001");
        reader.addProperty("password", "abc123");
        reader.addProperty("nickname", "Tester");
        reader.addProperty("gold", 100);
        // Registers the reader through regist_step3 with a gold balance. The token comes from the
        // top-level token field of the reply.
        String token = TestApp.post("/user/account/regist_step3", reader, null).get("token").getAsString();

        Steps.openClub("13800000001", "abc123", "读书会");
        TestApp.waitFor(() -> Screens.find("一本好书") != null);
        Screens.click("status_text");
        // This hint shows only while the post has no tips, so it confirms the starting state.
        TestApp.waitFor(() -> Screens.find("还没有人赏牛币，快来第一个打赏吧") != null);

        Screens.click("menu_gold");
        Screens.click("icon_1"); // 6 gold
        // Waits for both the sponsor count and the pill, because the two update on screen
        // separately.
        TestApp.waitFor(() -> Screens.find("1 人赞助") != null && "6".equals(Steps.text("text"))); // the post's gold pill

        Screens.click("status_sponse"); // who gave gold
        TestApp.waitFor(() -> Screens.find("Tester") != null);
        // The nb view in the sponsor list shows the amount given.
        assertEquals("6", Steps.text("nb"));
        JsonObject me = TestApp.post("/user/top/info", new JsonObject(), token).getAsJsonObject("data");
        // The balance check works out as 100 starting gold minus the 6-gold tip, which leaves 94.
        assertEquals("94", me.get("gold").getAsString()); // the giver paid for it
    }
}
