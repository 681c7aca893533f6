package com.caltavan.nn.club2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.Device;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.club.ClubTeamsLabelsTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static com.caltavan.nn.club2.ClubAuthTest.edit;

/** A club not found by name is signed up through the wizard (info, city, team, member, introduction) from the certification's club field; its member photos show on its team page. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubCreateTest {

    private String url;

    @Before
    public void setUp() throws Exception {
        url = TestApp.backend();
    }

    @Test
    public void anUnknownClubIsSignedUpThroughTheWizard() throws Exception {
        String owner = openTeamMembers(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addMember();
        Screens.clickLast("保存"); // the members
        Screens.clickLast("保存"); // the team
        Screens.clickLast("下一步");
        Screens.clickLast("提交");
        // the new club comes back to the certification form
        TestApp.waitFor(() -> Screens.find("银河战队") != null && Screens.find("添加战队") == null);

        JsonObject search = new JsonObject();
        search.addProperty("search", "银河战队");
        JsonObject club = TestApp.post("/club/search/search_all", search, owner).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("一支新战队", club.get("introduction").getAsString());
        assertEquals("21", club.get("city_id").getAsString());
        JsonObject team = club.getAsJsonArray("teams").get(0).getAsJsonObject();
        assertEquals("银河一队", team.get("name").getAsString());
        JsonObject member = team.getAsJsonArray("members").get(0).getAsJsonObject();
        assertEquals("李四", member.get("name").getAsString());
        assertTrue(member.get("icon").getAsString().startsWith(url + "/files/")); // the photo the stand-in keeps

        Screens.back(); // the team page shows the member's photo
        Screens.back();
        Screens.back();
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.find("银河战队") != null);
        Screens.click("银河战队");
        ClubTeamsLabelsTest.tab(2); // 战队
        TestApp.waitFor(() -> ((ImageView) Screens.findById("photo")).getDrawable() instanceof GlideDrawable); // loaded, not the placeholder
    }

    @Test
    public void storageAllowedInTheWizardGivesTheClubItsDefaultIcon() throws Exception {
        addShanghai(TestApp.account("13800000002", "secret2", "admin").get("token").getAsString());
        TestApp.account("13800000001", "secret1", "owner");
        startWizard();
        // the wizard asks for storage, to save its default icon, and the user allows it
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(Screens.top()).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        Screens.top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.settle();
        fillClubInfo();
        TestApp.waitFor(() -> Screens.find("添加战队") != null); // the icon filled, the wizard goes on
    }

    @Test
    public void theTeamsGamePickerAsksForTheClubGames() throws Exception {
        List<String> types = new ArrayList<>();
        Niuren.getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().endsWith("/club/game/lst")) types.add(formValue(r, "type"));
        });
        openTeamMembers(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Arrays.asList("4"), types); // the club games (as the match filter asks), not the default list 3
    }

    /** The value of the field name in a request's multipart body. */
    private static String formValue(Request<?> request, String name) {
        try {
            Matcher m = Pattern.compile("name=\"" + name + "\"[^\n]*\n(?:[^\r\n]+\r?\n)*\r?\n([^\r\n]*)")
                    .matcher(new String(request.getBody(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : null;
        } catch (AuthFailureError e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theOnlyMemberDeletedLeavesTheTeamsMemberListEmpty() throws Exception {
        openTeamMembers(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addMember();
        Screens.clickLast("Faker");
        Screens.clickLast("删除成员");
        assertNull(Screens.find("Faker"));
    }

    @Test
    public void theMemberPhotoPickerOpensOnceWhenCameraAndStorageAreAllowedAtThePrompt() throws Exception {
        openTeamMembers(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE); // the camera not yet
        Screens.clickLast("添加成员");
        Screens.clickLast("选手头像"); // the member editor asks for camera and storage
        assertEquals(1, allowAtThePrompt());
    }

    /** The admin's area list gets the hot city 上海 (city_id 21). */
    private static void addShanghai(String admin) throws Exception {
        JsonObject city = new JsonObject();
        city.addProperty("city_id", 21);
        city.addProperty("city", "上海");
        JsonArray cities = new JsonArray();
        cities.add(city);
        JsonObject area = new JsonObject();
        area.addProperty("title", "热门城市");
        area.add("group", cities);
        TestApp.post("/club/area/add", area, admin);
    }

    /**
     * Signs the owner (13800000001) in and, from 我的, applies for club certification under the
     * name 银河战队; it is not in the library, so the user confirms filling it in (the wizard opens).
     */
    private static void startWizard() throws Exception {
        TestApp.signIn("13800000001", "secret1");
        Screens.click("进入首页");
        Screens.click("我的");
        Screens.click("apply_auth");
        Screens.click("俱乐部认证");
        Screens.click("申请俱乐部认证");
        Screens.click("set_club_name");
        Screens.type("input", "银河战队");
        Screens.click("下一步");
        TestApp.waitFor(() -> Screens.find("确认") != null);
        Screens.click("确认");
    }

    /** The wizard's club info step: founding date, city 上海, introduction 一支新战队, then on to the next step. */
    private static void fillClubInfo() {
        Screens.click("setting_create_time");
        Screens.click("commit");
        Screens.click("setting_belong_city");
        TestApp.waitFor(() -> Screens.find("上海") != null);
        Screens.click("上海");
        Screens.click("setting_profile");
        Screens.type("input", "一支新战队");
        Screens.clickLast("完成");
        Screens.clickLast("下一步");
    }

    /**
     * The admin's 上海 and game 英雄联盟; the owner, with these permissions allowed, in the wizard at
     * a new team 银河一队, its member list open. Returns the owner's token.
     */
    private static String openTeamMembers(String... allowed) throws Exception {
        String admin = TestApp.account("13800000002", "secret2", "admin").get("token").getAsString();
        addShanghai(admin);
        JsonObject game = new JsonObject();
        game.addProperty("name", "英雄联盟");
        TestApp.post("/club/game/add", game, admin);
        String owner = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(allowed);
        startWizard();
        fillClubInfo();
        Screens.click("添加战队");
        edit("战队名称", "银河一队");
        Screens.click("游戏项目");
        TestApp.waitFor(() -> Screens.find("英雄联盟") != null);
        Screens.click("英雄联盟");
        Screens.click("战队成员");
        return owner;
    }

    /** In the member list, a member 李四 (game ID Faker, 中单, born today) with the gallery's first photo. */
    private static void addMember() throws Exception {
        Screens.clickLast("添加成员");
        Screens.clickLast("选手头像");
        Device.pickPhoto();
        Screens.click("完成");
        Screens.click("DONE"); // the crop screen
        Screens.clickLast("游戏ID");
        Screens.type("input", "Faker");
        Screens.clickLast("完成");
        Screens.clickLast("位置");
        Screens.type("input", "中单");
        Screens.clickLast("完成");
        Screens.clickLast("真实姓名");
        Screens.type("input", "李四");
        Screens.clickLast("完成");
        Screens.clickLast("出生日期");
        Screens.click("commit");
        Screens.clickLast("保存"); // the member
    }

    /** Answers the screen's permission prompt with all it asks for allowed; the screens opened then. */
    public static int allowAtThePrompt() {
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(Screens.top()).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        Screens.top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // each 0, PERMISSION_GRANTED
        int opened = 0;
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            opened++;
        }
        return opened;
    }
}
