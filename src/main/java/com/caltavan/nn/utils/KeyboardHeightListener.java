/*
 * Reports soft keyboard show and hide events, with the keyboard's height, by watching global
 * layouts of the activity's content view. attach puts the window in resize mode so the keyboard
 * shrinks that view, and the constructor registers the instance as a layout listener; setListener
 * supplies the callback and removeLayoutListener unregisters it.
 */
package com.caltavan.nn.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

/**
 * Infers the soft keyboard from height changes of the content view. The largest nonzero height seen
 * is taken as the height with the keyboard hidden.
 */
public class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "Keyboard";
    private int maxHeight;
    private int lastHeight;
    private View rootView;
    private OnKeyboardChangeListener listener;


    public static KeyboardHeightListener attach(Activity activity){
        Window window = activity.getWindow();
        // ADJUST_RESIZE makes the window resize the content view when the keyboard opens, which is
        // the height change onGlobalLayout measures.
        int generalMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        window.setSoftInputMode(generalMode);
        return new KeyboardHeightListener(activity);
    }

    public KeyboardHeightListener setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public KeyboardHeightListener(Activity contextObj) {
        // With a null activity or no content view nothing is registered, so no callback will ever
        // fire.
        if(contextObj == null) {
            Log.i(TAG, "contextObj is null");
        } else {
            this.rootView = findRootView(contextObj);
            if(rootView != null) {
                addLayoutListener();
            }
        }
    }

    private View findRootView(Activity contextObj) {

        return contextObj.findViewById(android.R.id.content);
    }

    private void addLayoutListener() {
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }


    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void onGlobalLayout() {
        // A zero height, as before the first layout, is ignored and never becomes the baseline.
        int currHeight = rootView.getHeight();

        if (currHeight == 0) {
            Log.i(TAG, "currHeight is 0");
        } else {
            boolean hasChange = false;

            // If the keyboard is already showing at the first layout, that smaller height becomes
            // the maximum until a taller height is seen.
            if (lastHeight == 0) {
                lastHeight = currHeight;
                maxHeight = currHeight;
            } else {
                // Only a real height change notifies; repeated layouts at the same height produce
                // no callback.
                if (lastHeight != currHeight) {
                    hasChange = true;
                    lastHeight = currHeight;
                    maxHeight = Math.max(maxHeight, currHeight);
                }
            }

            if (hasChange) {
                boolean isShow;
                int keyboardHeight;
                // E.g. with a maximum of 1800 px, a layout at 1000 reports shown with 800, and a
                // return to 1800 reports hidden with 0.
                if (maxHeight == currHeight) {
                    isShow = false;
                    keyboardHeight = 0;
                } else {
                    isShow = true;
                    keyboardHeight = maxHeight - currHeight;
                }
                if (listener != null) {
                    listener.onKeyboardChanged(isShow, keyboardHeight);
                }
            }
        }
    }

    public void removeLayoutListener() {
        if (rootView != null) {
            // removeOnGlobalLayoutListener exists from API 16; on older devices the listener stays
            // registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(boolean isShow, int keyboardHeight);
    }
}
