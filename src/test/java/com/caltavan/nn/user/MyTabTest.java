/*
 * Seeds the backend with accounts, a club, posts and a favourite through the API, then signs in
 * and checks what the my tab and its favourites and posts lists show. user() registers in one call
 * with a fixed password, introduction, 100 gold and the given type, and returns the token.
 * TaskRewardTest uses it too and counts on the 100 gold. The type decides whether the create-club
 * entry shows, as the first and last tests compare.
 */
package com.caltavan.nn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The my tab shows the signed-in user's profile and counts, and opens its entries. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTabTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    static String user(String phone, String nickname, int type) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("phone", phone);
        p.addProperty("password", "abc123");
        p.addProperty("nickname", nickname);
        p.addProperty("profile", "爱读书的人");
        p.addProperty("gold", 100);
        p.addProperty("type", type);
        return TestApp.post("/user/account/regist_step3", p, null).get("token").getAsString();
    }

    @Test
    public void showsProfileCountsPostsAndFavourites() throws Exception {
        String author = TestApp.account("13800000002", "abc123", "Author").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "读书会");
        TestApp.post("/club/top/create", club, author);
        JsonObject post = new JsonObject();
        // club_id 1 is the club Author created just above.
        post.addProperty("club_id", 1);
        post.addProperty("content", "一本好书");
        TestApp.post("/post/top/set", post, author);
        String me = user("13800000001", "Tester", 0);
        JsonObject mine = new JsonObject();
        mine.addProperty("club_id", 1);
        mine.addProperty("content", "我的帖子");
        TestApp.post("/post/top/set", mine, me);
        JsonObject fav = new JsonObject();
        // Post 1 is Author's 一本好书, the first post made, not Tester's own.
        fav.addProperty("post_id", 1);
        fav.addProperty("type", 1);
        TestApp.post("/post/top/favorite", fav, me);

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        // Waiting on the gold label gives the tab time to load the profile before the other labels
        // are read.
        TestApp.waitFor(() -> "100".equals(Steps.text("gold_num")));
        assertEquals("Tester", Steps.text("user_name"));
        assertEquals("爱读书的人", Steps.text("user_policy"));
        // my_send counts only Tester's own post, not the favourited one.
        assertEquals("1", Steps.text("my_send"));
        assertNull(Screens.find("创建社团")); // only for type-6 users

        Screens.click("我的收藏");
        TestApp.waitFor(() -> Screens.find("一本好书") != null);
        assertNotNull(Screens.find("收藏"));
        // The favourites list holds only the favourited post, and the posts list below holds only
        // Tester's own.
        assertNull(Screens.find("我的帖子"));
        Screens.back();

        Screens.click("我的动态");
        TestApp.waitFor(() -> Screens.find("我的帖子") != null);
        assertNull(Screens.find("一本好书"));
    }

    @Test
    public void noFavouritesShowTheEmptyNotice() throws Exception {
        user("13800000001", "Tester", 0);
        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        Screens.click("我的收藏");
        // With no favourites, the list shows the empty notice rather than staying blank.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("暂无内容"));
    }

    @Test
    public void aClubMakerSeesCreateClub() throws Exception {
        // Type 6 makes the create-club entry appear, unlike type 0 in the first test.
        user("13800000001", "Maker", 6);
        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        TestApp.waitFor(() -> Screens.find("创建社团") != null);
    }
}
