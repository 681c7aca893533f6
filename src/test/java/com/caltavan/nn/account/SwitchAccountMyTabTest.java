/*
 * Signs 甲 in, adds 乙 from the settings account list, switches between the two accounts four times,
 * then logs out and back in as 乙. After each change the 我的 tab must show the account now in.
 * myTabShows is that shared check: it taps the tab and waits until user_name matches.
 */
package com.caltavan.nn.account;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Switching accounts (and logging out and in) then opening 我的 works each time and shows the account now in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SwitchAccountMyTabTest {

    private static void myTabShows(String nickname) {
        Screens.click("我的");
        // waitFor polls, so the name may update after the tab opens; the cast assumes user_name is
        // a TextView.
        TestApp.waitFor(() -> nickname.equals(((TextView) Screens.findById("user_name")).getText().toString()));
    }

    @Test
    public void myTabOpensAfterEachSwitchAndAfterALogout() throws Exception {
        TestApp.backend();
        TestApp.account("13800000061", "123456", "甲");
        TestApp.account("13800000062", "654321", "乙");
        Steps.signInToMain("13800000061", "123456");
        Screens.click("我的");
        Screens.click("setting");
        Screens.click("checkout");
        Screens.click("添加帐号");
        Screens.type("account", "13800000062");
        Screens.type("password", "654321");
        Screens.click("loginBtn");
        // The session nickname turning to 乙 marks that the added login has finished before going
        // back.
        TestApp.waitFor(() -> UserSession.getCurrentUser() != null && "乙".equals(UserSession.getCurrentUser().getNickname()));
        Screens.back();
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        myTabShows("乙");

        for (int i = 0; i < 4; i++) {
            // Starting on 乙, even passes pick 甲 and odd ones 乙, so the passes go 甲, 乙, 甲, 乙: each
            // one is a real switch and the loop ends on 乙.
            String other = i % 2 == 0 ? "甲" : "乙";
            Screens.click("setting");
            Screens.click("checkout");
            Screens.click(other);
            TestApp.waitFor(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
            // Resetting the toast record stops the next pass from matching this pass's 切换成功 before
            // its own switch is done.
            ShadowToast.reset();
            Screens.back();
            Screens.back();
            // The stack must be back to MainActivity before the tab is tapped.
            TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
            myTabShows(other);
        }

        Screens.click("setting");
        Screens.click("退出登录");
        Screens.click("确定");
        // A visible 登录 after confirming the logout marks that the sign-in screen is up.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("登录"));
        Screens.click("登录");
        Screens.type("account", "13800000062");
        Screens.type("password", "654321");
        Screens.click("user_btn_login");
        Screens.click("start_home");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        myTabShows("乙");
        assertEquals("乙", UserSession.getCurrentUser().getNickname());
    }
}
