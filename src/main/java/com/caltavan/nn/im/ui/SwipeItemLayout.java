/*
 * Lets a list row be dragged left to uncover a menu by moving only the last child's translation.
 * Touch runs in two steps: onInterceptTouchEvent records the start and takes the gesture once the
 * finger moves sideways past the touch slop, then onTouchEvent follows the finger and snaps the
 * row open or shut on release. SwipeItemTouchListener, added to the RecyclerView, closes other
 * open rows when a new touch starts.
 */
package com.caltavan.nn.im.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row that slides left to show its menu. The first child is the menu (at the row's end,
 * behind), the last child the content on top. A click on a menu child goes to the SwipeListener
 * with the row's position, and closes the row.
 */
public class SwipeItemLayout extends FrameLayout {

    public interface SwipeListener {
        void onMenuItemClick(SwipeItemLayout item, int position, View menuItem);
    }

    /** The adapter position of the row, set on every bind. */
    public int position;

    private SwipeListener listener;
    /**
     * Finger x and content translation at the down event; moves are measured from these, so
     * dragging an open row continues from where it was.
     */
    private float downX;
    private float startTranslation;
    /**
     * True once this row has taken the gesture; onTouchEvent acts only then.
     */
    private boolean dragging;
    private final int touchSlop;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMenuItemClickListener(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Menu clicks are wired only when a content view sits on top and the first child is a
        // ViewGroup. Each item reports the position field as read at click time.
        if (getChildCount() > 1 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup menu = (ViewGroup) getChildAt(0);
            for (int i = 0; i < menu.getChildCount(); i++) {
                menu.getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes before the listener runs, so a listener that rebinds or
                        // removes the row finds it closed.
                        close();
                        if (listener != null) {
                            listener.onMenuItemClick(SwipeItemLayout.this, position, v);
                        }
                    }
                });
            }
        }
    }

    private View getContent() {
        return getChildAt(getChildCount() - 1);
    }

    private int getMenuWidth() {
        // With a single child there is no menu, so the width is 0 and open leaves the row shut.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public boolean isOpen() {
        // Any non-zero translation counts, a half-dragged row included.
        return getContent() != null && getContent().getTranslationX() != 0;
    }

    public void open() {
        getContent().setTranslationX(-getMenuWidth());
    }

    public void close() {
        if (getContent() != null) {
            getContent().setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = getContent().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only sideways travel is checked; past the slop the row takes the gesture and
                // stops the parent list from intercepting, so the list doesn't scroll.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped to [-menuWidth, 0]: with a 200 menu and start 0, a finger at -250 gives
                // -200 and one at +30 gives 0; an open row moved +50 gives -150.
                float x = startTranslation + ev.getX() - downX;
                getContent().setTranslationX(Math.max(-getMenuWidth(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps open only when more than half the menu shows: with a 200 menu, -120 opens,
                // while -80 or exactly -100 closes.
                if (-getContent().getTranslationX() > getMenuWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return true;
        }
    }

    /** Closes the open rows of a list when a touch starts on another row. */
    public static class SwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A touch between rows finds no child, and then every open row closes.
                View touched = rv.findChildViewUnder(e.getX(), e.getY());
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View child = rv.getChildAt(i);
                    if (child != touched && child instanceof SwipeItemLayout && ((SwipeItemLayout) child).isOpen()) {
                        ((SwipeItemLayout) child).close();
                    }
                }
            }
            // Returning false leaves the gesture to the list and its rows; this listener only
            // closes the other rows.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
