/*
 * Creates a club through the backend, signs its owner in and opens the 社团 tab from the start
 * screen. The test then waits until the club's name is listed and checks that the tab's 发现社团 text
 * is shown.
 */
package com.caltavan.nn.club;

import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** The home tab lists the clubs the backend holds. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubHomeTabTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void homeTabListsACreatedClub() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, token);

        TestApp.signIn("13800000001", "secret1"); // without a login the tab opens the launcher
        Screens.click("start_home");
        Screens.click("社团");
        // The list fills only after the tab opens, so the club name is waited for rather than
        // checked at once.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("星河电竞"));
        assertTrue(Screens.visibleTexts().contains("发现社团"));
    }
}
