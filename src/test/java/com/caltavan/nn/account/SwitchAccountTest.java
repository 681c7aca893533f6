/*
 * Checks the settings account list. 甲 signs in and adds 乙 from the list, then switches back to 甲
 * by tapping the saved entry. After 乙's password is changed on the server, tapping 乙 must fail
 * with an error toast and leave 甲 current. openAccounts is the path from the main screen to the
 * list and is taken again after each back.
 */
package com.caltavan.nn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.login.UIAddAccountNumFragment;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Adding a second account in the settings, switching back to the first; a saved password the server no longer takes. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SwitchAccountTest {

    private static void openAccounts() {
        Screens.click("我的");
        Screens.click("setting");
        Screens.click("checkout");
    }

    @Test
    public void anAddedAccountIsSavedAndSwitchedTo() throws Exception {
        TestApp.backend();
        // This id, from the account's data object, is what the session and the IM login are
        // compared with after the switch.
        int first = TestApp.account("13800000061", "123456", "甲").getAsJsonObject("data").get("id").getAsInt();
        JsonObject second = TestApp.account("13800000062", "654321", "乙");
        Steps.signInToMain("13800000061", "123456");

        openAccounts();
        assertTrue(Screens.visibleTexts().containsAll(java.util.Arrays.asList("甲", "添加帐号")));
        Screens.click("添加帐号");
        assertTrue(Screens.top() instanceof UIAddAccountNumFragment);
        Screens.type("account", "13800000062");
        Screens.type("password", "654321");
        Screens.click("loginBtn");
        TestApp.waitFor(() -> UserSession.getCurrentUser() != null && "乙".equals(UserSession.getCurrentUser().getNickname()));
        Screens.back(); // the account list opened before the login

        openAccounts();
        assertTrue(Screens.visibleTexts().containsAll(java.util.Arrays.asList("甲", "乙", "添加帐号")));
        Screens.click("甲");
        TestApp.waitFor(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(first, UserSession.getCurrentUserId());
        // The IM login user is the id as a decimal string and is awaited with waitFor rather than
        // asserted at once.
        TestApp.waitFor(() -> String.valueOf(first).equals(TIMManager.getInstance().getLoginUser()));

        // 乙's password changed on another device: the saved one is refused, 甲 stays signed in
        JsonObject reset = new JsonObject();
        reset.addProperty("phone", "13800000062");
        reset.addProperty("password", "999999");
        reset.addProperty("re_password", "999999");
        // The change is posted with 乙's own token, while the app still holds the old 654321 for 乙.
        TestApp.post("/user/setting/modify_password_step3", reset, second.get("token").getAsString());
        Screens.click("乙");
        TestApp.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused switch must leave the session on 甲.
        assertEquals(first, UserSession.getCurrentUserId());
    }
}
