/*
 * Counts down against the elapsed-realtime clock. setStartData fixes an absolute end time, and the
 * tick runnable works out the remaining whole seconds, redraws and reposts itself each second
 * until zero. Because the end is absolute, time spent detached or delayed causes no drift, and a
 * reattached view resumes from the true remainder.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down to the next sign-in as "HH:mm:ss" and tells the listener when it reaches zero.
 */
public class NiuSignDataView extends TextView {

    public interface OnCompleteListener {
        void onSignDataComplete();
    }

    private OnCompleteListener listener;
    private long endAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Rounds up, so 1500 ms left shows 2 and 1 ms left shows 1. Zero, and the listener
            // call, come only once the end has really passed.
            long left = (endAt - SystemClock.elapsedRealtime() + 999) / 1000;
            if (left <= 0) {
                running = false;
                setText(format(0));
                if (listener != null) {
                    listener.onSignDataComplete();
                }
                return;
            }
            setText(format(left));
            postDelayed(this, 1000);
        }
    };

    public NiuSignDataView(Context context) {
        super(context);
    }

    public NiuSignDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiuSignDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCompLeteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Starts (or restarts) the countdown from the given number of seconds.
     */
    public void setStartData(int seconds) {
        removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + seconds * 1000L;
        running = true;
        tick.run();
    }

    static String format(long seconds) {
        // For example, 3725 gives 01:02:05. Hours don't wrap at 24: 90000 gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the end passed while detached, this first tick shows zero and calls the listener at
        // once.
        if (running) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
