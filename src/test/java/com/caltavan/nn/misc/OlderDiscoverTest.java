/*
 * Drives the older Discover page through the UI after each test has set up its data with
 * TestApp.post. Categories, clubs and accounts are created first. Then openInterestPage signs the
 * first account in and starts the interest page directly in its host activity. One test checks
 * that choosing a category shows only that category's clubs, and that following one is stored on
 * the server. The other two check a category's club list when rows are reused while scrolling, and
 * when scrolling to the end asks for an empty further page.
 */
package com.caltavan.nn.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.find.UIFind2Fragment;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The older Discover page, opened in its host: the interest page with its categories, a category's own page, following a club. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OlderDiscoverTest {

    @Before
    public void setUp() throws Exception {
        // Called before each test. Every test then builds its own accounts, categories and clubs,
        // so no test relies on another's data.
        TestApp.backend();
    }

    @Test
    public void theInterestPageListsClubsAndACategoryOpensItsOwnClubs() throws Exception {
        // This token creates the category and the club without one, and is later used to read the
        // account's followed clubs.
        String token = TestApp.account("13800000001", "123456", "Alice").get("token").getAsString();
        int esports = addCategory("电竞", token);
        JsonObject books = new JsonObject();
        books.addProperty("name", "读书会");
        // 读书会 gets no category_id, so it should appear on the interest page but not on the
        // category's own page checked below.
        TestApp.post("/club/top/create", books, token);
        JsonObject team = new JsonObject();
        team.addProperty("name", "星河电竞");
        team.addProperty("category_id", esports);
        // The category's club is created by a second account, so it is in the first account's
        // followed list only if following it through the UI worked.
        TestApp.post("/club/top/create", team, TestApp.account("13800000002", "123456", "Bob").get("token").getAsString());
        openInterestPage();
        // Waits for the fixed tabs, the category and both clubs, so the page has loaded its data
        // before anything is clicked.
        TestApp.waitFor(() -> Screens.visibleTexts().containsAll(Arrays.asList("兴趣", "热帖", "达人", "活动", "电竞", "星河电竞", "读书会")));

        Screens.click("电竞");
        TestApp.waitFor(() -> Screens.find("星河电竞") != null);
        List<String> page = Screens.visibleTexts();
        assertTrue(page.toString(), page.contains("星河电竞"));
        // A page that listed every club would still pass the check above; this check is the one
        // that shows the list is filtered by category.
        assertFalse("only the category's clubs", page.contains("读书会"));
        Screens.click("关注");
        assertTrue(Screens.visibleTexts().contains("已关注"));
        // The followed list is read from the server after the button text changes, so both the
        // view and the stored follow are checked; get(0) expects this to be the only followed
        // club.
        JsonObject followed = TestApp.post("/club/top/favorite_list", new JsonObject(), token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("星河电竞", followed.get("name").getAsString());
    }

    @Test
    public void aClubWithoutIntroductionShowsNoOtherClubsIntroduction() throws Exception {
        String token = TestApp.account("13800000001", "123456", "Alice").get("token").getAsString();
        int esports = addCategory("电竞", token);
        // Twenty-four clubs share one category. Clubs 1 and 2 get no content, and clubs 3 to 24
        // get 简介3 to 简介24, so rows with an empty introduction come after many rows that had one.
        for (int i = 1; i <= 24; i++) {
            JsonObject club = new JsonObject();
            club.addProperty("name", "星河" + i);
            club.addProperty("category_id", esports);
            if (i > 2) {
                club.addProperty("content", "简介" + i);
            }
            TestApp.post("/club/top/create", club, token);
        }
        openInterestPage();
        TestApp.waitFor(() -> Screens.find("电竞") != null);
        Screens.click("电竞");
        // Waits until an introduction is on screen, so the list has its data before scrolling
        // starts.
        TestApp.waitFor(() -> Screens.find("简介24") != null);
        while (Screens.scroll()) { // down to the last club, whose row may be one a club with an introduction used
        }
        TestApp.waitFor(() -> Screens.find("星河1") != null);
        // The parent of the club name is its row. The row's interest_content must be empty, which
        // fails if a reused row kept a previous club's introduction.
        View row = (View) Screens.find("星河1").getParent();
        assertEquals("", ((TextView) row.findViewById(R.id.interest_content)).getText().toString());
    }

    @Test
    public void aCategoryKeepsItsClubsWhenTheEndOfItsListIsReached() throws Exception {
        String token = TestApp.account("13800000001", "123456", "Alice").get("token").getAsString();
        int esports = addCategory("电竞", token);
        // Twelve clubs with no content, enough to make the list longer than the screen.
        for (int i = 1; i <= 12; i++) { // more than a screen, answered as one page
            JsonObject club = new JsonObject();
            club.addProperty("name", "星河" + i);
            club.addProperty("category_id", esports);
            TestApp.post("/club/top/create", club, token);
        }
        openInterestPage();
        TestApp.waitFor(() -> Screens.find("电竞") != null);
        Screens.click("电竞");
        TestApp.waitFor(() -> Screens.find("星河12") != null);
        while (Screens.scroll()) { // down to the end: the list asks for the page below, which is empty
        }
        // Lets the request for the empty further page answer and the list redraw before the check.
        Screens.settle();
        // 星河1 must still be shown: an empty further page must not clear or replace the clubs
        // already loaded.
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().contains("星河1"));
    }

    /**
     * Creates a category with the token and returns the id the server assigned, which clubs then
     * send as category_id.
     */
    private static int addCategory(String name, String token) throws Exception {
        JsonObject category = new JsonObject();
        category.addProperty("name", name);
        return TestApp.post("/club/category/add", category, token).getAsJsonObject("data").get("id").getAsInt();
    }

    /** Alice (13800000001) signed in; the older Discover's interest page (UIFind2Fragment) open. */
    private static void openInterestPage() throws Exception {
        TestApp.signIn("13800000001", "123456");
        // After sign-in the top activity may be another screen; clicking 进入首页 moves on to
        // MainActivity so the page is started from it.
        if (!(Screens.top() instanceof MainActivity)) {
            Screens.click("进入首页");
        }
        // The interest page is started directly in DelegateFragmentActivity over the top activity,
        // not reached by navigating through menus.
        DelegateFragmentActivity.startFragment(Screens.top(), UIFind2Fragment.class);
    }
}
