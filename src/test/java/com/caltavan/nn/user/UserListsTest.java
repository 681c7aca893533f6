/*
 * Checks that a user's fans, the blacklist and the @ picker list the right users, none of them
 * twice, with the backend seeded through the API. relate posts a user_id with type 1 to the given
 * path and serves both to follow (/user/top/favorite) and to blacklist (/user/blacklist/change).
 * befriendUser1 makes a request to user 1 and accepts it. The last test sets a remark from a
 * friend's card and checks that the friend list row picks it up on return.
 */
package com.caltavan.nn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A user's fans, the blacklist and the @ picker list whom they should, once each. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserListsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    private static void relate(String path, int user, String token) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", user);
        p.addProperty("type", 1);
        TestApp.post(path, p, token);
    }

    /** The user with token from asks user 1 (token me) to be friends, and user 1 accepts that request (its id applyId). */
    private static void befriendUser1(String from, int applyId, String me) throws Exception {
        JsonObject apply = new JsonObject();
        apply.addProperty("to_user_id", 1);
        TestApp.post("/user/friend/apply", apply, from);
        JsonObject accept = new JsonObject();
        accept.addProperty("id", applyId);
        // applyId must match the id the server gives this request. Callers pass 1 for the first
        // request made in a test and 2 for the second.
        TestApp.post("/user/friend/handle_apply", accept, me);
    }

    @Test
    public void aUsersFansAreWhoFollowThem() throws Exception {
        String author = TestApp.account("13800000002", "abc123", "Author").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "读书会");
        // Author, made first, is user 1: the post's link points at user 1, and both fans follow
        // user 1.
        TestApp.post("/club/top/create", club, author);
        JsonObject post = new JsonObject();
        post.addProperty("club_id", 1);
        post.addProperty("content", "作者 <a href=\"#user_id=1#\">@Author</a>");
        TestApp.post("/post/top/set", post, author);
        relate("/user/top/favorite", 1, TestApp.account("13800000003", "abc123", "粉丝甲").get("token").getAsString());
        relate("/user/top/favorite", 1, TestApp.account("13800000004", "abc123", "粉丝乙").get("token").getAsString());
        // Tester, made last, is neither a fan nor followed, so Tester must not appear in the fans
        // list.
        TestApp.account("13800000001", "abc123", "Tester");

        Steps.openClub("13800000001", "abc123", "读书会");
        TestApp.waitFor(() -> Screens.visibleTexts().stream().anyMatch(t -> t.contains("@Author")));
        // Tapping the post text opens its detail, where the body is rendered from the post's HTML.
        Screens.click("status_text");
        TestApp.waitFor(() -> Screens.findById("status_detail_htmlview") != null);
        // The body's TextView is the visible one holding @Author. Its first ClickableSpan is the
        // link, and calling onClick on it runs the link's click action.
        TextView body = (TextView) Screens.find(Screens.visibleTexts().stream().filter(t -> t.contains("@Author")).findFirst().get());
        ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0].onClick(body); // the link opens Author's homepage
        // Settling lets the homepage start before its fans entry is tapped.
        Screens.settle();
        Screens.click("user_fans");
        TestApp.waitFor(() -> Screens.find("粉丝甲") != null && Screens.find("粉丝乙") != null);
        assertNull(Screens.find("Tester"));
        JsonObject followed = new JsonObject();
        followed.addProperty("type", 1);
        followed.addProperty("user_id", 1);
        assertEquals(0, TestApp.post("/user/top/favorite_user", followed, author).getAsJsonArray("data").size()); // Author follows no one: nothing was written
    }

    @Test
    public void aLongBlacklistShowsEachUserOnceAfterScrolling() throws Exception {
        String me = TestApp.account("13800000001", "abc123", "Tester").get("token").getAsString();
        for (int i = 1; i <= 12; i++) {
            // For i = 1..12, each account's phone ends in 10 + i (11 to 22) and its id is i + 1 (2
            // to 13), since Tester is user 1. Each account is blacklisted right after it is made.
            TestApp.account("138000001" + (10 + i), "abc123", "黑" + i);
            relate("/user/blacklist/change", i + 1, me);
        }

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        Screens.click("好友");
        Screens.click("黑名单");
        TestApp.waitFor(() -> Screens.find("黑12") != null);
        Set<String> seen = new HashSet<>();
        // Four rounds of settle, read and scroll: each screen must hold no name twice, and the
        // union over all rounds must hold all 12.
        for (int i = 0; i < 4; i++) {
            Screens.settle(1000);
            // Only rows named 黑 plus digits count, so titles and other labels are ignored.
            List<String> shown = Screens.visibleTexts().stream().filter(t -> t.matches("黑\\d+")).collect(Collectors.toList());
            assertEquals(shown.toString(), new HashSet<>(shown).size(), shown.size()); // no row twice
            seen.addAll(shown);
            Screens.scroll();
        }
        assertEquals(12, seen.size()); // every blacklisted user shows
    }

    @Test
    public void theBlacklistShowsEachUserOnceAndTheAtPickerOnlyFriends() throws Exception {
        String me = TestApp.account("13800000001", "abc123", "Tester").get("token").getAsString();
        String friend = TestApp.account("13800000002", "abc123", "Friend").get("token").getAsString();
        String blocked = TestApp.account("13800000003", "abc123", "Blocked").get("token").getAsString();
        TestApp.account("13800000004", "abc123", "Stranger");
        for (String[] f : new String[][]{{friend, "2"}, {blocked, "3"}}) {
            // Request ids follow the order they are made. Friend (user 2) asks first and is
            // request 1, and Blocked (user 3) asks second and is request 2, hence id − 1.
            befriendUser1(f[0], Integer.parseInt(f[1]) - 1, me);
        }
        relate("/user/blacklist/change", 3, me);
        // Blocked is now both a friend and blacklisted, Stranger is only blacklisted, and Friend
        // stays a plain friend.
        relate("/user/blacklist/change", 4, me);
        JsonObject club = new JsonObject();
        club.addProperty("name", "读书会");
        TestApp.post("/club/top/create", club, me);

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        Screens.click("好友");
        Screens.click("黑名单");
        TestApp.waitFor(() -> Screens.find("Blocked") != null && Screens.find("Stranger") != null);
        Screens.settle(1000);
        // Blocked, though it is in both lists, still shows once, as does Stranger.
        assertEquals(1, Collections.frequency(Screens.visibleTexts(), "Blocked"));
        assertEquals(1, Collections.frequency(Screens.visibleTexts(), "Stranger"));
        Screens.back();
        // Two backs undo the two taps into the friends page and its blacklist tab before a post is
        // published.
        Screens.back();

        Steps.publishAndOpen("读书会", "一本好书");
        Screens.click("menu_comment");
        Screens.click("tool_at"); // @好友: the user picker
        TestApp.waitFor(() -> Screens.find("Friend") != null && Screens.find("Blocked") == null); // the friends list's cached rows go
        assertNull(Screens.find("Stranger"));
        // Only Friend qualifies: Blocked is blacklisted, Stranger is not a friend, and Tester, the
        // caller, is left out too.
        assertEquals(1, TestApp.post("/user/top/at_user", new JsonObject(), me).getAsJsonArray("data").size()); // not the caller either
    }

    @Test
    public void aRemarkSetOnAFriendsCardShowsInTheFriendList() throws Exception {
        String me = TestApp.account("13800000001", "abc123", "Tester").get("token").getAsString();
        String friend = TestApp.account("13800000002", "abc123", "Friend").get("token").getAsString();
        // Request 1 is Friend's, the only request in this test.
        befriendUser1(friend, 1, me);

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        Screens.click("好友");
        TestApp.waitFor(() -> Screens.find("Friend") != null);
        Screens.click("Friend");
        TestApp.waitFor(() -> Screens.find("set remark") != null);
        Screens.click("set remark");
        Screens.type("editText", "老王");
        Screens.click("commit");
        TestApp.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Back from the card to the friend list, whose row must refresh without the list being
        // reopened.
        Screens.back();
        TestApp.waitFor(() -> Screens.find("老王") != null); // the list's row now shows the remark
        assertNull(Screens.find("Friend"));
    }
}
