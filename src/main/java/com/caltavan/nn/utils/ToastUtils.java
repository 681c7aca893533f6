/*
 * Shows toasts through one path: every show overload ends in show(Context, CharSequence,
 * Duration), which substitutes Niuren.getContext() for a null context and does nothing when the
 * text is null or neither context exists. Duration carries the matching Toast length constant.
 */
package com.caltavan.nn.utils;

import android.content.Context;
import android.widget.Toast;

import com.caltavan.nn.Niuren;

/**
 * Toast helpers. Without a context the application context is used.
 */
public class ToastUtils {

    public enum Duration {
        SHORT(Toast.LENGTH_SHORT), LONG(Toast.LENGTH_LONG);

        final int length;

        Duration(int length) {
            this.length = length;
        }
    }

    public static Toast makeText(Context context, CharSequence text, Duration duration) {
        Context ctx = context != null ? context : Niuren.getContext();
        return Toast.makeText(ctx, text, duration.length);
    }

    public static Toast makeText(Context context, CharSequence text) {
        return makeText(context, text, Duration.SHORT);
    }

    public static void show(Context context, CharSequence text, Duration duration) {
        // Checked before building the toast, so no Toast is made without text or a context.
        if (text == null || (context == null && Niuren.getContext() == null)) {
            return;
        }
        makeText(context, text, duration).show();
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Duration.SHORT);
    }

    public static void show(Context context, int resId) {
        // The resource id is resolved against the same fallback context, then handed to the text
        // overload.
        Context ctx = context != null ? context : Niuren.getContext();
        if (ctx != null) {
            show(ctx, ctx.getString(resId));
        }
    }

    public static void show(CharSequence text) {
        show(null, text);
    }

    public static void show(int resId) {
        show(null, resId);
    }
}
