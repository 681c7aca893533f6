/*
 * Groups stateless helpers: parsing colors and server timestamps, computing a sign-in cooldown
 * from a user's last sign time, and formatting seconds as a clock string. Others save a scaled,
 * upright copy of a picked photo and turn network failures or error responses into toasts.
 * getRemainingSignSeconds builds on parseDateTime, and canSign builds on getRemainingSignSeconds;
 * the other methods are independent of each other.
 */
package com.caltavan.nn.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtils {

    public static int parseColor(String color) {
        // The "#" is added only when it is missing from the whole string, so "ff0000" becomes
        // "#ff0000"; Color.parseColor throws IllegalArgumentException on text it cannot read.
        if (!color.contains("#")) {
            color = "#" + color;
        }

        return Color.parseColor(color);
    }

    public static long parseDateTime(String datetime) {
        // Stays -1 when the text is null or does not fit the pattern, because every parse failure
        // is swallowed below.
        long d = -1;

        try {
            // Parsed in the device's default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            d = sdf.parse(datetime).getTime();
        } catch (Exception e) {

        }

        return d;
    }

    public static long getRemainingSignSeconds(User user) {
        long now = System.currentTimeMillis();
        long lastSign = parseDateTime(user.getLastSignAt());
        long distance = now - lastSign;

        // A last sign time in the future counts as no wait.
        if (distance < 0) {
            return 0;
        }

        // getSignTime is treated as hours and converted to seconds; e.g. 24 gives 86400, and if
        // 3600000 ms have passed since the last sign, 86400 - 3600 = 82800 seconds remain. If the
        // timestamp failed to parse, lastSign is -1, so the distance is roughly the whole epoch
        // time and the result clamps to 0.
        long signPeriod = user.getSignTime() * 60 * 60;
        long more = signPeriod - distance / 1000;

        if (more <= 0) {
            more = 0;
        }

        return more;
    }

    public static boolean canSign(User user) {
        // True once the cooldown has run out, which includes a last sign time that cannot be
        // parsed.
        return getRemainingSignSeconds(user) <= 0;
    }

    /**
     * Splits seconds into zero-padded h:m:s; e.g. 3725 gives h=1, remainder 125, m=2, s=5, so
     * "01:02:05", while 59 gives "00:00:59". Hours are not capped, so 360000 seconds prints
     * "100:00:00".
     */
    public static String formatDuration(int duration) {
        int h = 0;
        int m = 0;
        int s = 0;

        int temp = duration % 3600;// 小时
        if (duration >= 3600) {
            h = duration / 3600;

            if (temp != 0) {// 小时余数
                if (temp >= 60) {// 超过1分钟
                    m = temp / 60;

                    if (temp % 60 != 0) {// 分钟余数
                        s = temp % 60;
                    }
                } else {// 不到一分钟
                    s = temp;
                }
            }
        } else {// 小于1小时
            m = duration / 60;
            if (duration % 60 != 0) {// 分钟余数
                s = duration % 60;
            }
        }

        StringBuffer buffer = new StringBuffer();

        if (h < 10) {
            buffer.append("0");
        }
        buffer.append(h);
        buffer.append(":");

        if (m < 10) {
            buffer.append("0");
        }
        buffer.append(m);
        buffer.append(":");

        if (s < 10) {
            buffer.append("0");
        }
        buffer.append(s);

        return buffer.toString();
    }

    public static String saveScaledImage(Activity activity, String sourcePath) {
        String saveFilePath = null;
        // A finishing activity gets null back and no file is written.
        if (!activity.isFinishing()) {
            int exifRotation = PhotoHelper.readExifRotation(sourcePath);
            // Decoded at a scale based on the screen width in pixels, then rotated by the EXIF
            // angle when it is positive, so the saved image is upright.
            Bitmap bitmap = PhotoHelper.decodeScaledBitmap(sourcePath,
                    activity.getResources().getDisplayMetrics().widthPixels);
            if (exifRotation > 0) {
                bitmap = PhotoHelper.rotateBitmap(bitmap, exifRotation);
            }

            String filename = PhotoHelper.createImageFileName();
            // The returned path is whatever saveBitmap reports for the cache directory and the
            // generated file name.
            saveFilePath = PhotoHelper.saveBitmap(Niuren.getCachePath(),
                    filename, bitmap);
        }

        return saveFilePath;
    }

    /**
     * 显示网络访问错误时的Toast
     * @param activity
     * @param e
     */
    public static void showError(Activity activity, VolleyError e) {
        if (e instanceof com.android.volley.NetworkError) {
            ToastUtils.show(activity, R.string.error_network);
        } else if (e instanceof com.android.volley.TimeoutError) {
            ToastUtils.show(activity, R.string.error_timeout);
        } else if (e instanceof com.android.volley.ServerError || e instanceof com.android.volley.ParseError) {
            ToastUtils.show(activity, R.string.error_server);
        } else {
            // Any other VolleyError subclass gets a generic toast and is also logged with its
            // message.
            ToastUtils.show(activity, "未知错误");

            NiuLogger.errorWithMessage(e, e.getMessage());
        }
    }

    /**
     * 显示网络访问错误时的Toast
     * @param context
     * @param e
     */
    public static void showError(Context context, VolleyError e) {
        if (e instanceof com.android.volley.NetworkError) {
            ToastUtils.show(context, R.string.error_network);
        } else if (e instanceof com.android.volley.TimeoutError) {
            ToastUtils.show(context, R.string.error_timeout);
        } else if (e instanceof com.android.volley.ServerError || e instanceof com.android.volley.ParseError) {
            ToastUtils.show(context, R.string.error_server);
        } else {
            ToastUtils.show(context, "未知错误");

            NiuLogger.errorWithMessage(e, e.getMessage());
        }
    }

    /**
     * 显示网络访问成功，但反馈错误代码时的Toast
     * @param activity
     * @param response
     */
    public static void showResponseError(Activity activity, Response response) {
        // For this code, matched ignoring case, a toast appears only when no user is logged in,
        // and otherwise nothing is shown; every other code is turned into a message by Code.parse.
        if ("TKN001".equalsIgnoreCase(response.getCode())) {
            if (!(UserSession.isLoggedIn())) {
                ToastUtils.show(activity, R.string.code_tkn001_unlogin);
            }
        }
        else {
            ToastUtils.show(activity, Code.parse(activity, response));
        }
    }

    /**
     * 显示网络访问成功，但反馈错误代码时的Toast
     * @param context
     * @param response
     */
    public static void showResponseError(Context context, Response response) {
        if ("TKN001".equalsIgnoreCase(response.getCode())) {
            if (!(UserSession.isLoggedIn())) {
                ToastUtils.show(context, R.string.code_tkn001_unlogin);
            }
        }
        else {
            ToastUtils.show(context, Code.parse(context, response));
        }
    }

}
