/*
 * Drives the app's keyword search under Robolectric against a backend started before each test: it
 * seeds clubs, users and posts over HTTP, signs in, types a keyword into a search bar and fires
 * the keyboard's search action. The helpers page, tab and tabs read the results by finding the
 * SearchTabsFragment among the top activity's fragments and taking the view of its current tab, so
 * each assertion sees only the tab on show. Results arrive asynchronously, so the tests poll with
 * TestApp.waitFor, then switch tabs by clicking their labels.
 */
package com.caltavan.nn.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.ui.find.search.SearchTabsFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A keyword typed from the home tab finds a club, a user and a post; each has its own tab too. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeywordSearchTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test sets up its own accounts, clubs and posts through
        // TestApp and Steps.
        TestApp.backend();
    }

    @Test
    public void aKeywordFindsEachKind() throws Exception {
        // The returned token is used to post as the club's owner; the post below names club_id 1
        // as its club.
        String token = Steps.userWithClub("读书会");
        JsonObject post = new JsonObject();
        post.addProperty("club_id", 1);
        post.addProperty("content", "读书笔记");
        TestApp.post("/post/top/set", post, token);
        // Two more accounts: one whose name contains the keyword 读书 and one whose name does not,
        // so the users list can be shown to filter.
        TestApp.account("13800000002", "abc123", "读书人");
        TestApp.account("13800000003", "abc123", "旁人");
        // Signs in with the first account, not with either of the two just made.
        Steps.signInToMain("13800000001", "abc123");
        searchFromTheClubTab("读书");

        TestApp.waitFor(() -> page().contains("读书人")); // 全部: clubs, then users, then posts
        assertTrue(page().containsAll(List.of("社团", "读书会", "用户")));
        assertFalse(page().contains("旁人")); // a user who does not match
        // The post comes last in the mixed list and may be off screen, so the list scrolls to its
        // final item before the post's text can show up among the visible texts.
        RecyclerView all = (RecyclerView) tab().findViewById(R.id.recycle_view);
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        TestApp.waitFor(() -> page().contains("读书笔记"));

        Screens.click("CLUB");
        TestApp.waitFor(() -> page().contains("读书会"));
        Screens.click("用户");
        TestApp.waitFor(() -> page().contains("读书人"));
        // An exact match: a row for 旁人, or any other extra text, makes this fail.
        assertEquals(List.of("读书人", "牛币：0", "暂无简介"), page()); // only the user who matches
        Screens.click("动态");
        TestApp.waitFor(() -> page().contains("读书笔记"));
    }

    @Test
    public void aNewKeywordReplacesTheResultsOfEveryTab() throws Exception {
        searchReadingBesideARunningClub();

        // The results screen's own bar, not the home one; it still holds the first keyword.
        EditText bar = (EditText) tabs().getView().findViewById(R.id.search_input_edit_text); // the results' own bar
        assertEquals("读书", bar.getText().toString());
        bar.setText("跑步");
        // IME_ACTION_SEARCH acts as the keyboard's search key; the test relies on it, not on the
        // text change, to start the new search.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(() -> page().contains("跑步团"));
        // The shown tab must drop the old results, not add the new ones to them.
        assertFalse(page().contains("读书会"));
        Screens.click("CLUB"); // this tab searches the new keyword when it is shown
        TestApp.waitFor(() -> page().contains("跑步团"));
        assertFalse(page().contains("读书会"));
    }

    @Test
    public void aNewKeywordAfterTheScreenTurnsReachesTheShownTab() throws Exception {
        searchReadingBesideARunningClub();

        // recreate rebuilds the activity and its fragments, so tabs() is looked up again below
        // instead of reusing an old reference.
        Screens.top().recreate(); // the screen turns: the results and their tabs are made again
        // Lets the rebuilt fragments attach before their views are read.
        Screens.settle();
        EditText bar = (EditText) tabs().getView().findViewById(R.id.search_input_edit_text);
        bar.setText("跑步");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(() -> page().contains("跑步团"));
        assertFalse(page().contains("读书会"));
    }

    @Test
    public void followingAClubFromItsResultRowSticks() throws Exception {
        Steps.userWithClub("读书会");
        String token = TestApp.account("13800000002", "abc123", "读书人").get("token").getAsString();
        Steps.signInToMain("13800000002", "abc123");
        searchFromTheClubTab("读书");
        Screens.click("CLUB");
        TestApp.waitFor(() -> page().contains("读书会"));

        // The follow button of the first row found in the CLUB tab, which holds 读书会.
        tab().findViewById(R.id.follow).performClick();
        TestApp.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Asks the server rather than trusting the toast, so a follow that only changes the screen
        // fails here.
        JsonArray followed = TestApp.post("/club/top/favorite_list", new JsonObject(), token).getAsJsonArray("data");
        assertEquals(1, followed.size());
        assertEquals("读书会", followed.get(0).getAsJsonObject().get("name").getAsString());
    }

    /** Texts of the result tab on show. */
    private static List<String> page() {
        // An empty list while the results screen is not up yet lets waitFor keep polling instead
        // of failing on null.
        return tab() == null ? List.of() : Screens.visibleTexts(tab());
    }

    private static View tab() {
        // Null when no SearchTabsFragment is attached.
        return tabs() == null ? null : tabs().currentFragment().getView();
    }

    private static SearchTabsFragment tabs() {
        // Scans the top activity's support fragments and returns the first SearchTabsFragment
        // found, or null.
        for (Fragment f : ((FragmentActivity) Screens.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchTabsFragment) {
                return (SearchTabsFragment) f;
            }
        }
        return null;
    }

    /** The search from the club tab's bar (the home title's search icon) for the keyword. */
    private static void searchFromTheClubTab(String keyword) {
        Screens.click("社团");
        // The view with id btn_back is clicked as it stands; from the club tab it leads to the
        // search input found next.
        Screens.click("btn_back");
        EditText input = (EditText) Screens.findById("search_input_edit_text");
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Clubs 读书会 and 跑步团; the search from the club tab's bar for 读书 shows its results. */
    private static void searchReadingBesideARunningClub() throws Exception {
        String token = Steps.userWithClub("读书会");
        JsonObject club = new JsonObject();
        club.addProperty("name", "跑步团");
        // The second club is created by the same owner through the HTTP API.
        TestApp.post("/club/top/create", club, token);
        Steps.signInToMain("13800000001", "abc123");
        searchFromTheClubTab("读书");
        // Returns only once 读书会 shows, so callers start from the first keyword's results.
        TestApp.waitFor(() -> page().contains("读书会"));
    }
}
