/*
 * Hides, shows or toggles the soft keyboard through the InputMethodManager system service; each
 * method wraps its work in a try block with an empty catch, so any failure leaves the keyboard as
 * it was and nothing reaches the caller.
 */
package com.caltavan.nn.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    // 隐藏键盘 (activity 对键盘的控制)
    public static void hideKeyboard(Activity activity) {
        try {
            final InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only while the input method reports it is active; the decor view's token
            // covers the whole activity window, so no particular focused view is needed.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                        .getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    // 隐藏键盘 (view 所在窗口)
    public static void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Unlike the Activity overload, this skips the isActive check and uses the token of
            // whichever window holds the view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    // 切换键盘
    public static void toggleKeyboard(Context context) {
        try {
            final InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // Flag 0 is passed for showing and HIDE_NOT_ALWAYS for hiding; the call runs only
                // while the input method is active.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    // 显示键盘 (editText 对键盘的控制)
    public static void showKeyboard(EditText editText) {
        try {
            // Focus comes first, so the EditText is the focused view when showSoftInput runs for
            // it.
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(editText, 0);
            }
        } catch (Exception e) {

        }
    }
}
