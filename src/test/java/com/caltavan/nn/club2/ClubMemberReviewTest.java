/*
 * UI tests of club member management. Most tests create the owner and other accounts, a club that
 * is club 1 on the fresh backend, and follows, then sign the owner in and open the club page
 * through Steps.openClub. review creates a private club, so the fan's follow becomes a join
 * request, and answers it on the review screen. review stores the fan's token in the static
 * fanToken, which followAgain reads, so followAgain only works after review. expel taps the expel
 * icon in the row showing a name and picks a menu choice. names and shown read results back from
 * the API and from the visible texts.
 */
package com.caltavan.nn.club2;

import android.view.View;

import com.caltavan.nn.Screens;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** The owner of a private club reviews a join request from the club page's member list; expels; makes an assistant. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubMemberReviewTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void ownerApprovesAJoinRequest() throws Exception {
        review("同意");
        // Exactly one "fan" must show after approval, so the member appears once in the list.
        assertEquals(1, Screens.visibleTexts().stream().filter("fan"::equals).count());
    }

    @Test
    public void aRefusedApplicantStaysOut() throws Exception {
        review("拒绝");
        assertFalse(Screens.visibleTexts().contains("fan"));
    }

    @Test
    public void aMemberExpelledAndBannedCannotFollowAgain() throws Exception {
        review("同意");
        // Back from the member tab to the club page, from which openMembers goes through the info
        // page and settings to member management.
        Screens.back();
        openMembers();
        TestApp.waitFor(() -> Screens.find("fan") != null);
        expel("fan", "强制踢出后拉黑");
        // Following again is polled until the backend answers with the code CLB002.
        TestApp.waitFor(() -> "CLB002".equals(followAgain())); // 你已被该CLUB拉黑
    }

    @Test
    public void theTappedMemberIsTheOneRemoved() throws Exception {
        String owner = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        String jie = TestApp.account("13800000002", "secret2", "阿杰").get("token").getAsString();
        String qiang = TestApp.account("13800000003", "secret3", "阿强").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, owner);
        // The follows run in this order, and the rows then list the second follower first, the
        // first follower next and the owner last.
        TestApp.follow("1", jie, qiang, owner);
        openClub();
        openMembers();
        TestApp.waitFor(() -> Screens.find("阿杰") != null); // rows: 阿强, 阿杰, owner
        // Expelling the middle row shows in the next assertion if a neighbouring row is removed
        // instead.
        expel("阿杰", "强制踢出");
        TestApp.waitFor(() -> Screens.find("阿杰") == null);
        // The visible texts are filtered to the three nicknames with their order kept, so the
        // remaining two must stay in their original order.
        assertEquals(Arrays.asList("阿强", "owner"), Screens.visibleTexts().stream().filter(Arrays.asList("阿强", "阿杰", "owner")::contains).collect(Collectors.toList()));
        expel("阿强", "强制踢出后拉黑");
        // The ban list is polled until it holds only the banned member, without the owner.
        TestApp.waitFor(() -> names("/club/setting/ban_list", owner).equals("[\"阿强\"]")); // not the owner
        // After both followers are removed, only the owner remains among club 1's users.
        assertEquals("[\"owner\"]", names("/club/search/condition_user", owner));
    }

    @Test
    public void theBanListShowsEachBannedMemberOnce() throws Exception {
        String owner = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject passer = TestApp.account("13800000002", "secret2", "路人");
        String li = TestApp.account("13800000003", "secret3", "小李").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, owner);
        TestApp.follow("1", passer.get("token").getAsString(), li, owner);
        JsonObject ban = new JsonObject(); // 路人 was banned before
        ban.addProperty("club_id", 1);
        // The user id comes from the account response's data, which the remove_user post with type
        // 1 needs to ban that member directly.
        ban.add("user_id", passer.getAsJsonObject("data").get("id"));
        ban.addProperty("type", 1);
        TestApp.post("/club/setting/remove_user", ban, owner);
        openClub();
        openMembers();
        TestApp.waitFor(() -> Screens.find("小李") != null);
        expel("小李", "强制踢出后拉黑");
        // "解除禁言" opens the ban list, which must then show each banned member exactly once.
        Screens.click("解除禁言"); // the ban list (the members' page now shows neither)
        TestApp.waitFor(() -> shown("小李") == 1);
        assertEquals(1, shown("路人"));
        // "确定" here lifts the ban on that member, so only the other stays banned, both on screen
        // and through the API.
        expel("路人", "确定");
        TestApp.waitFor(() -> shown("路人") == 0);
        assertEquals(1, shown("小李"));
        assertEquals("[\"小李\"]", names("/club/setting/ban_list", owner));
    }

    private static long shown(String name) {
        // Counts exact matches among the visible texts, so a duplicated row gives 2.
        return Screens.visibleTexts().stream().filter(name::equals).count();
    }

    /** Taps the expel icon on the row showing name and picks choice. */
    private static void expel(String name, String choice) {
        // The row is the parent of the text showing the name; the expel icon is found inside that
        // row, so the icon tapped belongs to that member.
        View row = (View) Screens.find(name).getParent();
        // The id is looked up by its resource name in the app's package.
        row.findViewById(row.getResources().getIdentifier("expel_user", "id", row.getContext().getPackageName())).performClick();
        // The screen settles so that the choice menu is shown before clicking it.
        Screens.settle();
        Screens.click(choice);
    }

    /** The nicknames a list of club 1's users answers. */
    private static String names(String path, String token) {
        JsonObject id = new JsonObject();
        id.addProperty("club_id", 1);
        JsonArray names = new JsonArray();
        try {
            // A checked IOException is wrapped in an AssertionError because names runs inside
            // waitFor lambdas; the result is compared as JSON text, for example ["owner"].
            TestApp.post(path, id, token).getAsJsonArray("data").forEach(u -> names.add(u.getAsJsonObject().get("nickname")));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return names.toString();
    }

    @Test
    public void ownerMakesAMemberAssistant() throws Exception {
        String owner = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        String fan = TestApp.account("13800000002", "secret2", "fan").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, owner);
        TestApp.follow("1", fan, owner);
        openClub();
        Screens.click("club_name");
        Screens.click("interest_setting");
        Screens.click("管理员设置");
        Screens.click("设置CLUB管理员"); // the member picker
        TestApp.waitFor(() -> Screens.find("fan") != null);
        Screens.click("fan");
        // The confirm label counts the picks, and with one member picked it reads "确认(1/3)".
        Screens.click("确认(1/3)");
        Screens.click("确认修改");
        Screens.click("以后再说");
        TestApp.waitFor(() -> Screens.find("CLUB管理员") != null && Screens.find("fan") != null); // back in the list
        JsonObject id = new JsonObject();
        id.addProperty("club_id", 1);
        // The club info is read with the fan's own token, and its assistant list must name the fan
        // first.
        JsonObject saved = TestApp.post("/club/top/info", id, fan).getAsJsonObject("data");
        assertEquals("fan", saved.getAsJsonArray("assistant").get(0).getAsJsonObject().get("nickname").getAsString());
    }

    /** The owner signs in and opens the club's page. */
    private static void openClub() throws Exception {
        Steps.openClub("13800000001", "secret1", "星河电竞");
    }

    /** From the club's page: its info, settings, member management. */
    private static void openMembers() {
        Screens.click("club_name");
        Screens.click("interest_setting");
        Screens.click("成员管理");
    }

    /** The expelled fan tries to follow the club again; the answer's code. */
    private static String followAgain() {
        JsonObject follow = new JsonObject();
        follow.addProperty("club_ids", "1");
        follow.addProperty("type", 1);
        try {
            // Only the response's code field is returned, so waitFor can compare it; an
            // IOException becomes an AssertionError for the same reason as in names.
            return TestApp.post("/club/top/favorite", follow, fanToken).get("code").getAsString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Set by each call to review and read by followAgain; it keeps the last fan made.
     */
    private static String fanToken;

    /** A fan asks to join the owner's private club; the owner answers in the app and reopens the members. */
    private static void review(String answer) throws Exception {
        String owner = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        String fan = TestApp.account("13800000002", "secret2", "fan").get("token").getAsString();
        fanToken = fan;
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        club.addProperty("type", 2); // private: following asks to join
        TestApp.post("/club/top/create", club, owner);
        TestApp.follow("1", fan, owner);
        openClub();
        // The member tab leads to "审核申请", the join-request screen.
        Screens.click("tab_member");
        Screens.click("审核申请");
        TestApp.waitFor(() -> Screens.find("fan") != null);
        // Edit mode shows the check boxes; the request is ticked, and the answer then applies to
        // the ticked request.
        Screens.click("编辑");
        Screens.click("check box favorite");
        Screens.click(answer);
        // The request leaves the list once it has been answered.
        TestApp.waitFor(() -> Screens.find("fan") == null);
        // Two "返回" clicks and a back return to the club page, whose member tab is then reopened.
        Screens.click("返回");
        Screens.click("返回");
        Screens.back();
        Screens.click("tab_member");
        TestApp.waitFor(() -> Screens.find("CLUB成员") != null); // the owner follows it too
    }
}
