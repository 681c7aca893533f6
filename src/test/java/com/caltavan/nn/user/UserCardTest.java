/*
 * Opens Author's card as Tester by tapping Author's name on the club page, then works the card's
 * actions against the backend: friend request, remark, their posts, blacklist and their album tab.
 * setUp makes Author, Author's club and one post, then Tester's account, so every test has the
 * post to tap. openAuthorsCard signs in and waits until the card shows Author's gold.
 */
package com.caltavan.nn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Another user's card, opened from their post: ask to be friends, remark, their posts, blacklist. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserCardTest {

    /**
     * Author's token, kept from setUp for the calls the tests make as Author.
     */
    private String author;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        author = TestApp.account("13800000002", "abc123", "Author").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "读书会");
        TestApp.post("/club/top/create", club, author);
        JsonObject post = new JsonObject();
        post.addProperty("club_id", 1);
        post.addProperty("content", "一本好书");
        TestApp.post("/post/top/set", post, author);
        TestApp.account("13800000001", "abc123", "Tester");
    }

    private void openAuthorsCard() throws Exception {
        Steps.openClub("13800000001", "abc123", "读书会");
        TestApp.waitFor(() -> Screens.find("Author") != null);
        Screens.click("Author");
        // Waits for the card's gold line, which reads 0 for Author, so the taps below reach a
        // loaded card.
        TestApp.waitFor(() -> Screens.find("坐拥 0 牛币") != null);
    }

    @Test
    public void asksFriendshipRemarksAndBlacklists() throws Exception {
        openAuthorsCard();
        Screens.click("add friends");
        Screens.type("editText", "一起读书吧");
        Screens.click("commit");
        assertEquals("发送成功，请等待对方确认", ShadowToast.getTextOfLatestToast());
        JsonObject remind = TestApp.post("/common/top/init_data", new JsonObject(), author).getAsJsonObject("data");
        assertEquals(1, remind.get("notice_friend_apply").getAsInt()); // Author has a request to answer

        Screens.click("set remark");
        Screens.type("editText", "老王");
        Screens.click("commit");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        Screens.click("dynamic"); // their posts
        TestApp.waitFor(() -> Screens.visibleTexts().contains("TA的发布") && Screens.visibleTexts().contains("一本好书"));
        Screens.back();

        Screens.click("add black list");
        Screens.click("commit");
        // After blacklisting, the card's button turns to 解除黑名单, and a friend request is then
        // refused with a notice instead of being sent.
        TestApp.waitFor(() -> Screens.find("解除黑名单") != null);
        Screens.click("add friends");
        assertNotNull(Screens.find("对方已被您加入黑名单，请先解除黑名单。"));
        Screens.click("知道了");

        Screens.back(); // the card again: the remark stands for the name
        Screens.click("Author");
        TestApp.waitFor(() -> Screens.find("老王") != null);
    }

    @Test
    public void whoIsBlacklistedCannotAskFriendship() throws Exception {
        JsonObject block = new JsonObject();
        // Author blacklists user 2, expected to be Tester, the second account setUp makes. Tester
        // then sees the refusal meant for a blocked requester.
        block.addProperty("user_id", 2);
        block.addProperty("type", 1);
        TestApp.post("/user/blacklist/change", block, author);
        openAuthorsCard();
        Screens.click("add friends");
        assertNotNull(Screens.find("您已被对方拉入黑名单，无法发送添加好友请求。"));
    }

    @Test
    public void theirAlbumTabShowsNoEmptyNoticeOverWhatTheyPublished() throws Exception {
        openAuthorsCard();
        Screens.click("dynamic");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("TA的发布") && Screens.visibleTexts().contains("一本好书"));
        Screens.click("photo"); // the album tab: what they published (one item)
        // The album tab has content, so its empty notice must not be shown over it.
        assertFalse(Screens.visibleTexts().contains("暂无内容"));
    }
}
