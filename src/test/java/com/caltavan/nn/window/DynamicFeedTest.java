/*
 * Seeds the backend through its HTTP calls with an account, a club and a post in it, then signs
 * that account in. It opens UIDynamic26Fragment in DelegateFragmentActivity and checks the
 * interest feed's tabs and post. It then switches to the user feed through the menu and compares
 * how often the post appears in each feed.
 */
package com.caltavan.nn.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.dt.UIDynamic26Fragment;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The older dt page (interest and user feeds, three post lists each), opened in the app's fragment host. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DynamicFeedTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of every TestApp.account or TestApp.post call the test
        // makes.
        TestApp.backend();
    }

    @Test
    public void feedsShowPostsAndTheMenuSwitchesFeeds() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "Alice").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "Dragons");
        JsonObject post = new JsonObject();
        // The club's id comes from the create answer's data.id and ties the post to that club.
        post.addProperty("club_id", TestApp.post("/club/top/create", club, token).getAsJsonObject("data").get("id").getAsInt());
        post.addProperty("type", 1);
        post.addProperty("content", "Training tonight");
        // The post has no post_id, so Api takes quick_post as a plain write and stores a new post.
        TestApp.post("/post/top/quick_post", post, token);
        Helpers.signInToMain("13800000001", "secret1");

        DelegateFragmentActivity.startFragment(Screens.top(), UIDynamic26Fragment.class);
        // Lets pending loads finish before the visible texts are read.
        Screens.settle();
        List<String> interestFeed = Screens.visibleTexts();
        // The list of visible texts is the failure message, so a miss shows what was on screen.
        assertTrue(interestFeed.toString(), interestFeed.containsAll(Arrays.asList("兴趣动态", "最新", "好友", "关注", "Training tonight")));

        Screens.click("切换");
        Screens.click("牛人动态");
        List<String> userFeed = Screens.visibleTexts();
        // After the switch, the first visible text is the user feed's title.
        assertEquals("牛人动态", userFeed.get(0));
        assertEquals("only the user feed shows", Collections.frequency(interestFeed, "Training tonight"),
                Collections.frequency(userFeed, "Training tonight"));
    }
}
