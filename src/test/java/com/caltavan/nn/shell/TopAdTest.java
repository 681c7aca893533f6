/*
 * Checks the ad shown after sign-in and where a tap on it leads. The test seeds the backend with
 * an account, a club, an uploaded image and an ad of type 2 whose action_id is that club's id. It
 * then signs in, taps start_home, and waits for ADActivity. Tapping the ad's image must open
 * UIClubHomePageActivity, with a serializable Club extra whose id is the seeded club's.
 * uploadImage is public and static, so other tests can seed image URLs the same way.
 */
package com.caltavan.nn.shell;

import static org.junit.Assert.assertEquals;

import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.ADActivity;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** The top ad and the ad router: the ad the backend holds opens after login, a tap opens its club. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopAdTest {

    /** A small PNG uploaded to the stand-in, as the ad tool would; returns its URL. */
    public static String uploadImage(String base) throws Exception {
        // ImageIO encodes a blank 8×8 RGB image; only a valid PNG body is needed, not any
        // particular content.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/common/upload/img").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The boundary XX set here must match the --XX and --XX-- markers written into the body
        // below, or the server cannot split the parts.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        try (OutputStream out = c.getOutputStream()) {
            // A single form part named file carries the PNG. Headers end with a blank CRLF line,
            // then the raw bytes, then the closing boundary.
            out.write(("--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"ad.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(png.toByteArray());
            out.write("\r\n--XX--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an HTTP error status, so a failed upload stops
        // the test here rather than returning a URL.
        String json = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The response's data must be a JSON array whose first element is the stored image URL; an
        // empty array throws instead.
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("data").get(0).getAsString();
    }

    @Test
    public void theTopAdOpensAfterLoginAndATapOpensItsClub() throws Exception {
        String base = TestApp.backend();
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星辰社");
        // The club's id is read from the response so the ad's action_id and the final assertion
        // refer to the same club.
        int clubId = TestApp.post("/club/top/add", club, token).getAsJsonObject("data").get("id").getAsInt();
        JsonObject ad = new JsonObject();
        ad.addProperty("icon", uploadImage(base));
        // Type 2 together with action_id is what the test expects the ad router to turn into a
        // club page, opened with that club.
        ad.addProperty("type", 2);
        ad.addProperty("action_id", clubId);
        TestApp.post("/ad/top/add", ad, token);

        TestApp.signIn("13800000001", "123456");
        Screens.click("start_home");
        // waitFor polls, since the ad screen appears only after the app's own fetch of the ad
        // completes.
        TestApp.waitFor(() -> Screens.top() instanceof ADActivity);
        Screens.click("image");
        TestApp.waitFor(() -> Screens.top() instanceof UIClubHomePageActivity);
        // The club must arrive as the serializable extra named club, and its id must equal clubId
        // from the backend.
        assertEquals(clubId, ((Club) Screens.top().getIntent().getSerializableExtra("club")).getId());
    }
}
