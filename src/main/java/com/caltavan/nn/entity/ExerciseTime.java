package com.caltavan.nn.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 活动时间 picked on the create screen; the calendar holds the picked date and time.
 */
public class ExerciseTime implements Serializable {

    private Calendar calendar;

    /**
     * month is zero-based, as Calendar's.
     */
    public void setTime(int year, int month, int dayOfMonth, int hour, int minute, Calendar calendar) {
        this.calendar = calendar != null ? (Calendar) calendar.clone() : Calendar.getInstance();
        this.calendar.set(year, month, dayOfMonth, hour, minute, 0);
        this.calendar.set(Calendar.MILLISECOND, 0);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * 显示用, e.g. "2018-07-02 14:30".
     */
    public String formatDate() {
        return format("yyyy-MM-dd HH:mm");
    }

    /**
     * 提交给后台的格式, e.g. "2018-07-02 14:30:00".
     */
    public String formatDateServer() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    private String format(String pattern) {
        return calendar == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
