package com.caltavan.nn.club;

import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.TextView;

import com.caltavan.nn.Screens;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** The club's owner creates an event from the club page's calendar and joins it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubScheduleTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void ownerCreatesAnEventAndJoinsIt() throws Exception {
        openOwnClub();
        fillNewEvent("周末训练赛", 10, 12);
        Screens.click("toggle_button");
        Screens.click("发布");
        TestApp.waitFor(() -> Screens.find("周末训练赛") != null);
        Screens.click("周末训练赛");
        Screens.click("参加");
        TestApp.waitFor(() -> "1".equals(((TextView) Screens.findById("join_num")).getText().toString()));
        assertEquals("0", ((TextView) Screens.findById("refuse_num")).getText().toString());
    }

    @Test
    public void anEventAtNoonShowsItsTimeInTheAfternoon() throws Exception {
        openOwnClub();
        fillNewEvent("午间训练赛", 12, 13);
        String start = ((TextView) Screens.findById("start_time_tv")).getText().toString();
        assertTrue(start, start.endsWith("下午 12:00"));
        Screens.click("发布");
        TestApp.waitFor(() -> Screens.find("午间训练赛") != null);
        Screens.click("午间训练赛");
        Screens.click("time_root");
        String shown = ((TextView) Screens.findById("time")).getText().toString();
        assertTrue(shown, shown.contains("下午 12:00 ~ ") && shown.endsWith("下午 1:00"));
    }

    /** An account "owner" (13800000001) creates the club 星河电竞, signs in and opens its page. */
    private static void openOwnClub() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, token);
        Steps.openClub("13800000001", "secret1", "星河电竞");
    }

    /** From the club's page: a new event with this title (content 五排训练), today from one hour to another, not yet published. */
    private static void fillNewEvent(String title, int startHour, int endHour) {
        Screens.click("创建日程");
        Screens.type("title_edit", title);
        Screens.type("content_edit", "五排训练");
        pick("start_time_tv", startHour);
        pick("end_time_tv", endHour);
    }

    /** Opens the date-time picker of a field and picks today at the given hour. */
    private static void pick(String field, int hour) {
        Screens.click(field);
        Calendar now = Calendar.getInstance();
        ((DatePicker) Screens.findById("date_picker")).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) Screens.findById("time_picker")).setCurrentHour(hour);
        ((TimePicker) Screens.findById("time_picker")).setCurrentMinute(0);
        Screens.click("commit");
    }
}
