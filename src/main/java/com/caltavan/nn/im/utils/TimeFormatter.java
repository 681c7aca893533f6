package com.caltavan.nn.im.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats IM timestamps (seconds since the epoch) for message rows and the conversation list:
 * "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, "yyyy-MM-dd HH:mm" before. A
 * timestamp of 0 or less gives "".
 */
public class TimeFormatter {

    public static String format(long timestamp) {
        if (timestamp <= 0) {
            return "";
        }
        Date date = new Date(timestamp * 1000);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
