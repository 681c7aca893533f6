/*
 * Drives a HeaderScrollView through a real touch drag inside a Robolectric activity. An upward
 * drag must leave a negative top-and-bottom offset, and the registered listener must hear that
 * offset exactly once.
 */
package com.caltavan.nn.wdget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.wdget.header.HeaderScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The scrolling header (HeaderScrollView): a finger dragging it up moves it, and its scroll listeners hear of the new offset. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeaderScrollViewTest {

    @Test
    public void draggingTheHeaderUpTellsItsScrollListeners() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HeaderScrollView header = new HeaderScrollView(activity);
        // The 1000 px child is taller than the 600 px the header is measured to, so there is room
        // to scroll it up.
        header.addView(new View(activity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000));
        final List<Integer> heard = new ArrayList<>();
        header.addOnScrollListener((view, offset) -> heard.add(offset));
        activity.setContentView(header);
        // Exact specs of 720 x 600 px; at xhdpi, 720 px is the 360dp width of the qualifier.
        // Layout must follow so the touch lands on laid-out views.
        header.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, 720, header.getMeasuredHeight());

        long now = SystemClock.uptimeMillis();
        // Down at y 500, then a move to y 300: the finger goes up 200 px. Both events share the
        // down time, and the move comes 50 ms later.
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360, 500, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 360, 300, 0));

        assertTrue("offset " + header.getTopAndBottomOffset(), header.getTopAndBottomOffset() < 0);
        // A singleton list means one callback only, carrying the final offset; a second or
        // duplicate report fails here.
        assertEquals(Collections.singletonList(header.getTopAndBottomOffset()), heard);
    }
}
