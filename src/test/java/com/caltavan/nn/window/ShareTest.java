/*
 * In each test, a second account creates a club of a given type and posts in it through the
 * backend. The first account signs in, opens the club from the 社团 tab and opens the post's menu to
 * share it. Api answers can_be_shared 1 unless the club's type is 2. The app reports the result in
 * a toast, and the menu closes only after a share succeeds.
 */
package com.caltavan.nn.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A post shared from its menu goes to the share stand-in; its answer comes back and the app reports it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aPostSharedToWeChatIsReported() throws Exception {
        openPostMenu(1);
        Screens.click("微信");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // 朋友圈 is another entry of the same menu; its absence means the menu closed.
        assertTrue("the menu closed", Screens.find("朋友圈") == null);
    }

    @Test
    public void aPostOfAPrivateClubIsNotShared() throws Exception {
        openPostMenu(2);
        Screens.click("微信");
        assertEquals("该帖子不能分享", ShadowToast.getTextOfLatestToast());
        // A refused share leaves the menu up, so its other entry can still be found.
        assertTrue("the menu stays open", Screens.find("朋友圈") != null);
    }

    @Test
    public void aLinkPostWithALongPictureAddressIsShared() throws Exception {
        // Six-character pieces are added until the length reaches 150: 25 pieces, exactly 150
        // characters.
        StringBuilder name = new StringBuilder();
        while (name.length() < 150) {
            name.append("photo-");
        }
        JsonObject post = new JsonObject();
        post.addProperty("type", 9);
        post.addProperty("name", "好书推荐");
        // The picture sits in the content as an img tag, so its long address travels inside the
        // post text.
        post.addProperty("content", "一本好书<img src=\"http://img.example/" + name + ".jpg\">");
        openPostMenu(1, post);
        Screens.click("微信");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** Another user's post in a club of this type (2: private), opened from the club page, its menu shown. */
    private static void openPostMenu(int clubType) throws Exception {
        JsonObject post = new JsonObject();
        post.addProperty("content", "一本好书");
        openPostMenu(clubType, post);
    }

    /** As above, for this post (its content begins with 一本好书). */
    private static void openPostMenu(int clubType, JsonObject post) throws Exception {
        // The author makes the club and the post; a second account, made next, is the one that
        // signs in and reads.
        String author = TestApp.account("13800000002", "secret2", "Author").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "读书会");
        club.addProperty("type", clubType);
        // The new club's id from the create answer ties the post to that club.
        post.addProperty("club_id", TestApp.post("/club/top/create", club, author).getAsJsonObject("data").get("id").getAsInt());
        TestApp.post("/post/top/set", post, author);
        TestApp.account("13800000001", "secret1", "Reader");
        Helpers.signInToMain("13800000001", "secret1");
        Screens.click("社团");
        // The club list loads in the background, so the test polls until the club appears.
        TestApp.waitFor(() -> Screens.find("读书会") != null);
        Screens.click("读书会");
        TestApp.waitFor(() -> Screens.find("一本好书") != null);
        // status_text and then menu_more lead from the club page to the post's menu.
        Screens.click("status_text");
        Screens.click("menu_more");
    }
}
