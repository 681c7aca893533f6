/*
 * Starts from the launcher, checks that "注册" opens UserRegistActivity, and comes back. It logs in
 * with the same helper twice. The first login on the device stops at the club recommendation
 * before MainActivity. After logging out from settings, the second login goes straight to
 * MainActivity.
 */
package com.caltavan.nn.shell;

import static org.junit.Assert.assertTrue;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.UILauncherActivity;
import com.caltavan.nn.ui.login.UserRegistActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The launcher: "注册" opens the registration; a user's first login on this device passes the
 * club recommendation, a later login from the launcher goes straight to the main screen.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherLoginTest {

    /**
     * Taps 登录, fills in the account and password fields by id, and presses the login button.
     */
    private static void logIn() {
        Screens.click("登录");
        Screens.type("account", "13800000001");
        Screens.type("password", "123456");
        Screens.click("user_btn_login");
    }

    @Test
    public void firstLoginPassesTheClubRecommendationALaterOneGoesStraightToMain() throws Exception {
        TestApp.backend();
        // Creates the account that logIn signs into.
        TestApp.account("13800000001", "123456", "甲");
        Screens.launch();
        // Backs out of the launcher's first screen to reach its 注册 and 登录 buttons.
        Screens.back();
        Screens.click("注册");
        assertTrue(Screens.top() instanceof UserRegistActivity);
        Screens.back();

        logIn();
        // Only the first login shows the club recommendation, so reaching it proves the first-run
        // path.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("选择感兴趣的社团"));
        Screens.click("start_home");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);

        Screens.click("我的");
        Screens.click("setting");
        Screens.click("logout");
        Screens.click("确定");
        // Logging out and confirming returns to UILauncherActivity, which is where the second
        // logIn starts.
        TestApp.waitFor(() -> Screens.top() instanceof UILauncherActivity);
        logIn();
        // No club recommendation comes up this time; the wait reaches MainActivity directly.
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
    }
}
