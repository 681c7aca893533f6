/*
 * Checks the version check at start. The test posts a version with code 113, one above the app's
 * 112, then signs in and reaches MainActivity through start_home. It then opens settings from the
 * 我的 tab. The user_setting_number marker there must be VISIBLE, showing the newer version found at
 * start.
 */
package com.caltavan.nn.shell;

import static org.junit.Assert.assertEquals;

import android.view.View;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** The update check: the main screen finds a newer version on the backend and settings mark it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateMarkTest {

    @Test
    public void aNewerVersionFoundAtStartIsMarkedInSettings() throws Exception {
        TestApp.backend();
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        JsonObject version = new JsonObject();
        version.addProperty("code", 113); // the manifest's versionCode is 112
        version.addProperty("name", "2.16.0");
        TestApp.post("/common/version/add", version, token);

        TestApp.signIn("13800000001", "123456");
        Screens.click("start_home");
        // The check is expected to run while the main screen starts, so the test waits for
        // MainActivity before going to settings.
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        Screens.click("我的");
        Screens.click("setting");
        // findById must find the view here; a missing view throws on getVisibility instead of
        // failing the assertion.
        assertEquals(View.VISIBLE, Screens.findById("user_setting_number").getVisibility());
    }
}
