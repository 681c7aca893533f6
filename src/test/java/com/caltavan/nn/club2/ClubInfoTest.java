/*
 * Exercises the club info page reached from the club page. openInfo has one account create the
 * club and both it and a second account follow it, then signs in whichever phone and password it
 * is given. A test's role therefore comes only from those arguments. The owner edits the
 * introduction and sees it back, and a member is refused a setting but can file a report. The
 * third test seeds colours and a reached tax level through a third account, then has the owner
 * pick a colour, claim the tax and save. It checks the result both on screen and through the club
 * detail API.
 */
package com.caltavan.nn.club2;

import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import static org.junit.Assert.assertEquals;

/** The club's info page from the club page; its owner edits the club's introduction, a member may only report. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubInfoTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void ownerEditsTheIntroduction() throws Exception {
        openInfo("13800000001", "secret1");
        Screens.click("interest_setting");
        Screens.click("CLUB简介");
        Screens.type("content", "周末五排，欢迎新人");
        Screens.click("commit");
        // After commit the settings list is back, which shows by its "CLUB税收" entry; back then
        // returns to the info page, which must show the new text.
        TestApp.waitFor(() -> Screens.find("CLUB税收") != null);
        Screens.back();
        TestApp.waitFor(() -> Screens.find("周末五排，欢迎新人") != null);
    }

    @Test
    public void aMemberLacksTheSettingsButMayReport() throws Exception {
        openInfo("13800000002", "secret2");
        Screens.click("interest_setting");
        Screens.click("CLUB税收");
        // The refusal is a dialog, and "确定" dismisses it before going back.
        TestApp.waitFor(() -> Screens.find("你没有权限") != null);
        Screens.click("确定");
        Screens.back();
        Screens.click("report_interest");
        Screens.type("content", "发布广告");
        Screens.click("submit");
        TestApp.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownerChangesTheLookAndTheTaxRate() throws Exception {
        // the colours and a reached tax level are seeded over the stand-in (nothing in the app posts them)
        String seeder = TestApp.account("13800000003", "secret3", "seeder").get("token").getAsString();
        // Six colours are posted in this order; with the list newest first and numbered from 1,
        // club_colour_3 is "1E88E5", the value asserted at the end.
        for (String bg : new String[]{"FFFFFF", "E53935", "43A047", "1E88E5", "FDD835", "8E24AA"}) {
            JsonObject colour = new JsonObject();
            colour.addProperty("title_bg_color", bg);
            colour.addProperty("title_text_color", "333333");
            TestApp.post("/club/colour/add", colour, seeder);
        }
        JsonObject level = new JsonObject();
        // The level is posted before openInfo creates the club and names club_id 1, which the club
        // then gets as the first one on the fresh backend.
        level.addProperty("club_id", 1);
        level.addProperty("type", 1);
        // num 10 equals target_num 10, so the level counts as reached and the tax page offers
        // "领取".
        level.addProperty("num", 10);
        level.addProperty("target_num", 10);
        TestApp.post("/club/tax/add", level, seeder);
        openInfo("13800000001", "secret1");
        Screens.click("interest_setting");
        Screens.click("背景和头像");
        View third = Screens.findById("club_colour_3"); // newest first: the 4th colour posted
        long t = SystemClock.uptimeMillis();
        // A touch down, then an up 50 ms later, both at (5,5) inside the view, exercises the
        // view's touch handling rather than a click call.
        third.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        third.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Screens.click("complete");
        TestApp.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.click("CLUB税收");
        Screens.click("领取");
        // The claim has gone through once "领取" disappears.
        TestApp.waitFor(() -> Screens.find("领取") == null);
        Screens.click("commit");
        TestApp.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.click("CLUB税收");
        // The tax rate text is polled until it reads "1" after saving.
        TestApp.waitFor(() -> "1".equals(((android.widget.TextView) Screens.findById("tax_rate_text_view")).getText().toString()));
        JsonObject club = new JsonObject();
        club.addProperty("club_id", 1);
        // The detail is read with no token, and the saved title background must be the picked
        // colour.
        assertEquals("1E88E5", TestApp.post("/club/top/detail", club, null).getAsJsonObject("data").getAsJsonObject("colour").get("title_bg_color").getAsString());
    }

    /** The owner's club, followed by the owner and a member; the one signed in opens its info from the club page. */
    private static void openInfo(String phone, String password) throws Exception {
        String owner = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        String member = TestApp.account("13800000002", "secret2", "member").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, owner);
        // Both accounts follow club 1, so the owner also appears as a follower.
        TestApp.follow("1", owner, member);
        TestApp.signIn(phone, password);
        Screens.click("进入首页");
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.find("星河电竞") != null);
        Screens.click("星河电竞");
        Screens.click("club_name");
        // The info page has opened once its "CLUB信息" title shows.
        TestApp.waitFor(() -> Screens.find("CLUB信息") != null);
    }
}
