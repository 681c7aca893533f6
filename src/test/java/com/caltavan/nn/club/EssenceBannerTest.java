/*
 * Seeds a club with two posts over the backend, one flagged is_essence and one not. It then signs
 * in the owner and opens the home tab's club page. It checks that only the flagged title appears
 * and that tapping it opens the post with its content.
 */
package com.caltavan.nn.club;

import static org.junit.Assert.assertFalse;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A post marked essence shows in the home tab's banner and opens from it; other posts do not. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EssenceBannerTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aPostMarkedEssenceShowsInTheBanner() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        int clubId = TestApp.post("/club/top/create", club, token).getAsJsonObject("data").get("id").getAsInt();
        JsonObject post = new JsonObject();
        post.addProperty("club_id", clubId);
        post.addProperty("title", "冠军复盘");
        post.addProperty("content", "三局两胜的细节");
        post.addProperty("is_essence", 1);
        TestApp.post("/post/top/set", post, token);
        // The same JsonObject is reused, so the second post differs from the first only by its
        // title and the removed flag.
        post.addProperty("title", "日常闲聊");
        post.remove("is_essence");
        TestApp.post("/post/top/set", post, token);

        TestApp.signIn("13800000001", "secret1"); // without a login the tab opens the launcher
        // start_home leads from the sign-in flow to the home screen before the 社团 tab is opened.
        Screens.click("start_home");
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("冠军复盘"));
        assertFalse(Screens.visibleTexts().contains("日常闲聊"));
        Screens.click("冠军复盘");
        // The visible texts are joined into one string, so the content matches even inside a
        // longer text.
        TestApp.waitFor(() -> Screens.visibleTexts().toString().contains("三局两胜的细节"));
    }
}
