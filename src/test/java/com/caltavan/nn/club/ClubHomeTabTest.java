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

/** T2: the home tab lists the clubs the backend holds. */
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

        Screens.launch();
        Screens.back();
        Screens.click("立即使用");
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("星河电竞"));
        assertTrue(Screens.visibleTexts().contains("发现社团"));
    }
}
