/*
 * Drives the club info screen as the owner against a local backend to check the member and content
 * statistics and the tax records. setUp registers an owner and a fan, creates club 1, has the fan
 * follow it, posts as the fan and comments as the owner. That gives today two members, one post
 * and one comment. Each test reopens the club through openInfo, taps through to a page and waits
 * for a row or a text. Rows are labelled with today's date; the row helper walks the decor view
 * depth-first to find the row whose cell holds a given text.
 */
package com.caltavan.nn.club2;

import android.view.View;
import android.view.ViewGroup;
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

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The owner reads the club's statistics of members and content, and its tax records by month and by day. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubStatisticsTest {

    private String owner;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        // Only the owner's token is kept, since the tax tests post their records with it; the
        // fan's token is needed only within setUp.
        owner = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        String fan = TestApp.account("13800000002", "secret2", "fan").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, owner);
        // The club ends up with two members, which is what the member row expects: 2 new, 2 in all
        // and 2 who wrote.
        TestApp.follow("1", owner, fan);
        JsonObject post = new JsonObject();
        post.addProperty("club_id", 1);
        post.addProperty("content", "周末五排开黑");
        // The fan's post becomes post 1, which the comment below targets by id 1, so the content
        // row counts one of each: post, comment, poster and commenter.
        TestApp.post("/post/top/set", post, fan);
        JsonObject comment = new JsonObject();
        comment.addProperty("id", 1);
        comment.addProperty("comment", "来");
        TestApp.post("/comment/top/comment", comment, owner);
    }

    @Test
    public void todaysMembersAndContentAreCounted() throws Exception {
        openInfo();
        Screens.click("interest_count");
        // Rows are labelled with the device's date in yyyy-MM-dd, so they only match when the
        // backend stamps today's activity with the same day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The wait holds until a date cell whose row has exactly four visible texts exists; row
        // returns null both when the date is missing and when the column count differs.
        TestApp.waitFor(() -> row(Screens.top().getWindow().getDecorView(), today, 4) != null);
        // new members, members by then, members who wrote
        assertEquals(Arrays.asList(today, "2", "2", "2"), row(Screens.top().getWindow().getDecorView(), today, 4));
        // The content tab has five columns, so its wait compares the whole list rather than
        // asserting after a first match.
        Screens.click("内容");
        // posts, comments, posters, commenters
        TestApp.waitFor(() -> Arrays.asList(today, "1", "1", "1", "1").equals(row(Screens.top().getWindow().getDecorView(), today, 5)));
    }

    @Test
    public void theTaxRecordsAddUpByMonthAndDay() throws Exception {
        // the club's tax income is seeded over the stand-in (nothing in the app posts it)
        for (int gold : new int[]{30, 20}) {
            // Two records of 30 and 20 gold add up to the 50 that the total page shows as '+50'.
            JsonObject tax = new JsonObject();
            tax.addProperty("club_id", 1);
            tax.addProperty("gold", gold);
            tax.addProperty("content", "帖子打赏税收");
            TestApp.post("/club/tax_record/add", tax, owner);
        }
        openInfo();
        Screens.click("interest_setting");
        Screens.click("CLUB税收");
        Screens.click("tax_total_linear_layout");
        // The wait needs both the page heading and the gold cell before reading it.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("总税收纪录") && Screens.findById("interest_tax_gold_text_view") != null);
        assertEquals("+50", ((TextView) Screens.findById("interest_tax_gold_text_view")).getText().toString());
        String month = new SimpleDateFormat("yyyy.MM").format(new Date());
        // The total page and the month page both use the id interest_tax_gold_text_view, so it
        // first finds the single month row and, after the tap, the day row.
        Screens.click("interest_tax_gold_text_view"); // the month's row
        TestApp.waitFor(() -> Screens.visibleTexts().contains(month + "税收纪录") && Screens.findById("interest_tax_gold_text_view") != null);
        // The day column shows the two-digit day of the month, for example '07' on the seventh;
        // both records fall on that one day, so its sum is again '+50'.
        assertEquals(new SimpleDateFormat("dd").format(new Date()), ((TextView) Screens.findById("interest_tax_day_text_view")).getText().toString());
        assertTrue(Screens.visibleTexts().contains("+50"));
    }

    @Test
    public void theTaxPageTotalsAllTheRecordsAndYesterdays() throws Exception {
        // Two records of 30 and 15 with no content; the page total is 45, and once the second
        // record is redated, yesterday's total is 15.
        for (int gold : new int[]{30, 15}) {
            JsonObject tax = new JsonObject();
            tax.addProperty("club_id", 1);
            tax.addProperty("gold", gold);
            TestApp.post("/club/tax_record/add", tax, owner);
        }
        JsonObject moved = new JsonObject(); // the second record dates from yesterday
        // Sending tax_record_id and created_at redates record 2; 86400000 ms is one day back, and
        // the time is set to 10:00:00.
        moved.addProperty("tax_record_id", 2);
        moved.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)) + " 10:00:00");
        TestApp.post("/club/tax_record/add", moved, owner);
        openInfo();
        Screens.click("interest_setting");
        Screens.click("CLUB税收");
        // The total first renders as '0', so the wait holds until another value shows before the
        // assertions.
        TestApp.waitFor(() -> Screens.findById("tax_total") != null && !"0".contentEquals(((TextView) Screens.findById("tax_total")).getText()));
        assertEquals("45", ((TextView) Screens.findById("tax_total")).getText().toString());
        assertEquals("15", ((TextView) Screens.findById("tax_yestoday")).getText().toString());
    }

    /** The texts of the row (a group of that many visible columns) that starts with text, or null. */
    private static List<String> row(View v, String text, int columns) {
        // The match needs the exact text on a shown view, so hidden copies of the date are
        // skipped; the parent's visible texts become the row.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            List<String> texts = Screens.visibleTexts((View) v.getParent());
            return texts.size() == columns ? texts : null;
        }
        // The first matching row in child order wins; a date cell whose row has the wrong column
        // count returns null, so the search moves on to the siblings.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                List<String> found = row(((ViewGroup) v).getChildAt(i), text, columns);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void openInfo() throws Exception {
        // Signs in with the owner's credentials from setUp, then opens the club by its name.
        Steps.openClub("13800000001", "secret1", "星河电竞");
        Screens.click("club_name");
        // The info page counts as open once its 'CLUB信息' text can be found.
        TestApp.waitFor(() -> Screens.find("CLUB信息") != null);
    }
}
