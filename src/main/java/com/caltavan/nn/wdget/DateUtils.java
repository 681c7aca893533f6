package com.caltavan.nn.wdget;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Date strings from the backend ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy-MM", ...) parsed and
 * shown in other patterns. A string that fits no pattern throws IllegalArgumentException.
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy-MM", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy/MM", "yyyy年MM月dd日", "yyyy年MM月"};

    public static DateTime parseDateTime(String source, String pattern) {
        return DateTimeFormat.forPattern(pattern).parseDateTime(source.trim());
    }

    /**
     * Tries each known pattern in turn.
     */
    public static DateTime parseDateTime(String source) {
        if (source == null) {
            throw new IllegalArgumentException("no date");
        }
        for (String pattern : PATTERNS) {
            try {
                return parseDateTime(source, pattern);
            } catch (IllegalArgumentException e) {
                // try the next pattern
            }
        }
        throw new IllegalArgumentException("unknown date format: " + source);
    }

    public static String formatDate(String source, String pattern) {
        return parseDateTime(source).toString(pattern);
    }

    public static String formatDate(String source) {
        return formatDate(source, "yyyy-MM-dd");
    }

    public static String convertFormat(String source, String fromPattern, String toPattern) {
        return parseDateTime(source, fromPattern).toString(toPattern);
    }

    /**
     * Negative when lhs is earlier than rhs, 0 when equal, positive when later.
     */
    public static int compareTime(String lhs, String rhs) {
        return parseDateTime(lhs).compareTo(parseDateTime(rhs));
    }
}
