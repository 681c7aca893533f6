/*
 * Checks the full-screen picture viewers reached from a post's detail page and from a letter in
 * the messages tab. Both tests put pictures on the backend with upload, which sends one gallery
 * image as a hand-built multipart request and returns the URL from the server's reply. That URL is
 * then embedded in img tags of the content the test creates. Gestures are raw MotionEvents
 * dispatched with the main looper settled between them, and each save is checked both by its toast
 * and by counting the files in the target directory.
 */
package com.caltavan.nn.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Device;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A picture opens full screen from a post ("2/2", a long press saves it) and from a letter (its button saves it). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoViewerTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aPostPictureOpensFullScreenAndSaves() throws Exception {
        String token = Steps.userWithClub("读书会");
        JsonObject post = new JsonObject();
        post.addProperty("club_id", 1);
        // Two uploads under different names, so the post holds two img tags and the viewer counts
        // them as "2/2".
        post.addProperty("content", "两张图<img src=\"" + upload("a.png") + "\"><img src=\"" + upload("b.png") + "\">");
        TestApp.post("/post/top/set", post, token);

        Steps.openClub("13800000001", "abc123", "读书会");
        TestApp.waitFor(() -> Screens.find("两张图") != null);
        // Tapping the post's text opens its detail page, whose HTML view holds the pictures.
        Screens.click("status_text");
        TestApp.waitFor(() -> Screens.findById("status_detail_htmlview") != null);
        ViewGroup html = (ViewGroup) Screens.findById("status_detail_htmlview");
        // The last child of the HTML view holds the second picture; clicking its image view opens
        // the viewer at that picture.
        html.getChildAt(html.getChildCount() - 1).findViewById(com.caltavan.nn.R.id.image).performClick(); // the second picture
        TestApp.waitFor(() -> Screens.find("2/2") != null);

        View photo = Screens.findById("photoView");
        // Waits for the drawable, so the long press lands on a loaded picture.
        TestApp.waitFor(() -> ((ImageView) photo).getDrawable() != null);
        long down = SystemClock.uptimeMillis();
        // Down and up share one downTime and the point (300, 300); the 1000 ms settle between them
        // is longer than Android's long-press timeout, so the gesture counts as a long press and
        // not a tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
        Screens.settle(1000); // held: a long press
        photo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, 300, 0));
        Screens.settle();
        Steps.clickListItem("保存到手机");
        // The app's own public directory for saved pictures; the toast must name it, and it must
        // end up holding exactly one file.
        File dir = Niuren.getDuangNiuExternalStoragePublicDirectory();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已保存到 " + dir, ShadowToast.getTextOfLatestToast());
        assertEquals(1, dir.list().length);
    }

    @Test
    public void aLetterPictureOpensAndSaves() throws Exception {
        // My user id from the account reply, used as the letter's recipient.
        int me = TestApp.account("13800000001", "abc123", "甲").getAsJsonObject("data").get("id").getAsInt();
        String other = TestApp.account("13800000002", "abc123", "乙").get("token").getAsString();
        JsonObject letter = new JsonObject();
        letter.addProperty("user_id", me);
        // The markup carries width and height; the assertion further down checks that the row
        // shows a picture and not the raw tag.
        letter.addProperty("content", "<img src=\"" + upload("c.png") + "\" width=\"8\" height=\"8\">");
        letter.addProperty("type", 0);
        // Sent with the other account's token, so the letter comes from 乙, the name clicked later.
        TestApp.post("/news/top/send_system", letter, other);

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("消息");
        TestApp.waitFor(() -> Screens.find("乙") != null);
        Screens.click("乙");
        TestApp.waitFor(() -> Screens.findById("content_image") != null);
        assertFalse(Screens.visibleTexts().toString().contains("<img")); // a picture, not its markup
        Screens.click("content_image");
        // Asserted right after the click, with no wait, so the viewer must open without a round
        // trip.
        assertTrue(Screens.findById("iv_pager") != null);
        // Storage permissions are granted only now, just before the save, so the download button
        // can write.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click("download");
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // Letter pictures land in the public DCIM directory, not in the app's own one, and exactly
        // one file is expected there.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).list().length);
    }

    /** Uploads a gallery image to the stand-in under name, as the author's phone would; returns its URL. */
    private static String upload(String name) throws Exception {
        // Always the first gallery image: each upload sends the same bytes and only the file name
        // differs.
        byte[] png = Files.readAllBytes(Device.gallery().get(0).toPath());
        // The server's base URL comes from the nn.backend system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("nn.backend") + "/common/upload/image").openConnection();
        c.setDoOutput(true);
        // The boundary token declared here must match the delimiters written below.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BOUNDARY");
        try (OutputStream out = c.getOutputStream()) {
            // The form field is named image; the headers are ASCII, so ISO-8859-1 writes them byte
            // for byte.
            out.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"image\"; filename=\"" + name + "\"\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(png);
            out.write("\r\n--BOUNDARY--\r\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        // Reading the response completes the request; the reply's data array holds the URL as its
        // first element.
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsString();
        }
    }
}
