package com.caltavan.nn.wdget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caltavan.nn.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The club calendar (CalendarView): a month grid of 6 weeks starting on Sunday; a tapped day
 * of the shown month is reported (0-based month), a tapped day of the month before or after is not.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarTapTest {

    @Test
    public void aTappedDayOfTheShownMonthIsReported() {
        final List<String> picked = new ArrayList<>();
        View calendar = januaryReportingTo(picked);

        tap(calendar, 1, 1, 10); // Sunday 28 December: not this month
        tap(calendar, 1, 5, 10); // Thursday 1 January
        tap(calendar, 2, 1, 10); // Sunday 4 January
        tap(calendar, 5, 7, 10); // Saturday 31 January
        tap(calendar, 6, 1, 10); // Sunday 1 February: not this month

        assertEquals(Arrays.asList("2026-0-1", "2026-0-4", "2026-0-31"), picked);
    }

    @Test
    public void aTapLowInADayCellReportsThatDay() {
        final List<String> picked = new ArrayList<>();
        View calendar = januaryReportingTo(picked);

        tap(calendar, 2, 1, 60); // Sunday 4 January, near the bottom of its 72 px row
        tap(calendar, 5, 7, 60); // Saturday 31 January

        assertEquals(Arrays.asList("2026-0-4", "2026-0-31"), picked);
    }

    /** A calendar showing January 2026 (the 1st is a Thursday), laid out 720 px wide and drawn; picked days go to picked. */
    private static View januaryReportingTo(final List<String> picked) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CalendarView calendar = new CalendarView(activity);
        calendar.setOnSelectDayChangeListener((year, month, day) -> picked.add(year + "-" + month + "-" + day));
        calendar.setSelectedDate(2026, 0, 0);
        activity.setContentView(calendar);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        calendar.layout(0, 0, 720, calendar.getMeasuredHeight());
        calendar.draw(new Canvas(Bitmap.createBitmap(720, calendar.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        return calendar;
    }

    /**
     * Taps a week row (1-6, under the 28dp weekday header) and weekday column (1-7), yOffset px below the row's top:
     * rows are 36dp (72 px at xhdpi) with the day number at their top, so 10 hits the number and 60 is near the bottom.
     */
    private static void tap(View calendar, int row, int column, int yOffset) {
        float stride = calendar.getWidth() / 7f; // about the widget's column stride
        float x = (column - 0.5f) * stride;
        float y = 56 + (row - 1) * 72 + yOffset;
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
