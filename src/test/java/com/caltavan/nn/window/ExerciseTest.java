/*
 * Creates a club through the backend and opens its events with NiuExerciseFragment, as a signed-in
 * user with camera and storage granted. It builds an event with a picked photo, a begin and end
 * time, rules and a prize pool, then publishes it. On the detail page it follows the event and
 * puts gold into the pool, checking the new totals. Last, it opens the followed-events list (type
 * 2) and finds the event in its month.
 */
package com.caltavan.nn.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import com.caltavan.nn.Device;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.ui.exercise.NiuExerciseFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A club's events, opened through their own launcher: create one, follow it, put gold in its prize pool. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExerciseTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void createFollowAndSponsorAnEvent() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "Alice").get("token").getAsString();
        JsonObject name = new JsonObject();
        name.addProperty("name", "Dragons");
        // Gson maps the create answer's data straight into Interest, the object the fragment is
        // started with.
        Interest club = new Gson().fromJson(TestApp.post("/interest/top/create", name, token).get("data"), Interest.class);
        Helpers.signInToMain("13800000001", "secret1");
        // The photo pick on the create form needs these permissions granted first.
        Helpers.grantCameraAndStorage();

        // Helpers.page() is the resumed fragment the launcher starts from.
        NiuExerciseFragment.startWithInterest(Helpers.page(), club, 1);
        Screens.settle();
        Screens.click("创建");
        Screens.click("add_icon");
        Screens.click("从相册选择");
        Device.pickPhoto();
        Screens.click("完成");
        // After the album's 完成, the crop screen is confirmed with its DONE button.
        Screens.click("DONE"); // the crop screen
        Screens.type("exercise_name", "Spring Cup");
        Calendar begin = Calendar.getInstance();
        // Beginning 30 minutes ahead keeps the event before its start while the test runs; Api's
        // status is 1 until begin_at.
        begin.add(Calendar.MINUTE, 30);
        pickTime("开始时间", begin);
        // A clone, so adding three hours to the end leaves begin unchanged.
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.HOUR_OF_DAY, 3);
        pickTime("结束时间", end);
        Screens.click("活动规则");
        Screens.type("edit", "Best score wins");
        Screens.click("保存");
        Screens.click("奖池牛币");
        ((NumberPicker) Screens.findById("number_picker")).setValue(2);
        Screens.click("确定");
        // The chosen pool amount shows on the form before publishing.
        assertTrue(Screens.visibleTexts().contains("500牛币"));
        Screens.click("发布");
        // Publishing goes through the backend, so the test polls until the detail page is shown.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("活动详情"));
        assertTrue(Screens.visibleTexts().containsAll(java.util.Arrays.asList("Spring Cup", "报名中", "Best score wins", "500")));

        Screens.click("关注活动");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        Screens.click("奖池牛币");
        // Before any tip, the pool is the event's own prize.
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().contains("奖池牛币 500"));
        Screens.click("event_icon");
        ((NumberPicker) Screens.findById("number_picker")).setValue(1);
        Screens.click("确定");
        // Api adds each invest to the prize and counts distinct givers: 500 + 100 = 600, with one
        // participant and one row for the giver.
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().containsAll(
                java.util.Arrays.asList("奖池牛币 600", "参与人数 1", "Alice", "100 牛币")));

        // the events I joined (followed) list it in its month
        NiuExerciseFragment.startWithType(Helpers.page(), 2);
        // The followed list shows one month at a time.
        Screens.settle();
        // Begin lies 30 minutes ahead, so near a month's end it can fall in the next month, which
        // must be paged to.
        if (begin.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            Screens.click("下个月");
        }
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().contains("Spring Cup"));
    }

    private static void pickTime(String bar, Calendar at) {
        // Opens the bar's dialog and sets date, hour and minute before confirming. Calendar.MONTH
        // is 0-based, as DatePicker.updateDate expects.
        Screens.click(bar);
        ((DatePicker) Screens.findById("date_picker")).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) Screens.findById("time_picker")).setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) Screens.findById("time_picker")).setCurrentMinute(at.get(Calendar.MINUTE));
        Screens.click("确定");
    }
}
