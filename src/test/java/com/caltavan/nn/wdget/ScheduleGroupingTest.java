package com.caltavan.nn.wdget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.adapter.ClubScheduleAdapter;
import com.caltavan.nn.entity.ClubSchedule;
import com.caltavan.nn.ui.club.schedule.ScheduleHeaderDecoration;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The club calendar's list: the first event of each month carries the month's header, drawn
 * in a gap above its row by the header decoration; a day tapped in the calendar (0-based month)
 * finds the row of that day.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScheduleGroupingTest {

    @Test
    public void eachMonthStartsUnderItsHeaderAndATappedDayFindsItsRow() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        ClubScheduleAdapter adapter = new ClubScheduleAdapter(host);
        // as ClubScheduleFragment flags a month's page: the first row first, every row the month's title
        adapter.addItems(Arrays.asList(event(1, "2026-12-05 10:00:00", true, "2026年12月"),
                event(2, "2026-12-20 10:00:00", false, "2026年12月"),
                event(3, "2027-01-03 09:00:00", true, "2027年01月")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.addItemDecoration(new ScheduleHeaderDecoration(activity, adapter));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        int header = 52; // 26dp at xhdpi
        View dec5 = list.getChildAt(0), dec20 = list.getChildAt(1), jan3 = list.getChildAt(2);
        assertEquals(header, dec5.getTop());
        assertEquals("2026年12月", dec5.getTag());
        assertEquals(dec5.getBottom(), dec20.getTop()); // same month: no header between
        assertNull(dec20.getTag());
        assertEquals(dec20.getBottom() + header, jan3.getTop());
        assertEquals("2027年01月", jan3.getTag());

        assertEquals(2, adapter.indexOfDate(2027, 0, 3));
        assertEquals(1, adapter.indexOfDate(2026, 11, 20));
        assertEquals(-1, adapter.indexOfDate(2026, 11, 21));
    }

    private static ClubSchedule event(int id, String beginAt, boolean first, String month) {
        ClubSchedule schedule = new ClubSchedule();
        schedule.setId(id);
        schedule.setName("赛事" + id);
        schedule.setBeginAt(beginAt);
        schedule.setFirst(first);
        schedule.setTitleTime(month);
        return schedule;
    }
}
