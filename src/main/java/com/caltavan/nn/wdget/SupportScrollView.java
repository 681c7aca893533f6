/*
 * ScrollView that passes each change of scroll position to a single listener of its own interface
 * type.
 */
package com.caltavan.nn.wdget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SupportScrollView extends ScrollView {
    public SupportScrollView(Context context) {
        super(context);
    }

    public SupportScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SupportScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Holds only one listener: setting a new one replaces the old, and null stops the forwarding.
     */
    private OnScrollChangeListener scrollChangeListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handles the change first, then the listener receives the new and old
        // offsets.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(SupportScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    /**
     * Takes this class's own interface, so it overloads the platform
     * View.setOnScrollChangeListener rather than overriding it, since that method takes a
     * different listener type.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.scrollChangeListener = onScrollChangeListener;
    }
}
