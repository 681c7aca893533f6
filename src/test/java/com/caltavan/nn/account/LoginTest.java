/*
 * Drives the login screen against the test backend that setUp prepares. One test logs in with the
 * remember box ticked, logs out through settings, then checks that the fields and box come back
 * filled and that the second login stores a different password text. The other test checks that a
 * wrong password and each of the three third-party buttons leave nobody logged in. Both tests
 * begin on the login form, which setUp reaches from the launcher by going back once and tapping
 * 登录.
 */
package com.caltavan.nn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.UILauncherActivity;
import com.caltavan.nn.ui.login.UserLoginFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in with the phone and password (remembered for the next time); the refused ways in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // The order matters: first the backend, then the account the tests log in with, then the
        // launch.
        TestApp.backend();
        TestApp.account("13800000051", "123456", "甲");
        Screens.launch();
        // Back from the first screen reaches the launcher page that holds the 登录 button.
        Screens.back();
        Screens.click("登录");
    }

    @Test
    public void aRememberedPasswordFillsTheNextLogin() throws Exception {
        Screens.type("account", "13800000051");
        Screens.type("password", "123456");
        // Ticking 记住密码 makes the login store the password, and the second half of the test depends
        // on it.
        Screens.click("记住密码");
        Screens.click("user_btn_login");
        // The stored password is read only once the club picker shows, which is after the first
        // login has saved it.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("选择感兴趣的社团"));
        // Kept so it can be compared with the text that the second login stores.
        String firstStored = AppPrefs.getPassword();
        Screens.click("start_home");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        Screens.click("我的");
        Screens.click("setting");
        // Logging out returns to the launcher, where setUp also started, so 登录 opens the form
        // again.
        Screens.click("logout");
        Screens.click("确定");
        TestApp.waitFor(() -> Screens.top() instanceof UILauncherActivity);

        Screens.click("登录");
        // Nothing is typed this time, so the fields and the checkbox can only hold what the first
        // login remembered.
        assertEquals("13800000051", ((EditText) Screens.findById("account")).getText().toString());
        assertEquals("123456", ((EditText) Screens.findById("password")).getText().toString());
        assertTrue(((CheckBox) Screens.findById("user_remember_password")).isChecked());
        Screens.click("user_btn_login");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        // The nickname shows that the session belongs to the account made in setUp.
        assertEquals("甲", UserSession.getCurrentUser().getNickname());
        // the same password and account stored again give another text (fresh salt and IV), not the same one
        assertNotEquals(firstStored, AppPrefs.getPassword());
    }

    @Test
    public void aWrongPasswordAndTheThirdPartySignInsAreRefused() throws Exception {
        Screens.type("account", "13800000051");
        Screens.type("password", "654321");
        Screens.click("user_btn_login");
        // A refused login stays on the form, so the test waits for the error toast rather than for
        // a screen change.
        TestApp.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.isLoggedIn());

        // the sign-in stand-in refuses WeChat, QQ and Weibo: the login screen stays, its loading dialog closed
        for (String way : new String[] {"微信登录", "QQ登录", "微博登录"}) {
            Screens.click(way);
            assertTrue(Screens.top() instanceof UserLoginFragment);
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog may never have been made (null) or may have been made and
            // dismissed; either case passes.
            assertTrue(loading == null || !loading.isShowing());
            assertFalse(UserSession.isLoggedIn());
        }
    }
}
