/*
 * Covers the home screen's club tab in three tests. The first writes a text post in a club picked
 * from the title menu. The second pages the club filter past a full first page. The third shows
 * the empty view for a city with no club. Accounts, clubs, cities and games are created over the
 * backend first, and each test then signs in and drives the UI. The first test also reads the
 * saved post back from the backend to check its content and club.
 */
package com.caltavan.nn.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The home tab's post menu (a club picked, then the text writer) and its club filter. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabMenuAndFilterTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aPostIsWrittenInAClubPickedFromTheMenu() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        int clubId = TestApp.post("/club/top/create", club, token).getAsJsonObject("data").get("id").getAsInt();
        TestApp.signIn("13800000001", "secret1");
        Screens.click("星河电竞"); // followed
        Screens.click("进入首页");
        Screens.click("社团");
        Screens.click("img_more"); // the title's post menu
        Screens.click("文字");
        TestApp.waitFor(() -> Screens.find("星河电竞") != null); // the picker's club list
        Screens.click("星河电竞");
        Screens.type("说点什么吧", "今晚开黑");
        Screens.click("发布");
        // posts() is polled until exactly one post exists; its content and club are checked below.
        TestApp.waitFor(() -> posts().size() == 1);
        JsonObject post = posts().get(0).getAsJsonObject();
        assertTrue(post.get("content").getAsString().contains("今晚开黑"));
        // club_id is compared as a string, so the check passes whether the backend stores it as a
        // number or as text.
        assertEquals(String.valueOf(clubId), post.get("club_id").getAsString());
    }

    /** The posts the stand-in holds. */
    private static JsonArray posts() {
        try {
            // The list is requested without a token.
            return TestApp.post("/post/top/lst", new JsonObject(), null).getAsJsonArray("data");
        } catch (java.io.IOException e) {
            // Rethrowing unchecked lets posts() be called inside the waitFor lambda at the top of
            // the test.
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    public void theClubFilterLoadsTheClubsBeyondAFullPage() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        // Twelve clubs, so all twelve are seen only if the list loads beyond its first page.
        for (int i = 1; i <= 12; i++) {
            JsonObject club = new JsonObject();
            club.addProperty("name", "俱乐部" + i);
            TestApp.post("/club/top/create", club, token);
        }

        TestApp.signIn("13800000001", "secret1");
        Screens.click("进入首页");
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.findById("find_club") != null);
        Screens.click("find_club");
        TestApp.waitFor(() -> Screens.visibleTexts().stream().anyMatch(t -> t.matches("俱乐部\\d+")));
        // A set gathers names across scrolls, so a club seen twice counts once, and the pattern
        // drops all other texts.
        Set<String> seen = new HashSet<>(Screens.visibleTexts());
        seen.removeIf(t -> !t.matches("俱乐部\\d+"));
        // Six scrolls, each followed by settle(1000), give further pages time to arrive before the
        // visible names are added.
        for (int i = 0; i < 6; i++) {
            Screens.scroll();
            Screens.settle(1000);
            Screens.visibleTexts().stream().filter(t -> t.matches("俱乐部\\d+")).forEach(seen::add);
        }
        assertEquals(seen.toString(), 12, seen.size()); // the second page, after a full first one
    }

    @Test
    public void aCityWithNoClubShowsTheEmptyView() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, token);
        JsonObject city = new JsonObject();
        city.addProperty("city", "上海");
        // The club body sets no city, so picking the added city 上海 should match no club; the game
        // adds a second filter option.
        TestApp.post("/club/area/add", city, token);
        JsonObject game = new JsonObject();
        game.addProperty("name", "英雄联盟");
        TestApp.post("/club/game/add", game, token);

        TestApp.signIn("13800000001", "secret1");
        Screens.click("进入首页");
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.findById("find_club") != null);
        Screens.click("find_club");
        // The city option and the club must both show first, so the later absence comes from the
        // filter.
        TestApp.waitFor(() -> Screens.find("上海") != null && Screens.visibleTexts().contains("星河电竞"));
        Screens.click("上海");
        // empty_view must exist and be VISIBLE; a view that is present but hidden does not count.
        TestApp.waitFor(() -> Screens.findById("empty_view") != null && Screens.findById("empty_view").getVisibility() == View.VISIBLE);
        assertFalse(Screens.visibleTexts().contains("星河电竞"));
    }
}
