/*
 * Signs a fresh account in through the UI in setUp, then checks where the session is kept:
 * UserSession, the user id in AppPrefs, the saved account and user rows in the database, and the
 * IM login. One test relaunches the app and expects the same user back in MainActivity. The other
 * logs out through the settings and expects each of these to be cleared.
 */
package com.caltavan.nn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.UILauncherActivity;
import com.tencent.imsdk.TIMManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** The session (and the saved account) is kept at login, restored at the next start with the IM login, and ended by logging out. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        TestApp.account("13800000011", "123456", "乙");
        TestApp.signIn("13800000011", "123456");
        Screens.click("start_home");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
    }

    @Test
    public void theSignedInUserIsRestoredAtTheNextStart() throws Exception {
        int id = UserSession.getCurrentUserId();
        assertEquals(id, AppPrefs.getUserId());
        // The saved account row may appear later than the main screen, so the test polls for it
        // before comparing ids.
        TestApp.waitFor(() -> !DatabaseHelper.getAccountNumDao().getAll().isEmpty());
        assertEquals(id, DatabaseHelper.getAccountNumDao().getAll().get(0).getId());

        // The launch starts again from the launcher; reaching MainActivity without signing in
        // shows the session was restored.
        Screens.launch();
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        assertEquals("乙", UserSession.getCurrentUser().getNickname());
        assertEquals(String.valueOf(id), TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void loggingOutInTheSettingsEndsTheSession() throws Exception {
        int id = UserSession.getCurrentUserId();
        Screens.click("我的");
        Screens.click("setting");
        Screens.click("logout");
        Screens.click("确定");
        TestApp.waitFor(() -> Screens.top() instanceof UILauncherActivity);

        assertNull(UserSession.getCurrentUser());
        assertEquals(0, AppPrefs.getUserId());
        assertNull(DatabaseHelper.getUserDao().getUser(id));
        // After logout, the IM login user reads as the empty string.
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }
}
