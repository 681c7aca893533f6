/*
 * Publishes a version record on the backend, then signs in and taps the settings' update check to
 * see whether the app offers that version. The upload helper posts a hand-built multipart body and
 * returns the stored file's URL, which becomes the version's url field. With version code 100000
 * the '发现新版本' dialog appears, and '立即更新' leads to the APK file in Niuren.getApkPath(). With code
 * 1, only the '已是最新版本' toast appears.
 */
package com.caltavan.nn.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.apk.DownloadService;
import com.caltavan.nn.ui.MainActivity;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The settings' update check offers a newer version and downloads its APK. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateCheckTest {

    /** A file uploaded to the stand-in (as the release tool would); returns its URL. */
    private static String upload(String base, byte[] bytes) throws Exception {
        // The body is written by hand with the boundary XX, which must match the one named in the
        // Content-Type header, or the parts cannot be split.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/common/upload/apk").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        try (OutputStream out = c.getOutputStream()) {
            // The part opens with --XX and CRLF, and its headers end with a blank line (CRLF CRLF)
            // before the raw bytes.
            out.write(("--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"nn.apk\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            // The closing delimiter is the boundary followed by two dashes.
            out.write("\r\n--XX--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        String json = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The first element of the reply's data array is the uploaded file's URL.
        return new com.google.gson.JsonParser().parse(json).getAsJsonObject().getAsJsonArray("data").get(0).getAsString();
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        String base = TestApp.backend();
        String token = TestApp.account("13800000031", "123456", "丁").get("token").getAsString();
        // The bytes need not form a real APK; after the download they are compared byte for byte.
        byte[] apk = "not really an apk".getBytes(StandardCharsets.UTF_8);
        JsonObject version = new JsonObject();
        // The offer depends on this code being above the app's own version code, while the other
        // test's code of 1 is below it.
        version.addProperty("code", 100000);
        version.addProperty("name", "9.9.9");
        version.addProperty("size", "12M");
        version.addProperty("content", "新的版本");
        version.addProperty("url", upload(base, apk));
        TestApp.post("/common/version/add", version, token);

        TestApp.signIn("13800000031", "123456");
        Screens.click("start_home");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        // Both storage permissions are granted before the check, so no permission request stands
        // between the tap and the download.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click("我的");
        Screens.click("setting");
        Screens.click("update_version");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("发现新版本"));
        // The message carries the visible texts, so a failure shows what the dialog held.
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().toString().contains("9.9.9"));
        Screens.click("立即更新");

        // the DownloadService it started saves the APK in the app's APK folder
        File dir = new File(Niuren.getApkPath());
        // Polls until there is exactly one file with the uploaded length, so a file still being
        // written does not pass.
        TestApp.waitFor(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(dir.listFiles()[0].toPath()));
    }

    @Test
    public void anOlderVersionIsNotOffered() throws Exception {
        TestApp.backend();
        String token = TestApp.account("13800000032", "123456", "戊").get("token").getAsString();
        JsonObject version = new JsonObject();
        version.addProperty("code", 1);
        version.addProperty("name", "0.0.1");
        TestApp.post("/common/version/add", version, token);

        TestApp.signIn("13800000032", "123456");
        Screens.click("start_home");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click("我的");
        Screens.click("setting");
        Screens.click("update_version");
        // An older version gives only a toast; the test waits for its text, then confirms that no
        // dialog appeared.
        TestApp.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Screens.visibleTexts().contains("发现新版本"));
    }
}
