/*
 * Covers the SMS-verified account changes against a fresh backend holding one account. The first
 * test signs in, changes the phone in the settings (password, code to the old phone, new phone and
 * its code), then changes the password with a code to the new phone. That sign-out and a login
 * with both new values prove that the backend kept the changes. The second resets a forgotten
 * password from the login screen, first with a code that cannot match. The third binds an e-mail,
 * first with a wrong password, through a screen started directly.
 */
package com.caltavan.nn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.UILauncherActivity;
import com.caltavan.nn.ui.login.UserLoginFragment;
import com.caltavan.nn.ui.my.UIAuthEmailFragment;
import com.caltavan.nn.ui.my.UIAuthPasswordActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The phone and the password changed in the settings, the password recovered from the login, an e-mail bound. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PasswordPhoneTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        TestApp.account("13800000071", "123456", "甲");
    }

    /**
     * Both fields get the same value, then the step is confirmed; both password flows end with
     * this after their SMS step.
     */
    private static void newPassword(String password) {
        Steps.type("user_password", password);
        Steps.type("user_repassword", password);
        Steps.click("完成");
    }

    @Test
    public void thePhoneThenThePasswordChangedInTheSettings() throws Exception {
        Steps.signInToMain("13800000071", "123456");
        Screens.click("我的");
        Screens.click("setting");

        Screens.click("setting_change_phone");
        // The current password comes first, then a code sent to the old phone, before the new
        // number is accepted.
        Steps.type("user_password", "123456");
        Steps.click("下一步");
        Steps.type("sms_code", Steps.sms("13800000071"));
        Steps.click("验证");
        Steps.type("user_phone", "13800000079");
        Steps.click("发送验证码");
        Steps.type("新手机号收到的验证码", Steps.sms("13800000079"));
        Steps.click("完成");
        // The session's user already carries the new phone, with no fresh login.
        assertEquals("13800000079", UserSession.getCurrentUser().getPhone());

        Screens.click("repassword");
        // The password change is verified with the new phone, so it fails unless the backend moved
        // the account.
        Steps.type("user_phone", "13800000079");
        Steps.click("下一步");
        Steps.type("sms_code", Steps.sms("13800000079"));
        Steps.click("验证");
        newPassword("abcdef");
        // a changed password signs the user out
        TestApp.waitFor(() -> Screens.top() instanceof UILauncherActivity);
        assertFalse(UserSession.isLoggedIn());
        Screens.click("登录");
        // Logging in with both new values proves the backend kept the phone and the password.
        Screens.type("account", "13800000079");
        Screens.type("password", "abcdef");
        Screens.click("user_btn_login");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
    }

    @Test
    public void aForgottenPasswordIsResetOnlyWithTheSmsCode() throws Exception {
        // The same entry to the login screen as LoginTest's setUp, here without signing in first.
        Screens.launch();
        Screens.back();
        Screens.click("登录");
        Screens.click("忘记密码");
        assertTrue(Screens.top() instanceof UIAuthPasswordActivity);
        Steps.type("user_phone", "13800000071");
        Steps.click("下一步");
        Steps.type("sms_code", "0000"); // the stand-in's codes are 1000-9999
        Steps.click("验证");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the flow on its verification step: the new-password screen never
        // opens.
        assertFalse(Screens.visibleTexts().contains("完成"));

        // The retry is on the same screen, now with the code sent to the phone.
        Steps.type("sms_code", Steps.sms("13800000071"));
        Steps.click("验证");
        newPassword("abcdef");
        // A reset ends on the login screen, not signed in, so the new password is then tried by
        // hand.
        TestApp.waitFor(() -> Screens.top() instanceof UserLoginFragment);
        Screens.type("account", "13800000071");
        Screens.type("password", "abcdef");
        Screens.click("user_btn_login");
        TestApp.waitFor(() -> UserSession.isLoggedIn());
    }

    @Test
    public void anEmailIsBoundWithThePassword() throws Exception {
        Steps.signInToMain("13800000071", "123456");
        // no screen of the app leads here: its own launcher
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), DelegateFragmentActivity.class)
                .putExtra("fname", UIAuthEmailFragment.class.getName()));
        Screens.type("user_email", "jia@example.com");
        Screens.type("user_password", "654321");
        Screens.click("完成");
        // The password is checked by the backend, so the toast is awaited; the form stays open for
        // another try.
        TestApp.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        Screens.type("user_password", "123456");
        Screens.click("完成");
        // The confirm button appears only after the request returns.
        TestApp.waitFor(() -> Screens.find("已验证,下一步") != null);
        Screens.click("已验证,下一步");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        // The session user holds the address once the flow reaches the main screen.
        assertEquals("jia@example.com", UserSession.getCurrentUser().getEmail());
    }
}
