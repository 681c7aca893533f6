/*
 * Seeds the backend through its HTTP endpoints: two accounts, a club and a post by the first user,
 * a comment on that post by the second, and a letter from the second to the first. It then signs
 * the first user in and checks the message tab, which shows a counter of 1 beside 评论和@. Once the
 * notice list is read, that counter changes. The conversation with 乙 shows each letter once, and a
 * reply sent from it reaches the backend. Leaving and reopening the conversation checks that the
 * merged stored and fetched letters are still not doubled.
 */
package com.caltavan.nn.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Another user's comment shows under "comments and @" once; a letter is answered from the message tab, each letter shown once. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageTabContentTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aCommentIsANoticeAndALetterIsAnswered() throws Exception {
        JsonObject mine = TestApp.account("13800000001", "123456", "甲");
        // The token authorises the club and post made as 甲; the id from data addresses the letter
        // below.
        String token = mine.get("token").getAsString();
        int me = mine.getAsJsonObject("data").get("id").getAsInt();
        String other = TestApp.account("13800000002", "123456", "乙").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "读书会");
        JsonObject post = new JsonObject();
        // The create reply's data.id ties the post to the new club.
        post.addProperty("club_id", TestApp.post("/club/top/create", club, token).getAsJsonObject("data").get("id").getAsInt());
        post.addProperty("content", "一本好书");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", TestApp.post("/post/top/set", post, token).getAsJsonObject("data").get("id").getAsInt());
        comment.addProperty("type", 1);
        comment.addProperty("comment", "写得好");
        // Sent with 乙's token, so the comment comes from a user other than the post's author and
        // becomes a notice for 甲.
        TestApp.post("/comment/top/comment", comment, other);
        JsonObject letter = new JsonObject();
        letter.addProperty("user_id", me);
        letter.addProperty("content", "借我看看");
        letter.addProperty("type", 0);
        TestApp.post("/news/top/send_system", letter, other);

        Chats.signInToMain("13800000001", "123456");
        Screens.click("消息");
        // The tab loads after the click; the wait holds until the conversation with 乙 is listed.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("乙"));
        List<String> tab = Screens.visibleTexts();
        // In visible order the text right after the 评论和@ label is its counter, so one comment
        // gives 1.
        assertEquals("1", tab.get(tab.indexOf("评论和@") + 1));

        Screens.click("评论和@");
        TestApp.waitFor(() -> Screens.visibleTexts().toString().contains("写得好"));
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().contains("@甲："));
        Screens.back();
        tab = Screens.visibleTexts();
        // Reading the notices changes the counter, so after going back it no longer reads 1.
        assertFalse(tab.toString(), tab.get(tab.indexOf("评论和@") + 1).equals("1"));

        Screens.click("乙"); // the letters, each once (the stored ones and the server's page hold the same)
        TestApp.waitFor(() -> Chats.shown("借我看看") > 0);
        // The extra settle gives a later load time to finish, so a duplicated letter would have
        // appeared before the count is taken.
        Screens.settle(500);
        assertEquals(1, Chats.shown("借我看看"));
        Screens.type("edit", "好的");
        Screens.click("发送");
        Screens.settle(1000);
        assertEquals(1, Chats.shown("好的"));
        // The server's news list, read with 乙's token, has the reply first, which shows the send
        // reached the backend and not just the screen.
        assertEquals("好的", TestApp.post("/news/top/main", new JsonObject(), other).getAsJsonObject("data")
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("content").getAsString());

        // Reopening the conversation reloads it; the letter and the reply must each still show
        // once.
        Screens.back();
        TestApp.waitFor(() -> Screens.visibleTexts().contains("乙"));
        Screens.click("乙");
        TestApp.waitFor(() -> Chats.shown("借我看看") > 0);
        Screens.settle(500);
        assertEquals(1, Chats.shown("借我看看"));
        assertEquals(1, Chats.shown("好的"));
    }
}
