/*
 * Has a reader repost an author's post into a club the reader created and follows. Through the
 * backend, it then checks the new post's text, its type 3 and its nested original post. It also
 * checks that the original is still first in its own club. club() and posts() wrap the create and
 * post-list requests, returning the new id and the raw response.
 */
package com.caltavan.nn.club;

import static org.junit.Assert.assertEquals;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A post is reposted from its menu into another club the reader follows: a new post there that refers to it; the original stays. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepostTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aRepostIsANewPostInTheChosenClub() throws Exception {
        String author = TestApp.account("13800000001", "secret1", "author").get("token").getAsString();
        int bookClub = club("读书会", author);
        JsonObject post = new JsonObject();
        post.addProperty("club_id", bookClub);
        post.addProperty("content", "一本好书");
        int original = TestApp.post("/post/top/set", post, author).getAsJsonObject("data").get("id").getAsInt();
        String reader = TestApp.account("13800000002", "secret2", "reader").get("token").getAsString();
        int myClub = club("书友会", reader);
        // Follows both clubs at once through a comma-joined id list, so the repost picker can
        // offer 书友会.
        TestApp.follow(bookClub + "," + myClub, reader);

        Steps.openClub("13800000002", "secret2", "读书会");
        TestApp.waitFor(() -> Screens.find("一本好书") != null);
        // Tapping the post's text opens the post, whose menu holds 转发.
        Screens.click("status_text");
        Screens.click("menu_more");
        Screens.click("转发");
        TestApp.waitFor(() -> Screens.find("书友会") != null);
        Screens.click("书友会");
        Screens.type("edit", "推荐给大家");
        Screens.click("submit");
        TestApp.waitFor(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.back(); // the post
        Screens.back(); // its club
        Screens.click("书友会");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("推荐给大家"));

        // 书友会's only post is the repost, so the first entry is taken.
        JsonObject repost = posts(myClub, reader).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("推荐给大家", repost.get("content").getAsString());
        assertEquals(3, repost.get("type").getAsInt());
        // The nested post object must carry the original's id.
        assertEquals(original, repost.getAsJsonObject("post").get("id").getAsInt());
        // The original is still first in 读书会's list, so reposting left it in place.
        assertEquals(original, posts(bookClub, reader).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt());
    }

    private static int club(String name, String token) throws Exception {
        JsonObject club = new JsonObject();
        club.addProperty("name", name);
        // Creates the club as the token's user and returns its id from the response data.
        return TestApp.post("/club/top/create", club, token).getAsJsonObject("data").get("id").getAsInt();
    }

    private static JsonObject posts(int club, String token) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("club_id", club);
        return TestApp.post("/club/top/post_list", p, token);
    }
}
