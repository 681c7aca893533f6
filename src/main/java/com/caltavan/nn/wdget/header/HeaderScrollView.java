/*
 * Header container whose first child may be taller than the visible area. The extra height becomes
 * a scroll range that the drags and flings from HeaderViewOffset move through by shifting this
 * view's top offset. onMeasure must run before a drag so that scrollRange is set, and every offset
 * change is passed on to the registered listeners.
 */
package com.caltavan.nn.wdget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HeaderScrollView extends HeaderViewOffset {

    private final List<OnScrollListener> listeners = new ArrayList<>();
    private int scrollRange;
    private int childHeight;
    private int topInset;
    private int bottomInset;
    private View scrollChild;
    private int visibleHeight;

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the child at index 0 is measured and used, and its height beyond visibleHeight
        // becomes the scroll range.
        scrollChild = getChildAt(0);
        measureChildWithMargins(scrollChild, widthMeasureSpec, 0, 0, 0);
        childHeight = scrollChild.getMeasuredHeight();
        scrollRange = childHeight - visibleHeight;
        // The view measures itself taller by scrollRange so the whole child fits once it is
        // shifted up. Example: a 500 pixel child with visibleHeight 300 gives a range of 200.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + scrollRange, MeasureSpec.EXACTLY));
    }

    @Override
    public int getMaxDragOffset() {
        // Offsets run from 0 down to minus scrollRange, which moves the header up.
        return -scrollRange;
    }

    @Override
    public int getScrollRangeForDragFling() {
        return scrollRange;
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        // Drags and flings both move the header through here; listeners hear of each change.
        boolean changed = super.setTopAndBottomOffset(offset);
        if (changed) {
            notifyScrollListeners();
        }
        return changed;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifyScrollListeners() {
        for (int i = 0, z = listeners.size(); i < z; i++) {
            OnScrollListener listener = listeners.get(i);
            if (listener != null) {
                // Listeners receive the current total offset, not the change since the last call.
                listener.onScrolled(this, getTopAndBottomOffset());
            }
        }
    }

    public interface OnScrollListener {
        public void onScrolled(HeaderScrollView scrollView, int dy);
    }
}
