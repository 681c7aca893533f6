/*
 * Signs in as Tester, publishes a text post in the club and opens it, then comments and replies
 * through the UI. The comment text mixes a semicolon, Chinese text and a domain-like fragment, and
 * the test checks that it shows back exactly as typed. The reply is checked by waiting for its
 * quote of the first comment.
 */
package com.caltavan.nn.post;

import static org.junit.Assert.assertTrue;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Comments under a post: write one, then reply to it (the reply quotes it). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void commentThenReply() throws Exception {
        Steps.userWithClub("读书会");
        Steps.signInToMain("13800000001", "abc123");
        Steps.publishAndOpen("读书会", "一本好书");

        Screens.click("menu_comment");
        // This text has punctuation and an address-like fragment, and it must show unchanged once
        // it has been sent.
        Screens.type("edit", "写得好;第一章 a.com/news");
        Screens.click("发送");
        TestApp.waitFor(() -> Screens.find("评论 1") != null);
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().toString().contains("写得好;第一章 a.com/news"));

        Screens.click("date"); // the comment row: its menu
        Steps.clickListItem("回复");
        Screens.type("edit", "谢谢");
        Screens.click("发送");
        // The reply is shown as "@Tester:" followed by the quoted comment's text.
        TestApp.waitFor(() -> Screens.visibleTexts().toString().contains("@Tester:写得好"));
    }
}
