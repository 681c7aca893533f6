/*
 * Creates clubs with one account, follows some of them with a second account, then signs in as the
 * follower and reads the '动态' tab. The assertions index into the visible texts in screen order. On
 * the full list, each club name is followed by its rating text, so indexes 2 and 4 are the first
 * and second clubs. Pins are set either on the server through /club/setting/sort or on the
 * '置顶CLUB管理' page and saved; the tests then wait for the order to change.
 */
package com.caltavan.nn.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The follow tab shows the followed clubs and their posts; pinning a club puts it first. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FollowFeedTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void unpinningTheOnlyPinnedClubRestoresTheFollowOrder() throws Exception {
        String owner = TestApp.account("13800000002", "abc123", "Owner").get("token").getAsString();
        for (String name : new String[] {"读书会", "跑步团"}) {
            JsonObject club = new JsonObject();
            club.addProperty("name", name);
            TestApp.post("/club/top/create", club, owner);
        }
        String me = TestApp.account("13800000001", "abc123", "Tester").get("token").getAsString();
        // Follows clubs 1 and 2 in one call, with a comma-separated id list.
        TestApp.follow("1,2", me);
        JsonObject pin = new JsonObject();
        pin.addProperty("ids", "1");
        // With club 1 pinned on the server, the app shows it first from its first load.
        TestApp.post("/club/setting/sort", pin, me); // pinned on another device

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("动态");
        Screens.click("全部");
        TestApp.waitFor(() -> Screens.find("跑步团") != null);
        // Index 0 is the heading and 1 the '编辑' button, so 2 and 4 are the two club names.
        assertEquals(List.of("读书会", "跑步团"), List.of(Screens.visibleTexts().get(2), Screens.visibleTexts().get(4)));
        Screens.click("编辑");
        Steps.clickListItem("置顶CLUB管理");
        assertFalse(Screens.visibleTexts().contains("还没有固定的CLUB"));
        // Only one club is pinned, so the one relieve_button unpins it and the empty-state text
        // appears.
        Screens.findById("relieve_button").performClick();
        Screens.settle();
        assertTrue(Screens.visibleTexts().contains("还没有固定的CLUB"));
        Screens.click("保存");
        // Without a pin, the list puts 跑步团 first, as the other test also shows.
        TestApp.waitFor(() -> Screens.visibleTexts().get(2).equals("跑步团"));
    }

    @Test
    public void followedClubsTheirPostsAndAPinnedClubFirst() throws Exception {
        String owner = TestApp.account("13800000002", "abc123", "Owner").get("token").getAsString();
        for (String name : new String[] {"读书会", "跑步团", "棋社"}) {
            JsonObject club = new JsonObject();
            club.addProperty("name", name);
            TestApp.post("/club/top/create", club, owner);
        }
        JsonObject post = new JsonObject();
        post.addProperty("club_id", 1);
        post.addProperty("content", "读书笔记");
        TestApp.post("/post/top/set", post, owner);
        // The same JsonObject is reused; addProperty replaces club_id and content, so the second
        // post goes to club 3.
        post.addProperty("club_id", 3);
        post.addProperty("content", "棋谱");
        TestApp.post("/post/top/set", post, owner);
        String me = TestApp.account("13800000001", "abc123", "Tester").get("token").getAsString();
        // Club 3 stays unfollowed, so its post '棋谱' must not reach the feed.
        TestApp.follow("1,2", me);

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("动态");
        TestApp.waitFor(() -> Screens.find("读书笔记") != null);
        // The strip shows '关注', then the followed clubs with 跑步团 before 读书会, then '全部'.
        assertEquals(List.of("关注", "跑步团", "读书会", "全部"), Screens.visibleTexts().subList(0, 4));
        assertFalse(Screens.visibleTexts().contains("棋谱")); // a club not followed

        Screens.click("全部");
        TestApp.waitFor(() -> Screens.find("跑步团") != null);
        assertEquals(List.of("我关注的CLUB", "编辑", "跑步团", "暂无评分", "读书会", "暂无评分"), Screens.visibleTexts());
        Screens.click("编辑");
        Steps.clickListItem("置顶CLUB管理");
        ViewGroup rows = (ViewGroup) Screens.findById("recyclerView");
        // Only laid-out rows are children of the RecyclerView, so this finds the 读书会 row among
        // those shown and presses its pin button.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (Screens.visibleTexts(row).contains("读书会")) {
                row.findViewById(R.id.fixed_button).performClick();
            }
        }
        Screens.settle();
        Screens.click("保存");
        TestApp.waitFor(() -> Screens.visibleTexts().get(2).equals("读书会"));
        Screens.back();
        Screens.back();
        // The two backs leave the pin and full list pages; index 1 of the strip is its first club
        // after '关注'.
        TestApp.waitFor(() -> Screens.visibleTexts().get(1).equals("读书会")); // the strip follows the pin
    }
}
