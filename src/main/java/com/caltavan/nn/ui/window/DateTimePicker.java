package com.caltavan.nn.ui.window;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TimePicker;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;

/**
 * Date and time picker: the sliding date wheels of DatePickerWindow, with no date limit, plus the
 * time wheels of the same layout. The club's title colour tints the wheels (the default colour
 * when there is no club). The month is reported 1 to 12.
 */
public class DateTimePicker extends DatePickerWindow {

    /**
     * Only year, month and day are picked; the time wheels stay hidden and report 0:00.
     */
    public static final int MODE_DATE = 1;

    public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int month, int day, int hour, int minute);
    }

    public static void show(Fragment fragment, Club club, OnDateTimeSetListener listener) {
        show(fragment, club, listener, 0);
    }

    public static void show(Fragment fragment, Club club, final OnDateTimeSetListener listener, final int mode) {
        String color = club != null && club.getColour() != null ? club.getColour().getTitle_bg_color() : "4ed5c7";
        DateTimePicker window = new DateTimePicker(fragment, color);
        final TimePicker timePicker = window.getContentView().findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        timePicker.setVisibility(mode == MODE_DATE ? View.GONE : View.VISIBLE);
        window.setOnDateSetListener(new OnDateSetListener() {
            @Override
            public void onDateSet(int dateMode, int year, int monthOfYear, int dayOfMonth) {
                if (listener == null) return;
                int hour = mode == MODE_DATE ? 0 : timePicker.getCurrentHour();
                int minute = mode == MODE_DATE ? 0 : timePicker.getCurrentMinute();
                listener.onDateTimeSet(year, monthOfYear + 1, dayOfMonth, hour, minute);
            }
        });
        window.show();
    }

    public DateTimePicker(Fragment fragment, String color) {
        super(fragment, MODE_NONE, color);
    }
}
