package com.caltavan.nn.window;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** What the window tests share: a user signed in up to the main screen, the photo a user picks. */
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

    /** Answers the photo picker's gallery request with a small PNG, as the gallery app would. */
    static File pickPhoto(String name) throws IOException {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity picker = Screens.top();
        Shadows.shadowOf(picker).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Screens.settle();
        return png;
    }

    /** The user grants camera and storage at the system's prompt. */
    static void grantCameraAndStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
