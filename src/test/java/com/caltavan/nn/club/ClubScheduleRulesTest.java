/*
 * Checks club schedule behaviour. setUp creates the club over the backend, and the private
 * schedule helpers seed most schedules. openSchedule signs the owner in and opens the club, and
 * the schedules are then checked in the UI. The tests cover the participants window and month
 * navigation, refusing an untitled schedule, the schedule permission setting, an address that
 * opens a map screen, and date order within a month. Assertions mix on-screen text, the latest
 * toast and backend lists read with the owner's token.
 */
package com.caltavan.nn.club;

import android.widget.TextView;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A schedule's participants, an earlier month's schedule, a schedule without a title, the schedule permission saved, a picked address shown and opened on the map. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubScheduleRulesTest {

    /**
     * The club creator's token, set in setUp and used by schedule() and the backend checks.
     */
    private String owner;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        owner = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, owner);
    }

    @Test
    public void aFanWhoJoinedIsListedAndAnEarlierMonthShowsItsSchedule() throws Exception {
        String fan = TestApp.account("13800000002", "secret2", "fan").get("token").getAsString();
        schedule("周末训练赛", 0);
        schedule("上月总结会", -1);
        JsonObject join = new JsonObject();
        // Id 1 relies on 周末训练赛 being the first schedule posted on this newly set-up backend. The
        // fan joins it over the backend with type 1, which the window below counts as 参加 1.
        join.addProperty("schedule_id", 1);
        join.addProperty("type", 1);
        TestApp.post("/club/schedule/set_partin", join, fan);
        openSchedule();
        TestApp.waitFor(() -> Screens.find("周末训练赛") != null);
        Screens.click("周末训练赛");
        Screens.click("lunch_limit_join");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("fan")); // the participants' own window
        assertNotNull(Screens.find("参加 1"));
        // These two backs leave the participants window and then the schedule, returning to the
        // calendar whose left arrow is tapped next.
        Screens.back();
        Screens.back();
        Screens.click("left"); // the month before
        TestApp.waitFor(() -> Screens.find("上月总结会") != null);
    }

    @Test
    public void aScheduleWithoutATitleIsRefused() throws Exception {
        openSchedule();
        Screens.click("创建日程");
        Screens.type("content_edit", "五排训练");
        Screens.click("发布");
        assertEquals("请输入日程标题", ShadowToast.getTextOfLatestToast());
        // The refusal must also leave the backend empty: lst with an empty body returns zero
        // schedules, so nothing was saved.
        assertEquals(0, TestApp.post("/club/schedule/lst", new JsonObject(), owner).getAsJsonArray("data").size());
    }

    @Test
    public void theOwnerKeepsCreatingAfterOpeningItToAssistants() throws Exception {
        openSchedule();
        Screens.click("setting");
        Screens.click("schedule_permission");
        Screens.click("官方帐号和CLUB管理员");
        // The toast is awaited before leaving, so the later backend read sees the saved setting.
        TestApp.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.back();
        assertNotNull(Screens.find("创建日程"));
        JsonObject club = new JsonObject();
        club.addProperty("club_id", 1);
        // The option picked is stored as create_schedule 2 in the club detail, while 创建日程 stays
        // available to the owner.
        assertEquals("2", TestApp.post("/club/top/detail", club, owner).getAsJsonObject("data").get("create_schedule").getAsString());
    }

    @Test
    public void aPickedAddressShowsAndOpensTheMap() throws Exception {
        // The three place values fill address, latitude and longitude in that order through the
        // key array in schedule().
        schedule("周末训练赛", 0, "故宫博物院", "39.9163", "116.3972");
        openSchedule();
        TestApp.waitFor(() -> Screens.find("周末训练赛") != null);
        Screens.click("周末训练赛");
        Screens.click("故宫博物院");
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().containsAll(List.of("用地图打开", "故宫博物院")));
        // The top screen's intent carries the posted coordinates as double extras; 0 is the
        // fallback if an extra is missing, and values are compared within 1e-9.
        assertEquals(39.9163, Screens.top().getIntent().getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.3972, Screens.top().getIntent().getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void aMonthListsItsSchedulesInDateOrder() throws Exception {
        // Created out of day order (20, 5, 15), so a list that kept creation order would fail the
        // check below.
        schedule("二十号赛", 0, 20);
        schedule("五号赛", 0, 5);
        schedule("十五号赛", 0, 15);
        openSchedule();
        TestApp.waitFor(() -> Screens.visibleTexts().containsAll(List.of("五号赛", "十五号赛", "二十号赛")));
        List<String> rows = Screens.visibleTexts();
        // retainAll drops every other text but keeps the on-screen order, which turns the visible
        // texts into the row order to compare.
        rows.retainAll(List.of("五号赛", "十五号赛", "二十号赛"));
        assertEquals(List.of("五号赛", "十五号赛", "二十号赛"), rows);
    }

    /**
     * Defaults the day of month to 10, a day every month has.
     */
    private void schedule(String name, int months, String... place) throws Exception {
        schedule(name, months, 10, place);
    }

    /** A schedule of the club, posted as the owner's other device would, on that day of this month (0) or one before (-1); place: its picked address, latitude, longitude. */
    private void schedule(String name, int months, int date, String... place) throws Exception {
        Calendar day = Calendar.getInstance();
        // The day is set before the month is shifted: with date 10 and months -1, the result is
        // day 10 of the previous month.
        day.set(Calendar.DAY_OF_MONTH, date);
        day.add(Calendar.MONTH, months);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        JsonObject s = new JsonObject();
        s.addProperty("club_id", 1);
        s.addProperty("name", name);
        s.addProperty("content", name);
        // Both times use the same formatted day, giving a two-hour schedule from 10:00 to 12:00 in
        // the yyyy-MM-dd HH:mm form.
        s.addProperty("begin_at", f.format(day.getTime()) + " 10:00");
        s.addProperty("end_at", f.format(day.getTime()) + " 12:00");
        // Only as many keys as there are place values are written: one value sets just address,
        // and three set all three. The key array allows at most three.
        for (int i = 0; i < place.length; i++) s.addProperty(new String[]{"address", "latitude", "longitude"}[i], place[i]);
        TestApp.post("/club/schedule/set", s, owner);
    }

    private static void openSchedule() throws Exception {
        Steps.openClub("13800000001", "secret1", "星河电竞");
        // Waiting for 创建日程 means callers start on the loaded club page.
        TestApp.waitFor(() -> Screens.find("创建日程") != null);
    }
}
