package com.caltavan.nn.utils;

import android.util.Log;

/**
 * App log with printf-style messages ("%s" placeholders filled from the arguments). A message
 * that does not fit its arguments is logged as it stands.
 */
public class NiuLogger {
    private static final String TAG = "Niuren";

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void verbose(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void errorWithMessage(Throwable e, String msg, Object... args) {
        Log.e(TAG, format(msg, args), e);
    }

    public static void wtf(String msg, Object... args) {
        Log.wtf(TAG, format(msg, args));
    }
}
