/*
 * Each test starts on the club page of a club made by owner, which 阿杰 follows and has posted in,
 * and then checks one part of that page. The parts are the hot posts window, the member search,
 * and the custom tab layout. The tab tests first draw the layout once onto a bitmap, so it lays
 * out its tabs as if shown on screen. They then select a tab with animation or add a tab, and
 * check the position the layout reports after a later tap.
 */
package com.caltavan.nn.club;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.club.ClubMainTabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A club's hot posts under the club page's 热门帖子, its member search from the member list, and its tabs after an animated selection or an added tab. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubPageListsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        String owner = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        String fan = TestApp.account("13800000002", "secret2", "阿杰").get("token").getAsString();
        TestApp.account("13800000003", "secret3", "小白");
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, owner);
        // Links 阿杰 to club 1, the id the post below also names.
        TestApp.follow("1", owner, fan);
        JsonObject post = new JsonObject();
        post.addProperty("club_id", 1);
        post.addProperty("content", "周末五排开黑");
        TestApp.post("/post/top/set", post, fan);
        Steps.openClub("13800000001", "secret1", "星河电竞");
    }

    @Test
    public void theHotPostsListTheClubsPost() throws Exception {
        Screens.click("热门帖子");
        // The post by 阿杰 must be listed among the club's hot posts.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("周末五排开黑")); // the hot posts' own window
    }

    @Test
    public void theMemberSearchFindsAMember() throws Exception {
        Screens.click("tab_member");
        Screens.click("搜索成员");
        EditText input = (EditText) Screens.findById("input");
        input.setText("阿");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(() -> Screens.visibleTexts().contains("阿杰")); // the search's own window
        // owner does not contain 阿, so its absence shows the list was filtered rather than left
        // whole.
        assertFalse(Screens.visibleTexts().contains("owner"));
    }

    @Test
    public void theTabsStillTakeATapAfterAnAnimatedSelection() throws Exception {
        ClubMainTabLayout tabs = (ClubMainTabLayout) Screens.findById("scroll_tab");
        tabs.draw(new Canvas(Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888))); // shown on screen
        // true animates the move to tab 1; the settle lets it finish before the next tap.
        tabs.updateSelection(1, true);
        Screens.settle(500);
        ClubTeamsLabelsTest.tab(2);
        Screens.settle(500);
        // The tap after the animation must still move the selection to 2.
        assertEquals(2, tabs.getSelectPosition());
    }

    @Test
    public void aTabAddedAfterLayoutTakesATap() throws Exception {
        ClubMainTabLayout tabs = (ClubMainTabLayout) Screens.findById("scroll_tab");
        tabs.draw(new Canvas(Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888))); // shown on screen
        // The tab is added after the layout has drawn, so its bounds must be worked out late.
        tabs.addTab("相册");
        Screens.settle();
        Screens.tap("scroll_tab", 0.9f, 0.1f); // the fifth tab's text
        Screens.settle(500);
        // Zero-based position 4 is the fifth tab, the added 相册 that the tap hit.
        assertEquals(4, tabs.getSelectPosition());
    }
}
