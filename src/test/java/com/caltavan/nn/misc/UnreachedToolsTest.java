/*
 * Opens screens through their own static launchers from the signed-in main screen and drives them
 * against the test backend. setUp registers one user with 100 gold and creates a club, and keeps
 * the token and the club in fields that the tests use to post and to read the balance through
 * gold(). Each test signs in first; page() then gives the resumed fragment that a launcher is
 * called from. The helpers add a match, open the match browser, search it, and find the slide
 * panel or the search screen's texts.
 */
package com.caltavan.nn.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.clubmatch.ClubMatchSearchFragment;
import com.caltavan.nn.ui.clubmatch.UIClubMatchFragment;
import com.caltavan.nn.ui.follow.SlidePanelFragment;
import com.caltavan.nn.ui.post.UIPostTopFragment;
import com.caltavan.nn.ui.post.UIVoteFragment;
import com.caltavan.nn.ui.talentmarket.UITalentMarketFragment;
import com.caltavan.nn.data.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tools the program does not reach, opened through their own launchers: pin a post for gold, the vote composer, the talent market and match browsers, the slide-in interest panel. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnreachedToolsTest {

    /**
     * Token of the user from setUp; gold() reads this user's balance with it.
     */
    private String token;
    /**
     * The club made in setUp, parsed from the create reply; its id and name are used by the post
     * and vote tests.
     */
    private Club club;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        JsonObject me = new JsonObject();
        me.addProperty("phone", "13800000001");
        me.addProperty("password", "123456");
        me.addProperty("nickname", "Alice");
        // A starting balance of 100, which the pin test checks against.
        me.addProperty("gold", 100);
        token = TestApp.post("/user/account/regist_step3", me, null).get("token").getAsString();
        JsonObject name = new JsonObject();
        name.addProperty("name", "读书会");
        club = new Gson().fromJson(TestApp.post("/club/top/create", name, token).get("data"), Club.class);
    }

    private static void signIn() throws Exception {
        TestApp.signIn("13800000001", "123456");
        if (!(Screens.top() instanceof MainActivity)) {
            // When sign-in stops on another screen, 进入首页 moves on, so every test starts on the
            // main screen.
            Screens.click("进入首页");
        }
    }

    /** The resumed page of the top activity (what a launcher is called from). */
    private static Fragment page() {
        for (Fragment f : ((FragmentActivity) Screens.top()).getSupportFragmentManager().getFragments()) {
            // Returns the first resumed fragment and skips null entries; the test fails when no
            // fragment is resumed.
            if (f != null && f.isResumed()) {
                return f;
            }
        }
        throw new AssertionError("no page on " + Screens.top());
    }

    private int gold() throws Exception {
        // Reads the balance from the backend, not from the screen.
        return TestApp.post("/user/top/info", new JsonObject(), token).getAsJsonObject("data").get("gold").getAsInt();
    }

    @Test
    public void pinningAPostIsRefusedBeyondTheBalanceAndPaidWithinIt() throws Exception {
        JsonObject written = new JsonObject();
        written.addProperty("club_id", club.getId());
        written.addProperty("title", "好书");
        Post post = new Gson().fromJson(TestApp.post("/post/top/set", written, token).get("data"), Post.class);
        JsonObject costs = new JsonObject(); // the operator's prices
        // The prices for a day, a week and a month, sent as strings: 30, 150 and 500.
        costs.addProperty("cost_gold_day", "30");
        costs.addProperty("cost_gold_week", "150");
        costs.addProperty("cost_gold_month", "500");
        TestApp.post("/post/push_config/add", costs, token);
        signIn();

        UIPostTopFragment.launch(Screens.top(), post);
        // The page shows the post and club names and the day price of 30, which is selected first.
        TestApp.waitFor(() -> Screens.visibleTexts().containsAll(Arrays.asList("将 #好书 的帖子顶上 #读书会 CLUB头条", "30")));
        Screens.click("顶一周");
        assertTrue(Screens.visibleTexts().contains("150"));
        Screens.click("确认置顶");
        // The week costs 150, which is more than 100, so the pin is refused and the balance stays
        // at 100.
        TestApp.waitFor(() -> "牛币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, gold());
        Screens.click("顶一天");
        Screens.click("确认置顶");
        // The day pin costs 30, so 100 - 30 = 70 remains.
        TestApp.waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful pin closes the page and returns to the main screen.
        assertTrue(Screens.top() instanceof MainActivity);
        assertEquals(70, gold());
    }

    @Test
    public void aVoteDraftNeedsTwoOptions() throws Exception {
        signIn();
        UIVoteFragment.launch(page(), club);
        Screens.settle();
        assertTrue(Screens.visibleTexts().containsAll(Arrays.asList("投票编辑", "读书会")));
        // With a single option filled in, the draft is refused until a second one is added.
        Screens.type("选项一", "红队");
        Screens.click("完成");
        TestApp.waitFor(() -> "投票贴至少需要两个有效选项".equals(ShadowToast.getTextOfLatestToast()));
        Screens.type("选项二", "蓝队");
        Screens.click("完成");
        TestApp.waitFor(() -> "设置完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.top() instanceof MainActivity);
        // The finished draft is stored as JSON under VOTE_KEY, with the vote flag as the text 1
        // and each option under option_n.
        JsonObject draft = new Gson().fromJson(AppPrefs.getString(UIVoteFragment.VOTE_KEY), JsonObject.class);
        assertEquals("1", draft.get(UIVoteFragment.IS_VOTE_KEY).getAsString());
        assertEquals("蓝队", draft.get("option_2").getAsString());
    }

    @Test
    public void theTalentMarketListsAJobToFavouriteAndTheMatchBrowserAMatch() throws Exception {
        String other = TestApp.account("13800000002", "123456", "Bob").get("token").getAsString();
        JsonObject job = new JsonObject();
        job.addProperty("nickname", "Ace");
        job.addProperty("position", "Carry");
        job.addProperty("price", "5000");
        job.addProperty("end_at", "2099-01-01");
        // The second user posts the job, so the signed-in user favourites someone else's listing.
        TestApp.post("/transfer/top/set", job, other);
        addCityCup(other);
        signIn();

        UITalentMarketFragment.start(page());
        Screens.settle();
        Screens.click("选手转会");
        TestApp.waitFor(() -> Screens.find("Ace") != null);
        Screens.click("Ace");
        Screens.click("更多");
        // 收藏 sits inside the 更多 menu of the job page.
        Screens.click("收藏");
        TestApp.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.back();
        Screens.click("我的");
        Screens.click("我的收藏");
        Screens.click("转会");
        // The favourites list shows the price with 元 appended: 5000 becomes 5000元.
        TestApp.waitFor(() -> Screens.visibleTexts().containsAll(Arrays.asList("Ace", "5000元")));
        Screens.back();
        // The signed-in user is not certified, so 发布 leads to the 去认证 prompt.
        Screens.click("发布"); // posting needs a certified club or player
        Screens.click("去认证");
        TestApp.waitFor(() -> Screens.visibleTexts().containsAll(Arrays.asList("俱乐部认证", "职业选手认证")));
        Screens.back();
        // Two backs leave the certification page and the market, so the match browser opens from
        // the main screen.
        Screens.back();

        openMatchList();
        Screens.click("城市杯");
        // The match page shows the start time as month/day hour:minute, without the year or the
        // seconds.
        TestApp.waitFor(() -> Screens.visibleTexts().containsAll(Arrays.asList("赛事详情", "城市杯", "07/01 10:00")));
    }

    @Test
    public void theMatchSearchFindsTheSameTextAgainAfterItIsCleared() throws Exception {
        addCityCup(TestApp.account("13800000002", "123456", "Bob").get("token").getAsString());
        signIn();

        openMatchList();
        Screens.click("search_box_layout");
        searchCityFindsTheCup();
        // Clearing the search must remove the result, and the same search must then find the match
        // again.
        Screens.click("search_close");
        assertFalse(searchResults().contains("城市杯"));
        searchCityFindsTheCup();
    }

    @Test
    public void aMatchOpenedFromTheBrowserIsStillShownWhenTheScreenTurns() throws Exception {
        addCityCup(TestApp.account("13800000002", "123456", "Bob").get("token").getAsString());
        signIn();
        openMatchList();
        Screens.click("城市杯");
        TestApp.waitFor(() -> Screens.visibleTexts().containsAll(Arrays.asList("赛事详情", "07/01 10:00")));
        // recreate destroys and rebuilds the activity, so the match page must come back with its
        // data.
        Screens.top().recreate(); // the device turns: the match page is made again
        Screens.settle();
        TestApp.waitFor(() -> Screens.visibleTexts().containsAll(Arrays.asList("赛事详情", "07/01 10:00")));
    }

    @Test
    public void theSlidePanelClosedByItsBackgroundLeavesNoBackStackEntryAndBackDuringTheSlideDoesNotCrash() throws Exception {
        signIn();
        FragmentActivity activity = (FragmentActivity) Screens.top();
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        SlidePanelFragment.show(activity);
        Screens.settle();
        // Tapping the background starts the slide-out.
        panel(activity).getView().findViewById(R.id.background).performClick();
        Screens.settle(400); // past the 300 ms slide-out
        // The panel is gone and the back stack count matches the one taken before show.
        assertEquals(null, panel(activity));
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());

        SlidePanelFragment.show(activity);
        Screens.settle();
        panel(activity).getView().findViewById(R.id.background).performClick();
        // Back pressed during the slide-out must not crash, and must leave neither the panel nor
        // an extra back stack entry.
        activity.onBackPressed(); // during the slide-out
        Screens.settle(400);
        assertEquals(null, panel(activity));
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The slide panel among the activity's fragments, or null. */
    private static Fragment panel(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matched by type, so a subclass counts as well.
            if (f instanceof SlidePanelFragment) {
                return f;
            }
        }
        return null;
    }

    /** The match 城市杯 (type 1, 2099-07-01 10:00), added by the user (token). */
    private static void addCityCup(String token) throws Exception {
        JsonObject match = new JsonObject();
        match.addProperty("name", "城市杯");
        match.addProperty("type", 1);
        // The match pages later show this start time without the year and the seconds.
        match.addProperty("begin_at", "2099-07-01 10:00:00");
        TestApp.post("/club/match/add", match, token);
    }

    /** The match browser, opened through its launcher, once it lists 城市杯. */
    private static void openMatchList() {
        UIClubMatchFragment.show(page());
        // Waits until the match is listed, so callers can tap it at once.
        TestApp.waitFor(() -> Screens.find("城市杯") != null);
    }

    /** Searches the match search screen for 城市 and waits for 城市杯 among the results. */
    private static void searchCityFindsTheCup() {
        Screens.type("search_input_edit_text", "城市");
        // enter submits the typed text.
        Screens.enter();
        TestApp.waitFor(() -> searchResults().contains("城市杯"));
    }

    /** The texts of the match search screen (the match list it opens over stays below it). */
    private static List<String> searchResults() {
        for (Fragment f : ((FragmentActivity) Screens.top()).getSupportFragmentManager().getFragments()) {
            // The search screen opens over the match list in the same activity, so only its own
            // view's texts are read.
            if (f instanceof ClubMatchSearchFragment && f.getView() != null) {
                return Screens.visibleTexts(f.getView());
            }
        }
        // Empty when the search screen has no view yet.
        return new ArrayList<>();
    }
}
