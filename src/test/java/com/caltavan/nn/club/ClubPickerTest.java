/*
 * Drives sign-up and club following end to end. An owner account creates a club over the backend.
 * A second account then signs in through the UI, picks that club on the interest screen and enters
 * the main activity. From there it opens the club tab and waits there for the followed marker.
 */
package com.caltavan.nn.club;

import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** After signing in, the user picks clubs to follow; the home tab then shows them followed. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubPickerTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a newly set-up backend, so the club and both accounts are created
        // inside the test itself.
        TestApp.backend();
    }

    @Test
    public void pickedClubsAreFollowed() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, token);
        // The second account is only created here; its token is unused because it signs in through
        // the UI next.
        TestApp.account("13800000002", "secret2", "fan");
        TestApp.signIn("13800000002", "secret2");
        // The interest screen must come up right after sign-in, before any club can be picked.
        assertTrue(Screens.visibleTexts().contains("选择感兴趣的社团"));
        Screens.click("星河电竞");
        Screens.click("进入首页");
        assertTrue(Screens.top() instanceof MainActivity);
        Screens.click("社团");
        // The followed label is waited for rather than asserted at once, since the tab fills in
        // after it opens.
        TestApp.waitFor(() -> Screens.find("已关注") != null);
    }
}
