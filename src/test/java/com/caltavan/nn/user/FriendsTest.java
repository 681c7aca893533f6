/*
 * Checks the friend flows of the my tab against the backend. Author makes a request through the
 * API and it is accepted in the UI, then the friend and blacklist tabs and the server's friend
 * list are compared, and a friend is picked in the comment @ picker. The two private helpers run
 * in order: authorAsksTesterToBeFriends sets up the accounts and the request before sign-in.
 * acceptTheRequestOfAuthor, called from the my tab, needs that request's comment to be shown.
 */
package com.caltavan.nn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A friend request is accepted from the my tab; friends and blacklist are listed; a user is picked for @. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FriendsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void acceptsARequestAndListsFriendsAndBlacklist() throws Exception {
        String[] tokens = authorAsksTesterToBeFriends();
        String me = tokens[0], author = tokens[1];
        TestApp.account("13800000003", "abc123", "Spammer");
        JsonObject block = new JsonObject();
        // User 3 is Spammer, the third account made. Tester blocks it before signing in, so the
        // blacklist already holds it when the tab opens.
        block.addProperty("user_id", 3);
        block.addProperty("type", 1);
        TestApp.post("/user/blacklist/change", block, me);

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        acceptTheRequestOfAuthor();

        // The my tab's friend count must rise from the accepted request without the tab being
        // reopened.
        TestApp.waitFor(() -> "1".equals(Steps.text("friends_num")));
        Screens.click("好友");
        TestApp.waitFor(() -> Screens.find("Author") != null);
        // Each tab lists only its own users: Spammer is not among the friends, and Author is not
        // in the blacklist.
        assertFalse(Screens.visibleTexts().contains("Spammer"));
        Screens.click("黑名单");
        TestApp.waitFor(() -> Screens.find("Spammer") != null);
        assertFalse(Screens.visibleTexts().contains("Author"));
        JsonObject friends = TestApp.post("/user/friend/my_list", new JsonObject(), author);
        // The friendship is kept on the server for both sides: Author's own list names Tester.
        assertEquals("Tester", friends.getAsJsonArray("data").get(0).getAsJsonObject().get("nickname").getAsString());
    }

    @Test
    public void theMyTabCountsAnAcceptedFriendAfterTheTabsWereSwitched() throws Exception {
        authorAsksTesterToBeFriends();

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        Screens.click("消息"); // the my tab's view goes and comes back
        Screens.click("我的");
        acceptTheRequestOfAuthor();

        TestApp.waitFor(() -> "1".equals(Steps.text("friends_num")));
    }

    @Test
    public void picksAUserToNameInAComment() throws Exception {
        String author = TestApp.account("13800000002", "abc123", "Author").get("token").getAsString();
        String me = Steps.userWithClub("读书会");
        JsonObject apply = new JsonObject(); // the @ picker lists friends
        // Author's request to user 2 is accepted with me's token as request 1, so Author is a
        // friend by the time the picker opens.
        apply.addProperty("to_user_id", 2);
        TestApp.post("/user/friend/apply", apply, author);
        JsonObject accept = new JsonObject();
        accept.addProperty("id", 1);
        TestApp.post("/user/friend/handle_apply", accept, me);
        Steps.signInToMain("13800000001", "abc123");
        Steps.publishAndOpen("读书会", "一本好书");
        Screens.click("menu_comment");
        Screens.click("tool_at"); // @好友: the user picker
        Screens.click("Author");
        Screens.click("commit");
        // The picker inserts the nickname with @ and a trailing space into the comment field.
        assertEquals("@Author ", Steps.text("edit"));
        Screens.click("发送");
        // The count label reading 评论 1 shows the comment was posted.
        TestApp.waitFor(() -> Screens.find("评论 1") != null);
        assertTrue(Screens.visibleTexts().contains("@Author ")); // shown as a link, not as its HTML
        JsonObject remind = TestApp.post("/common/top/init_data", new JsonObject(), author).getAsJsonObject("data");
        assertEquals(1, remind.get("unread_num_at").getAsInt()); // Author is told of it
    }

    /** Tester (user 1) and Author (user 2) sign up, and Author asks Tester to be friends; returns their tokens, Tester's first. */
    private static String[] authorAsksTesterToBeFriends() throws Exception {
        String me = TestApp.account("13800000001", "abc123", "Tester").get("token").getAsString();
        String author = TestApp.account("13800000002", "abc123", "Author").get("token").getAsString();
        JsonObject apply = new JsonObject();
        apply.addProperty("to_user_id", 1);
        apply.addProperty("comment", "我是Author");
        TestApp.post("/user/friend/apply", apply, author);
        return new String[] {me, author};
    }

    /** From the my tab: Author's friend request accepted, back on the tab. */
    private static void acceptTheRequestOfAuthor() throws Exception {
        Screens.click("好友申请");
        // Waits for the request's comment text set in authorAsksTesterToBeFriends, so that helper
        // must have run first.
        TestApp.waitFor(() -> Screens.find("我是Author") != null);
        Screens.click("接受");
        TestApp.waitFor(() -> Screens.find("已添加") != null);
        // Back leaves the request list for the my tab, where callers read friends_num.
        Screens.back();
    }
}
