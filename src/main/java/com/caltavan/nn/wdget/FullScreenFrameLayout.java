/*
 * A FrameLayout that ignores the size limits from its parent. It measures itself against the
 * window's visible display frame, which excludes areas such as the status bar.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FullScreenFrameLayout extends FrameLayout {

    public FullScreenFrameLayout(Context context) {
        this(context, null);
    }

    public FullScreenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        // Both specs are AT_MOST, so children may come out smaller than the frame; for a visible
        // frame of 1080x1920 the layout is capped at those values.
        super.onMeasure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.AT_MOST));

    }
}
