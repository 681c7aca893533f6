/*
 * Parses schedule times written as "yyyy-MM-dd HH:mm" in the device's default time zone. It either
 * reformats them for display or tests them against a given calendar day. Both methods build their
 * own formatter and calendar on each call, so nothing is shared between calls. Both swallow parse
 * errors and return a neutral value instead.
 */
package com.caltavan.nn.ui.club.schedule;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleDateUtils {

    /**
     * Turns "yyyy-MM-dd HH:mm" into a 12-hour string with unpadded month and day. For example,
     * 14:07 shows as 下午 2:07. Calendar.HOUR gives 0 at noon and midnight, which shows as 12, so
     * 12:05 shows as 下午 12:05. Returns "" on empty or unparsable input.
     */
    public static String formatDateTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // A new formatter is built per call, so concurrent callers never share parse state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            // Holds the 0–23 hour. Only the afternoon marker is chosen from it, while the shown
            // hour comes from the 12-hour field below.
            int am = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            String minuteString = "";
            // Pads the minute to two digits, so 7 minutes shows as 07.
            if (minute < 10) {
                minuteString = "0" + minute;
            } else {
                minuteString = String.valueOf(minute);
            }
            int hour = calendar.get(Calendar.HOUR);
            String dateTimeStr = String.format("%s/%s/%s %s %s:%s", year, month, day, am >= 12 ? "下午" : "上午", hour == 0 ? 12 : hour, minuteString);
            return dateTimeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * month must be zero-based, as Calendar.MONTH returns it, so a March time matches only month
     * 2, not 3. Hours and minutes are ignored.
     */
    public static boolean isSameDay(String time, int year, int month, int day) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        boolean isSameDay = false;
        try {
            date = sdf.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int oldYear = calendar.get(Calendar.YEAR);
            // Unlike formatDateTime, this is not shifted by one, so it is compared directly with
            // the zero-based argument.
            int oldMonth = calendar.get(Calendar.MONTH);
            int oldDay = calendar.get(Calendar.DATE);
            if (year == oldYear && oldMonth == month && day == oldDay) {
                isSameDay = true;
            }
        } catch (Exception e) {
            // On unparsable text the flag stays false, so a bad time never counts as the same day.
            e.printStackTrace();
        }

        return isSameDay;
    }

}
