/*
 * Horizontal swipe row that reveals a menu beside a content view as wide as the screen. onMeasure
 * sizes the content child to the screen width and the menu child to one square per visible item. A
 * gesture detector records the fling direction, and when the finger lifts, onTouchEvent opens,
 * closes or settles to the nearer end. open and close animate the scroll and notify the listener,
 * while setOpened jumps without notifying. Layout changes and detaching close the row.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.caltavan.nn.R;

public class SwipeView extends HorizontalScrollView implements GestureDetector.OnGestureListener {
    /**
     * DIRECTION_NONE means no fling has been seen since the last ACTION_DOWN.
     */
    static final int DIRECTION_NONE  = 0;
    static final int DIRECTION_LEFT  = 1;
    static final int DIRECTION_RIGHT = 2;

    /**
     * Set by onFling and reset on ACTION_DOWN in onInterceptTouchEvent; read on ACTION_MOVE and
     * ACTION_UP.
     */
    private int flingDirection = DIRECTION_NONE;
    /**
     * Set when onTouchEvent lets a move scroll, so that ACTION_UP knows to snap to an end.
     */
    private boolean swiping;
    /**
     * Set once horizontal movement passes touchSlop and cleared on up or cancel.
     */
    private boolean dragging;
    private int touchSlop;

    GestureDetector gestureDetector;

    private int lastX;         //最后一次触摸点
    /**
     * Measured width of the menu, which is also the scroll offset when the row is open.
     */
    private int menuWidth;     //菜单宽度
    private boolean opened;    //当前面板打开状态

    private ViewGroup contentView;
    private ViewGroup menuView;

    /**
     * When false, gestures cannot open the menu: interception is refused while dragging, and
     * finger up falls through to plain scrolling.
     */
    private boolean menuEnabled = true;

    private OnSwipeChangeListener swipeListener;

    public SwipeView(Context context) {
        super(context);
        initView();
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setEnabledMenu(boolean enabled) {
        this.menuEnabled = enabled;
    }

    private void initView() {
        gestureDetector = new GestureDetector(getContext(), this);
        //获取最小移动距离
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = (int) ev.getX();
            flingDirection = DIRECTION_NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            int x = (int) ev.getX();

            // 判断水平移动的距离是否超过了允许的最小滚动距离
            int distance = Math.abs(x - lastX);
            // lastX moves only after the slop is passed, so until dragging starts the distance is
            // measured from the down point.
            if (distance > touchSlop) {
                dragging = true;
                lastX = x;
            }

            // Returning false here leaves the event with the children and skips the scroll view's
            // own interception.
            if (dragging && !menuEnabled) {
                return result;
            }

            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }

        result = super.onInterceptTouchEvent(ev);

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;

        // Feeding the detector first lets onFling set flingDirection before the ACTION_UP branch
        // reads it.
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // A left fling while open, or a right fling while closed, heads toward the side
            // already shown, so the move is consumed without scrolling.
            if ((flingDirection == DIRECTION_LEFT && opened) || (flingDirection == DIRECTION_RIGHT && !opened)) {
                return result;
            }
            swiping = true;
            break;
        case MotionEvent.ACTION_UP:
            if (swiping) {
                swiping = false;
                if (!menuEnabled) {
                    return super.onTouchEvent(ev);
                }
                // A left fling opens and a right fling closes; with no fling, settle snaps to
                // whichever end is nearer.
                switch (flingDirection) {
                case DIRECTION_LEFT:
                    open();
                    break;
                case DIRECTION_RIGHT:
                    close();
                    break;
                default:
                    settle();
                    break;
                }

                return result;
            }
            swiping = false;
        }

        result = super.onTouchEvent(ev);

        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the sign of the horizontal velocity is used: a positive value means the finger
        // moved right, which closes the menu.
        flingDirection = velocityX > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //关闭面板
        close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // contentView is required and is looked up again on every measure, while the menu is
        // optional.
        contentView = findViewById(R.id.swipe_content);
        menuView = findViewById(R.id.swipe_menu);

        if (contentView == null) {
            throw new RuntimeException("Not found id @id/swipe_content");
        }

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        contentView.getLayoutParams().width = displayMetrics.widthPixels;
        contentView.measure(widthMeasureSpec, heightMeasureSpec);

        if (menuView != null) {
            int height = contentView.getMeasuredHeight();
            // The menu is one content-height square per visible child: a height of 120 with three
            // children, one of them GONE, gives 240.
            int count = menuView.getChildCount();
            int width = 0;
            for (int i = 0; i < count; i++) {
                if (menuView.getChildAt(i).getVisibility() != GONE) {
                    width += height;
                }
            }
            menuView.getLayoutParams().width = width;
            menuView.getLayoutParams().height = height;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (menuView != null) {
            // Read after super.onMeasure so that it reflects the width set above.
            menuWidth = menuView.getMeasuredWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Any change of size or position scrolls back to closed, which also notifies the listener.
        if (changed) {
            // 通过偏移将菜单隐藏
            close();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    private void settle() {
        // Example: with a menuWidth of 300, a scroll of 160 opens the menu because 160 >= 150,
        // while 140 closes it.
        if (getScrollX() >= menuWidth / 2) {
            open();
        } else {
            close();
        }
    }

    //打开
    public void open() {
        opened = true;
        smoothScrollTo(menuWidth, 0);

        notifyChanged(opened);
    }

    /**
     * Jumps straight to the end with no animation and does not call the listener.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;

        if (opened) {
            scrollTo(menuWidth,0);
        } else {
            scrollTo(0, 0);
        }
    }

    //关闭
    public void close() {
        opened = false;
        smoothScrollTo(0, 0);

        notifyChanged(opened);
    }

    private void notifyChanged(boolean opened) {

        if (swipeListener != null) {
            swipeListener.onSwipeChange(this, opened);
        }
    }

    public interface OnSwipeChangeListener {
        void onSwipeChange(SwipeView swipeView, boolean isOpen);
    }

    public void setOnSwipeChangeListener(OnSwipeChangeListener listener) {
        this.swipeListener = listener;
    }
}
