/*
 * Runs the certification flows of a club account. setUp creates a player account and a club
 * account, marks the latter type 6 and gives it a club with one team, one member and a city. It
 * then signs the club account in and opens apply_auth from the my tab. The tests submit a player
 * and a staff application through multi-step forms, edit and submit the club itself, and check the
 * icon picker's permission prompt. Helpers cover the personal data, photo and agreement steps, and
 * stored() reads an application list back and expects exactly one entry.
 */
package com.caltavan.nn.club2;

import android.Manifest;
import android.graphics.Rect;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Device;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A club account (user type 6) applies to certify players and staff of the club it stands for. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubAccountAuthTest {

    /**
     * The club account's token, used for its backend requests.
     */
    private String account;
    /**
     * The player account's user id from the account response's data, compared with auth_user_id in
     * both applications.
     */
    private String jie;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        jie = TestApp.account("13800000002", "secret2", "阿杰").getAsJsonObject("data").get("id").getAsString();
        account = TestApp.account("13800000001", "secret1", "星河电竞官方").get("token").getAsString();
        JsonObject type = new JsonObject();
        type.addProperty("type", 6); // made a club account by the service
        TestApp.post("/user/top/update", type, account);
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        // One team with one member, Jie, whom the player application later picks as team member 1.
        club.add("teams", new JsonParser().parse("[{\"name\":\"星河一队\",\"members\":[{\"nickname\":\"Jie\"}]}]"));
        club.addProperty("established_at", "2016-05-01");
        club.addProperty("city_id", 21); // as the wizard sends it: the city picker's id
        // The city group uses the same city_id 21 that the club sends, so the club names a city
        // that exists in the list.
        TestApp.post("/club/area/add", new JsonParser().parse("{\"title\":\"热门城市\",\"group\":[{\"city_id\":21,\"city\":\"上海\"}]}").getAsJsonObject(), account);
        TestApp.post("/club/top/create", club, account);
        TestApp.signIn("13800000001", "secret1");
        Screens.click("进入首页");
        Screens.click("我的");
        Screens.click("apply_auth");
        // Granted once navigation ends, so the photo pickers need no prompt; the icon test denies
        // two of these again.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aPlayerAndAStaffCertificationAreSubmittedAndListed() throws Exception {
        Screens.click("职业选手认证");
        Screens.click("申请职业选手认证"); // taken once the account's club has loaded
        personalData();
        Screens.click("所属战队"); // the club's teams, then that team's players
        Screens.click("星河一队");
        Screens.click("选手");
        Screens.click("Jie");
        photo("合同照片");
        Screens.clickLast("下一步");
        submit();
        // Back leaves the player flow for the list of certifications, where 工作人员认证 is picked next.
        Screens.back();
        Screens.click("工作人员认证");
        Screens.click("申请工作人员认证");
        personalData();
        // The staff form asks for a duty in place of the team, player and contract steps.
        ClubAuthTest.edit("俱乐部岗位", "领队");
        Screens.clickLast("下一步");
        submit();
        JsonObject player = stored("my_team_auth");
        assertEquals(jie, player.get("auth_user_id").getAsString());
        assertEquals("1", player.get("team_member_id").getAsString()); // Jie, the club's first team member
        assertEquals("张杰", player.get("name").getAsString());
        // The uploaded contract photo is stored as a path containing /files/.
        assertTrue(player.get("contract").getAsString().contains("/files/"));
        JsonObject staff = stored("my_member_auth");
        assertEquals(jie, staff.get("auth_user_id").getAsString());
        assertEquals("领队", staff.get("duty").getAsString());
        Screens.back();
        Screens.click("我的认证"); // each application under the one it certifies
        Screens.click("职业选手");
        TestApp.waitFor(() -> Screens.find("Jie") != null);
        Screens.click("工作人员");
        TestApp.waitFor(() -> Screens.find("阿杰") != null && Screens.find("领队") != null);
    }

    @Test
    public void theAccountEditsAndSubmitsItsOwnClubFromTheMyTab() throws Exception {
        Screens.back(); // the my tab
        Screens.click("my_club");
        TestApp.waitFor(() -> Screens.find("星河电竞") != null && Screens.find("星河一队") != null && Screens.find("Jie") != null);
        // Both the member and the submit button must be within the visible rect, not just present.
        assertTrue("the team's member and the submit button on screen", Screens.find("Jie").getGlobalVisibleRect(new Rect()) && Screens.find("提交审核").getGlobalVisibleRect(new Rect()));
        Screens.click("edit_basic_message");
        Screens.click("setting_profile");
        Screens.type("input", "星河电竞的新简介");
        Screens.clickLast("完成");
        Screens.clickLast("保存");
        assertNull(Screens.findById("setting_profile")); // saved: back on the club
        Screens.click("提交审核");
        // The submit button disappearing marks the submission as done before the backend is read.
        TestApp.waitFor(() -> Screens.find("提交审核") == null);
        JsonObject club = TestApp.post("/club/auth/get_club_auth", new JsonObject(), account).getAsJsonObject("data");
        assertEquals("星河电竞的新简介", club.get("introduction").getAsString());
    }

    @Test
    public void theClubIconPickerOpensOnceWhenCameraAndStorageAreAllowedAtThePrompt() throws Exception {
        // Denied again after setUp granted them, so tapping the icon must raise the prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.back(); // the my tab
        Screens.click("my_club");
        TestApp.waitFor(() -> Screens.find("提交审核") != null);
        Screens.click("club_icon"); // the club page asks for camera and storage
        // allowAtThePrompt must report 1: one picker after both permissions are allowed.
        assertEquals(1, ClubCreateTest.allowAtThePrompt());
    }

    /** Step 1 of both applications: the user, their data and ID card photos. */
    private static void personalData() throws Exception {
        // Waits for the form, picks the player's nickname in the user search and confirms it, then
        // fills the text fields and both ID card photos.
        TestApp.waitFor(() -> Screens.find("用户昵称") != null);
        Screens.click("用户昵称");
        TestApp.waitFor(() -> Screens.find("阿杰") != null);
        Screens.click("阿杰");
        Screens.click("确认");
        ClubAuthTest.edit("真实姓名", "张杰");
        ClubAuthTest.edit("身份证号码", "310101199001011234");
        ClubAuthTest.edit("手机号码", "13800000002");
        ClubAuthTest.edit("电子邮箱", "jie@b.cn");
        photo("身份证正面照");
        photo("身份证反面照");
        Screens.clickLast("下一步");
    }

    /** Picks the gallery's first photo for the field. */
    private static void photo(String field) throws Exception {
        Screens.click(field);
        Device.pickPhoto();
        Screens.click("完成");
    }

    /** Step 3: agrees and submits. */
    private static void submit() {
        Screens.click("我已阅读并同意以上授权内容");
        Screens.clickLast("提交审核");
        // Waits for the 知道了 dialog and dismisses it, so the caller continues with no dialog open.
        TestApp.waitFor(() -> Screens.find("知道了") != null);
        Screens.click("知道了");
    }

    /** The account's only application of that list, as the stand-in keeps it. */
    private JsonObject stored(String list) throws Exception {
        JsonArray all = TestApp.post("/club/auth/" + list, new JsonObject(), account).getAsJsonArray("data");
        // Exactly one entry is required, so a missing or repeated submission fails here instead of
        // returning the wrong entry.
        assertEquals(1, all.size());
        return all.get(0).getAsJsonObject();
    }
}
