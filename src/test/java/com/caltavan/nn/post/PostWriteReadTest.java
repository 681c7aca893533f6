package com.caltavan.nn.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.backend.BackendServer;
import com.google.gson.JsonObject;
import java.net.URL;
import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A user writes a text post with a picture from the gallery in a club, sees it in the club's feed and opens it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostWriteReadTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aPublishedPostShowsInTheClubAndOpens() throws Exception {
        String token = openTheClubsTextWriter();
        assertTrue(Screens.visibleTexts().contains("读书会")); // the writer knows its club
        Screens.type("title_edit", "今天读完了");
        Screens.type("说点什么吧", "一本好书");
        Steps.addPicture("red.png");
        Screens.click("发布");

        TestApp.waitFor(() -> Screens.find("一本好书") != null);
        assertEquals(View.VISIBLE, Screens.findById("myPager_root").getVisibility()); // the feed shows its picture
        String content = firstPostContent(token);
        String src = Jsoup.parse(content).select("img").attr("src"); // the uploaded file, served by the stand-in
        assertTrue(content, src.startsWith(BackendServer.baseUrl() + "/files/") && src.endsWith("red.png"));
        assertTrue(new URL(src).openStream().readAllBytes().length > 0);
        Screens.click("status_text");
        TestApp.waitFor(() -> Screens.find("#读书会") != null);
        assertTrue(Screens.visibleTexts().contains("今天读完了"));
        assertTrue(Screens.visibleTexts().contains("Tester"));
        assertTrue(Screens.visibleTexts().toString().contains("一本好书"));
    }

    @Test
    public void backspaceOnTextSelectedFromTheStartDeletesIt() throws Exception {
        String token = openTheClubsTextWriter();
        Screens.type("title_edit", "书单");
        Screens.type("说点什么吧", "一本好书");
        EditText body = (EditText) Screens.find("一本好书");
        body.setSelection(0, 2); // "一本" selected
        body.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        body.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        Screens.settle(300);
        Screens.click("发布");

        TestApp.waitFor(() -> Screens.find("好书") != null && Screens.findById("title_edit") == null); // the club's feed
        String content = firstPostContent(token);
        assertTrue(content, content.contains("好书"));
        assertFalse(content, content.contains("一本"));
    }

    /** A user with the club 读书会 signs in and opens its text writer; returns the user's token. */
    private static String openTheClubsTextWriter() throws Exception {
        String token = Steps.userWithClub("读书会");
        Steps.signInToMain("13800000001", "abc123");
        Steps.openWriter("读书会", "文字");
        return token;
    }

    /** The content of the first post in the club's post_list, as the backend holds it. */
    private static String firstPostContent(String token) throws Exception {
        JsonObject club = new JsonObject();
        club.addProperty("club_id", 1);
        return TestApp.post("/club/top/post_list", club, token).getAsJsonArray("data").get(0).getAsJsonObject().get("content").getAsString();
    }
}
