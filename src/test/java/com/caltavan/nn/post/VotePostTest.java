/*
 * Signs in and writes a vote post through the writer's vote mode with two options, then publishes
 * it. Next it opens the post from the feed and votes for one option. The test reads the per-option
 * counts and percentages back from the screen, favourites the post from its menu, and checks the
 * backend's favourite list.
 */
package com.caltavan.nn.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A user writes a vote post, opens it and votes; the counts come back; it is favourited from its menu. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VotePostTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void writeAVoteThenVoteAndFavouriteIt() throws Exception {
        String token = Steps.userWithClub("读书会");
        Steps.signInToMain("13800000001", "abc123");
        Steps.openWriter("读书会", "投票");
        Screens.type("title_edit", "周末读什么");
        // The vote editor's first two rows each hold a vote_optioncontent field. Their text is set
        // directly rather than typed.
        ViewGroup options = (ViewGroup) Screens.findById("vote_list");
        ((EditText) options.getChildAt(0).findViewById(R.id.vote_optioncontent)).setText("小说");
        ((EditText) options.getChildAt(1).findViewById(R.id.vote_optioncontent)).setText("诗集");
        Screens.click("发布");

        TestApp.waitFor(() -> Screens.find("周末读什么") != null);
        Screens.click("周末读什么");
        TestApp.waitFor(() -> Screens.find("诗集") != null);
        Screens.click("诗集");
        // One vote in total gives the chosen option 1 vote and 100%, marked with ✓.
        TestApp.waitFor(() -> Screens.visibleTexts().toString().contains("✓ 诗集  1票 100%"));
        // The other option shows 0 votes and 0% out of that single vote.
        assertTrue(Screens.visibleTexts().toString().contains("小说  0票 0%"));

        Screens.click("menu_more");
        Screens.click("收藏");
        // The toast is the only sign in the UI that favouriting succeeded.
        TestApp.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject favorites = TestApp.post("/post/top/favorite_list", new JsonObject(), token);
        // The favourite list's first entry carries the vote title in its name field.
        assertEquals("周末读什么", favorites.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
    }
}
