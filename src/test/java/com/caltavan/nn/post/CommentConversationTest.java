/*
 * Drives the app on a Robolectric screen against the backend from TestApp.backend(), which setUp
 * starts before each test. The first test types text, adds the first emoji from the comment
 * panel's grid, and checks that the edit field holds one ImageSpan. It then sends the comment,
 * reads the stored comment back over the API to find image markup, and replies so the quoted text
 * can be checked. The second test seeds a post and a chain of comments from three accounts over
 * the API. It then opens the post as Tester and checks that the conversation of the newest reply
 * leaves out the unrelated comment.
 */
package com.caltavan.nn.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** An emoji from the comment panel, the quote of a replied comment as text, 查看对话 of a reply. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentConversationTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void anEmojiGoesIntoACommentAndItsReplyQuotesItAsText() throws Exception {
        Steps.userWithClub("读书会");
        Steps.signInToMain("13800000001", "abc123");
        Steps.publishAndOpen("读书会", "一本好书");

        Screens.click("menu_comment");
        Screens.type("edit", "好");
        Screens.click("tool_img_emoji");
        GridView emojis = (GridView) Screens.findById("grid_view");
        // Clicks the first emoji cell, at adapter position 0, as a tap on the grid would.
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        Screens.settle();
        EditText edit = (EditText) Screens.findById("edit");
        // Exactly one ImageSpan over the whole text means the emoji went into the field as an
        // image, not as plain characters.
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        Screens.click("发送");
        TestApp.waitFor(() -> Screens.find("评论 1") != null);
        // Reads the first comment the backend lists, without a token, and checks that the emoji
        // was stored as an img tag.
        JsonObject stored = TestApp.post("/comment/top/lst", new JsonObject(), null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertTrue(stored.get("content").getAsString().contains("<img"));

        Screens.click("date"); // the comment row: its menu
        Steps.clickListItem("回复");
        Screens.type("edit", "谢谢");
        Screens.click("发送");
        TestApp.waitFor(() -> Screens.find("评论 2") != null);
        // Takes the first visible text that starts with the quote prefix. orElse("") makes a
        // missing quote fail the assertEquals, which prints the screen's value, instead of
        // throwing.
        String quote = Screens.visibleTexts().stream().filter(t -> t.startsWith("@Tester:")).findFirst().orElse("");
        assertEquals("@Tester:好\uFFFC", quote); // the emoji (typed after 好) drawn as an image, not its markup
    }

    @Test
    public void aReplysConversationListsTheTwoUsersComments() throws Exception {
        String tester = Steps.userWithClub("读书会");
        String bob = TestApp.account("13800000002", "secret2", "Bob").get("token").getAsString();
        String carl = TestApp.account("13800000003", "secret3", "Carl").get("token").getAsString();
        JsonObject post = new JsonObject();
        post.addProperty("club_id", 1);
        post.addProperty("content", "一本好书");
        int postId = TestApp.post("/post/top/set", post, tester).getAsJsonObject("data").get("id").getAsInt();
        // Carl's comment sits on the post outside the Bob–Tester chain, so the conversation must
        // not list it.
        comment(postId, false, "旁人的话", carl);
        // The chain is Bob's comment on the post, Tester's reply to it, then Bob's reply to that
        // answer, which becomes the newest comment.
        int first = comment(postId, false, "第一句", bob);
        int answer = comment(first, true, "回第一句", tester);
        comment(answer, true, "再回一句", bob);

        Steps.openClub("13800000001", "abc123", "读书会");
        TestApp.waitFor(() -> Screens.find("一本好书") != null);
        Screens.click("status_text");
        // Waits until all four seeded comments are counted.
        TestApp.waitFor(() -> Screens.find("评论 4") != null);
        Screens.click("date"); // the newest comment, Bob's reply: its menu
        Steps.clickListItem("查看对话");
        TestApp.waitFor(() -> Screens.visibleTexts().toString().contains("再回一句"));
        String texts = Screens.visibleTexts().toString();
        assertTrue(texts, texts.contains("查看对话") && texts.contains("第一句") && texts.contains("回第一句"));
        // Proves that the conversation is limited to the chain and is not the whole comment list.
        assertFalse(texts.contains("旁人的话"));
    }

    /** A comment on the post (or, reply: on the comment) of that id; returns its id. */
    private static int comment(int id, boolean reply, String text, String token) throws Exception {
        // A comment on a post sends only id and comment; a reply also sends type 2, and id then
        // names the comment being answered.
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("comment", text);
        if (reply) {
            c.addProperty("type", 2);
        }
        // Returns the new comment's id from data.id, so that later replies can point at it.
        return TestApp.post("/comment/top/comment", c, token).getAsJsonObject("data").get("id").getAsInt();
    }
}
