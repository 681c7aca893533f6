package com.caltavan.nn.club2;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** C9: a club account (user type 6) applies to certify players and staff of the club it stands for. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubAccountAuthTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        String account = TestApp.account("13800000001", "secret1", "星河电竞官方").get("token").getAsString();
        JsonObject type = new JsonObject();
        type.addProperty("type", 6); // made a club account by the service
        TestApp.post("/user/top/update", type, account);
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, account);
        TestApp.signIn("13800000001", "secret1");
        Screens.click("进入首页");
        Screens.click("我的");
        Screens.click("apply_auth");
    }

    @Test
    public void thePlayerAndStaffApplicationsOpenForTheAccountsClub() {
        Screens.click("职业选手认证");
        Screens.click("申请职业选手认证"); // taken once the account's club has loaded
        TestApp.waitFor(() -> Screens.find("用户昵称") != null);
        Screens.back();
        Screens.back();
        Screens.click("工作人员认证");
        Screens.click("申请工作人员认证");
        TestApp.waitFor(() -> Screens.find("用户昵称") != null);
    }
}
