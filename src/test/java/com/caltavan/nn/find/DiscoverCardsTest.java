/*
 * Fills the test backend with accounts, clubs, posts, products and daily cards through post, then
 * drives the Discover tab and checks what each card opens. The first test taps the day's cards in
 * list order and, for each type, waits for a text that page shows; it then opens the more row and
 * checks that only the earlier day's card is listed. Other tests cover the rank card's two lists,
 * the hot-posts tabs, schedule and album rows, a follow the server refuses on the theme, and the
 * theme page's starting height. The helpers reach the tab without an account, tap rows after
 * scrolling them in, and read the pager's current page.
 */
package com.caltavan.nn.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.find.UIFind3Fragment;
import com.caltavan.nn.ui.find.UIFindMoreFragment;
import com.caltavan.nn.ui.find.findmvp.ShearArea;
import com.caltavan.nn.ui.find.findmvp.UIToDayThemeExpendActivity;
import com.caltavan.nn.ui.find.findmvp.adapter.ClubListAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Each kind of daily card opens from the Discover tab and shows its content; "more" lists the earlier days. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverCardsTest {

    @Before
    public void setUp() throws Exception {
        // Each test then posts its own accounts and content.
        TestApp.backend();
    }

    @Test
    public void everyKindOfCardOpensAndShowsItsContentAndMoreListsEarlierDays() throws Exception {
        // This token authors every post below.
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        post("/club/top/create", "{name:'星海俱乐部', introduction:'一起打星际'}", token);
        post("/post/top/set", "{club_id:1, title:'俱乐部的帖子', content:'周末约战'}", token);
        post("/shop/top/create", "{name:'耳机', gold:'5', need_participant_num:10}", token);
        // A card from an earlier day; it should appear only in the more list, not among today's
        // cards.
        post("/menu/top/add", "{title:'往日卡片', type:1, is_first:1, created_day:'2024-04-30'}", token);
        // cards 2..11 of the day (type, t_id: the club, post or product it opens), then the day's theme
        int[][] cards = {{1, 0}, {2, 0}, {4, 1}, {6, 1}, {8, 1}, {11, 0}, {12, 1}, {14, 0}, {16, 1}, {9, 1}};
        // With 往日卡片 as menu 1, these ten pairs become menus 2 to 11 in array order. So the type 11
        // card is menu 7 and the type 14 card is menu 9, which the post and product added below
        // refer to.
        for (int[] c : cards) {
            post("/menu/top/add", "{title:'卡片" + c[0] + "', type:" + c[0] + ", t_id:" + c[1] + ", created_day:'2024-05-01'}", token);
        }
        // The theme card is added last, as menu 12, and names club 1 as the day's club.
        post("/menu/top/add", "{title:'今日主题', type:13, is_first:1, created_day:'2024-05-01', today_clubs:[{id:1, name:'星海俱乐部'}]}", token);
        post("/post/top/set", "{menu_id:7, title:'精选的帖子', content:'好文'}", token); // the type 11 card's post
        post("/product/top/create", "{menu_id:9, name:'键盘', gold:'8', participant_num:150, need_participant_num:200}", token); // the type 14 card's product

        Screens.launch();
        Screens.back();
        // Enters the main screen without signing in.
        Screens.click("立即使用");
        MainActivity main = (MainActivity) Screens.top();
        // The Discover tab is the fragment tagged search.
        UIFind3Fragment tab = (UIFind3Fragment) main.getSupportFragmentManager().findFragmentByTag("search");
        TestApp.waitFor(() -> tab.getListAdapter().getItemCount() > 2);
        // 1 message row + 11 cards + 1 footer = 13.
        assertEquals("the message row, the day's 11 cards, the footer", 13, tab.getListAdapter().getItemCount());

        // what each kind shows, by type: the rank, hot posts, the club's tabs, the post, the lottery product, the
        // card's posts, the recommended club's posts, the theme's club, the card's products, the user's bar, the club feed
        String[] shown = new String[17];
        // Indexed by card type, so the 17 slots reach the highest type, 16; types without a card
        // stay null.
        shown[1] = "打赏榜"; shown[2] = "精选的帖子"; shown[4] = "最新"; shown[6] = "俱乐部的帖子"; shown[8] = "耳机";
        shown[11] = "精选的帖子"; shown[12] = "俱乐部的帖子"; shown[13] = "星海俱乐部"; shown[14] = "键盘"; shown[9] = "私信";
        shown[16] = "俱乐部的帖子";
        for (int i = 1; i <= 11; i++) {
            // The type is read from the adapter at row i, so the check does not depend on the list
            // keeping posting order.
            int type = ((FindData) tab.getListAdapter().getItem(i)).getType();
            // Row 0 is the message row, so rows 1 to 11 are the cards.
            click(tab.getRecyclerView(), i);
            TestApp.waitFor(() -> Screens.find(shown[type]) != null);
            if (type == 14) { // the product's bar holds 150 of the 200 it needs
                // The bar is found next to the product name, in its parent view. Its progress is
                // compared with the raw count 150 out of 200, not with a percentage such as 75.
                assertEquals(150, ((ProgressBar) ((View) Screens.find("键盘").getParent()).findViewById(R.id.progressBar)).getProgress());
            }
            if (type == 13) {
                // Only the theme card starts its own activity; every other type opens as a page
                // over the tab inside MainActivity.
                assertEquals(UIToDayThemeExpendActivity.class, Screens.top().getClass());
            } else {
                assertEquals("type " + type + " opens over the tab", main, Screens.top());
            }
            // Back returns to the tab before the next row, so main is on top again at each check.
            Screens.back();
        }

        // Row 12, after the 11 cards, is the footer that opens the more list.
        click(tab.getRecyclerView(), 12);
        // The more page is taken as the first fragment of the new top activity.
        Fragment more = ((FragmentActivity) Screens.top()).getSupportFragmentManager().getFragments().get(0);
        ClubListAdapter days = (ClubListAdapter) ((UIFindMoreFragment) more).getListAdapter();
        TestApp.waitFor(() -> titles(days).size() > 0);
        // Only the earlier day's card is listed, because titles skips null items and rows of type
        // -1.
        assertEquals(List.of("往日卡片"), titles(days));
    }

    @Test
    public void theGoldRankCardListsTippersByTipsAndTheRichByGoldAndACardShowsThePlaces() throws Exception {
        String writer = TestApp.account("13800000001", "123456", "星海老甲").get("token").getAsString();
        // Accounts registered directly get their own starting gold: 300 for one and 100 for the
        // other.
        String rich = post("/user/account/regist_step3", "{phone:'13800000002', password:'123456', nickname:'土豪', gold:300}", null).get("token").getAsString();
        String reader = post("/user/account/regist_step3", "{phone:'13800000003', password:'123456', nickname:'阅读者', gold:100}", null).get("token").getAsString();
        post("/club/top/create", "{name:'星海俱乐部'}", writer);
        post("/post/top/set", "{club_id:1, content:'周末约战'}", writer);
        post("/gold/top/support", "{post_id:1, gold:20}", rich);
        // After these tips the rich user keeps 300 - 20 = 280 and the reader keeps 100 - 50 = 50.
        post("/gold/top/support", "{post_id:1, gold:50}", reader);
        post("/menu/top/add", "{title:'牛人榜', type:1, created_day:'2024-05-01'}", writer);

        openTheCard();
        TestApp.waitFor(() -> !shownPage().isEmpty());
        // The tip list is ordered by the amount given, highest first, with each name followed by
        // its amount.
        assertEquals(List.of("阅读者", "50", "土豪", "20"), shownPage()); // 打赏榜: the tips given
        Screens.click("土豪榜");
        // The gold list is ordered by the gold left, so 280 comes before 50.
        TestApp.waitFor(() -> List.of("土豪", "280", "阅读者", "50").equals(shownPage())); // the gold left
        Screens.click("土豪");
        // The user's card shows one place for each list: second by tips (20 < 50) and first by
        // gold (280 > 50).
        TestApp.waitFor(() -> Screens.find("打赏榜 no.2") != null);
        assertNotNull(Screens.find("土豪榜 no.1"));
    }

    @Test
    public void theHotPostsCardsVoteAndVoiceTabsListOnlyTheirKind() throws Exception {
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        post("/club/top/create", "{name:'星海俱乐部'}", token);
        post("/post/top/set", "{club_id:1, title:'周末约战', content:'来'}", token);
        // Options make this a vote post; the next post, with a voice file and a time, is a voice
        // post; the first post is neither.
        post("/post/top/set", "{club_id:1, title:'选哪张图', content:'', option:['沙漠', '雪地']}", token);
        post("/post/top/set", "{club_id:1, title:'我的声音', content:'', voice:'/files/clip.aac', time:4}", token);
        post("/menu/top/add", "{title:'热帖', type:2, created_day:'2024-05-01'}", token);

        openTheCard();
        Screens.click("投票");
        TestApp.waitFor(() -> shownPage().contains("选哪张图"));
        // The vote tab must not list the plain post or the voice post.
        assertFalse(shownPage().contains("周末约战") || shownPage().contains("我的声音"));
        Screens.click("语音");
        TestApp.waitFor(() -> shownPage().contains("我的声音"));
        assertFalse(shownPage().contains("周末约战") || shownPage().contains("选哪张图"));
    }

    @Test
    public void aSharedScheduleAndAlbumInTheHotPostsCardOpenFromTheirRows() throws Exception {
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        post("/club/top/create", "{name:'星海俱乐部'}", token);
        post("/club/schedule/set", "{club_id:1, name:'周末训练', begin_at:'2030-05-01 10:00'}", token);
        post("/club/album/set", "{club_id:1, name:'比赛照'}", token);
        // Posts of type 17 and 12 point at the schedule and the album by id, and the card's rows
        // show their names.
        post("/post/top/set", "{club_id:1, type:17, content:'', schedule_id:1}", token); // the schedule's post
        post("/post/top/set", "{club_id:1, type:12, content:'', album_id:1}", token); // the album's share
        post("/menu/top/add", "{title:'热帖', type:2, created_day:'2024-05-01'}", token);

        openTheCard();
        TestApp.waitFor(() -> shownPage().contains("周末训练") && shownPage().contains("比赛照"));
        Screens.click("周末训练");
        // join_num and add_photo_tv tell which page opened: the schedule page or the album page.
        assertNotNull("the schedule's page", Screens.findById("join_num"));
        Screens.back();
        Screens.click("比赛照");
        assertNotNull("the album's page", Screens.findById("add_photo_tv"));
    }

    @Test
    public void aFollowTheServerRefusesLeavesTheThemesClubUnfollowed() throws Exception {
        String owner = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        JsonObject banned = TestApp.account("13800000002", "123456", "乙");
        post("/club/top/create", "{name:'星海俱乐部'}", owner);
        // Sets up the refusal: the follow below is made by the user removed here.
        post("/club/setting/remove_user", "{club_id:1, type:1, user_id:" + banned.getAsJsonObject("data").get("id") + "}", owner);
        post("/menu/top/add", "{title:'今日主题', type:13, is_first:1, created_day:'2024-05-01', today_clubs:[{id:1, name:'星海俱乐部'}]}", owner);

        // Signs in as the removed user, not as the owner.
        Steps.signInToMain("13800000002", "123456");
        TestApp.waitFor(() -> Screens.find("星海俱乐部") != null);
        Screens.click("follow_interest"); // refused: 你已被该CLUB拉黑
        Screens.settle();
        // The button keeps its unfollowed text 关注, so a refused follow leaves it unchanged.
        assertEquals("关注", ((TextView) Screens.findById("follow_interest")).getText().toString());
    }

    @Test
    public void theThemeCardOpensFromTheCardsHeight() throws Exception {
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        post("/club/top/create", "{name:'星海俱乐部'}", token);
        post("/menu/top/add", "{title:'今日主题', type:13, is_first:1, created_day:'2024-05-01', today_clubs:[{id:1, name:'星海俱乐部'}]}", token);

        UIFind3Fragment tab = discoverTab();
        tab.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // The started intent is read from the tab activity's shadow instead of letting the
        // activity run.
        Intent intent = Shadows.shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        // the expand as it starts (created, before any frame): the height starts where the card was
        UIToDayThemeExpendActivity theme = Robolectric.buildActivity(UIToDayThemeExpendActivity.class, intent).create().get();
        ShearArea card = (ShearArea) intent.getBundleExtra("bundle").getSerializable("data");
        // The card's bounds travel in the intent as a ShearArea under bundle/data, and its left
        // value, cast to int, is the root's starting height.
        assertEquals((int) card.getLeft(), theme.findViewById(R.id.root).getLayoutParams().height);
    }

    /** From the launcher without an account: taps the Discover tab's one card of the day. */
    private static void openTheCard() throws Exception {
        // Row 1 is the first card, after the message row.
        click(discoverTab().getRecyclerView(), 1);
    }

    /** From the launcher without an account: the Discover tab, its cards loaded. */
    private static UIFind3Fragment discoverTab() throws Exception {
        Screens.launch();
        Screens.back();
        Screens.click("立即使用");
        UIFind3Fragment tab = (UIFind3Fragment) ((MainActivity) Screens.top()).getSupportFragmentManager().findFragmentByTag("search");
        // More than 2 items means at least one card besides the message row and the footer.
        TestApp.waitFor(() -> tab.getListAdapter().getItemCount() > 2);
        return tab;
    }

    /** The texts of the card's chosen page (its pager's child at the current item). */
    private static List<String> shownPage() {
        ViewPager pager = (ViewPager) Screens.findById("viewpage");
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children, and the one on screen has its left
            // edge at the current item times the pager width. For item 1 in a pager 720 pixels
            // wide, that is the child at left 720.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return Screens.visibleTexts(pager.getChildAt(i));
        }
        // An empty list when no child lines up; the waitFor conditions treat this as not loaded
        // yet.
        return List.of();
    }

    /** Scrolls the list to the row (as a finger would) and taps it. */
    private static void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled first.
        list.scrollToPosition(position);
        // 500 ms lets the scroll finish before the tap.
        Screens.settle(500);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle();
    }

    private static List<String> titles(ClubListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (Object o : adapter.getItems()) {
            // Skips null items and items of type -1, so only the other rows give titles.
            if (o != null && ((FindData) o).getType() != -1) {
                titles.add(((FindData) o).getTitle());
            }
        }
        return titles;
    }

    private static JsonObject post(String path, String json, String token) throws Exception {
        // Gson's JsonParser parses leniently, so the single-quoted, unquoted-name texts above are
        // accepted; a null token posts without one.
        return TestApp.post(path, new JsonParser().parse(json).getAsJsonObject(), token);
    }
}
