package com.caltavan.nn.window;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** What the window tests share: a user signed in up to the main screen. */
final class Helpers {
    private Helpers() {}

    /** Signs in through the login screen and goes on to the main screen (past the first-run club pick). */
    static MainActivity signInToMain(String phone, String password) throws Exception {
        TestApp.signIn(phone, password);
        if (!(Screens.top() instanceof MainActivity)) {
            Screens.click("进入首页");
        }
        return (MainActivity) Screens.top();
    }

    /** The resumed fragment of the top activity that hosts no other (the screen's own page). */
    static Fragment page() {
        for (Fragment f : ((FragmentActivity) Screens.top()).getSupportFragmentManager().getFragments()) {
            if (f != null && f.isResumed()) {
                return f;
            }
        }
        throw new AssertionError("no page on " + Screens.top());
    }

    /** The user grants camera and storage at the system's prompt. */
    static void grantCameraAndStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
