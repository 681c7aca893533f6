/*
 * Creates a club with an introduction as one account, then opens that club's page signed in as a
 * second account and follows it there. Going back and reopening the page from the list shows that
 * the follow stuck: the follow button is gone.
 */
package com.caltavan.nn.club;

import android.view.View;

import com.caltavan.nn.Screens;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** A user opens a club's page from the home tab and follows it there. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubFollowTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void followingFromTheClubPageSticks() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        club.addProperty("introduction", "一个电竞俱乐部");
        TestApp.post("/club/top/create", club, token);
        TestApp.account("13800000002", "secret2", "fan");
        Steps.openClub("13800000002", "secret2", "星河电竞");
        assertTrue(Screens.visibleTexts().contains("一个电竞俱乐部"));
        // Before the follow, the page offers its follow button to the fan.
        assertEquals(View.VISIBLE, Screens.findById("attention_club").getVisibility());

        Screens.click("attention_club");
        Screens.back();
        // The list shows 已关注 once the follow has been taken.
        TestApp.waitFor(() -> Screens.find("已关注") != null);
        Screens.click("星河电竞");
        // GONE, not merely INVISIBLE, is what a followed club's page sets.
        assertEquals(View.GONE, Screens.findById("attention_club").getVisibility());
    }
}
