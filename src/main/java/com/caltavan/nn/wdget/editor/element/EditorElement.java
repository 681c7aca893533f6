/*
 * A Drawable that acts as a small view inside the rich text editor. It can wrap another drawable,
 * and it keeps padding, a measured size and layout params for containers to use. It turns touches
 * into click and long-click callbacks through a GestureDetector. Containers call measure, then
 * layout, then draw. handleTouch receives each event together with the span that holds the
 * element, and the span's draw position shifts the bounds before the hit test. The view from the
 * most recent touch is passed on to the listeners.
 */
package com.caltavan.nn.wdget.editor.element;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caltavan.nn.wdget.editor.RichTextEditor2;

public class EditorElement extends Drawable implements GestureDetector.OnGestureListener {
    private Context context;
    protected int paddingLeft = 0;
    protected int paddingTop,paddingRight = 0,paddingBottom;
    private GestureDetector gestureDetector;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private Drawable drawable;
    protected int gravity;
    /**
     * Set on each handleTouch and given to the listeners, so it is null until the first touch
     * reaches the element.
     */
    private View anchorView;
    private int measuredWidth,measuredHeight;
    /**
     * Stays null until setLayoutParams or setLayoutSize is called; getLayoutParams supplies
     * WRAP_CONTENT defaults in the meantime.
     */
    protected LayoutParams layoutParams;
    public EditorElement(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
        // The detector gets a main-looper Handler, so its timed callbacks such as long press are
        // delivered on the main thread whichever thread builds the element.
        this.gestureDetector = new GestureDetector(getContext(), this, new Handler(Looper.getMainLooper()));
    }

    public Drawable getDrawable2() {
        return this.drawable;
    }

    public static EditorElement create(Context context, Drawable drawable) {
        EditorElement element = new EditorElement(context, drawable);
        return element;
    }

    /**
     * The drawable's bounds are set to its intrinsic size so that measure can later read that size
     * from them. The element takes the same rectangle as its own bounds.
     */
    public static EditorElement createFromResource(Context context, @DrawableRes int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        EditorElement element = new EditorElement(context, drawable);
        element.setBounds(drawable.getBounds());
        return element;
    }
    public Resources getResources() {
        return context.getResources();
    }
    public Context getContext() {
        return context;
    }

    /**
     * Passes restart as false. Containers such as GravityLayout skip children whose isVisible is
     * false when they measure and lay out.
     */
    public void setShown(boolean shown) {
        super.setVisible(shown,false);
    }

    public EditorElement(Context context) {
        this(context, null);
    }

    /**
     * The measure specs are ignored. The size comes from the wrapped drawable's bounds, for
     * example bounds (0,0,48,32) give 48 by 32. Without a drawable the measured size stays
     * whatever setSize last stored, 0 at the start.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (drawable != null) {
            Rect margins = drawable.getBounds();
            setSize(margins.width(), margins.height());
        }
    }

    /**
     * Plain elements take the given rectangle only when they wrap a drawable; containers override
     * this method to place their children.
     */
    public void layout(int left, int top, int right, int bottom) {
        if (drawable != null) {
            setBounds(left,top,right,bottom);
        }
    }

    public boolean handleTouch(View view,RichTextEditor2.DrawableSpanWithOffset span, MotionEvent event) {
        anchorView = view;
        int x = (int) event.getX();
        int y = (int) event.getY();
        x += view.getScrollX();
        y += view.getScrollY();
        // The bounds are copied because getBounds can return the drawable's own rectangle, which
        // the offset would otherwise move. For example, bounds (0,0,40,40) with draw x 100 and
        // offset y 20 become (100,20,140,60), so a touch at (110,30) with no scroll is a hit.
        Rect bounds = new Rect(getBounds());
        bounds.offset(span.getDrawX(), span.getOffsetY());
        if (bounds.contains(x, y)) {
            // Only events inside the shifted bounds reach the detector, and the element reports
            // the touch as handled just in that case.
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (clickListener != null) {
            clickListener.onClick(anchorView);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (longClickListener != null) {
            longClickListener.onLongClick(anchorView);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Stores the size returned by getMeasuredWidth and getMeasuredHeight, which containers use to
     * place and size the element.
     */
    protected void setSize(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
    }

    public void setPaddingAll(int padding) {
        setPadding(padding,padding,padding,padding);
    }
    public void setPadding(int left,int top,int right,int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        applyPadding();
    }
    /**
     * The current bounds are pushed outward by the padding each time this runs. For example,
     * bounds (10,10,50,50) with padding 4 become (6,6,54,54), and setting padding 4 again gives
     * (2,2,58,58).
     */
    private void applyPadding() {
        Rect bounds = getBounds();
        bounds.set(bounds.left - paddingLeft,bounds.top - paddingTop,bounds.right + paddingRight,bounds.bottom + paddingBottom);
        setBounds(bounds);
    }
    public void setGravity(int gravity) {
       this.gravity = gravity;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (drawable != null) {
            canvas.save();
            Rect bounds = getBounds();
            // The canvas is moved to the element's top-left corner plus its padding, so the
            // wrapped drawable is drawn inside its own bounds at that position.
            canvas.translate(bounds.left + paddingLeft, bounds.top + paddingTop);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
    public int getBoundsWidth() {
        return getBounds().width();
    }
    public int getBoundsHeight() {
        return getBounds().height();
    }
    public int getMeasuredWidth() {
        return measuredWidth;
    }
    public int getMeasuredHeight() {
        return measuredHeight;
    }
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    /**
     * width and height take sizes or the MATCH_PARENT and WRAP_CONTENT constants. The margins and
     * gravity are read by GravityLayout, which treats a gravity of -1 as unset and uses its
     * default instead.
     */
    public static class LayoutParams {
        public final static int MATCH_PARENT = -1;
        public final static int FILL_PARENT = -1;
        public final static int WRAP_CONTENT = -2;

        public int width,height;
        public int leftMargin,topMargin,rightMargin,bottomMargin;
        public int gravity = -1;
        public LayoutParams() {

        }
        public LayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public EditorElement setLayoutParams(LayoutParams params) {
        this.layoutParams = params;
        return this;
    }

    public EditorElement setLayoutSize(int width, int height) {
       // Stores the params from getLayoutParams, so a fresh WRAP_CONTENT object is created and
       // kept when none existed, and later edits change that same object.
       this.layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        return this;
    }
    public LayoutParams getLayoutParams() {
        // When no params are set, this returns a new object on every call without keeping it, so
        // changes to the returned object are lost unless it is passed to setLayoutParams.
        return layoutParams == null ? new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT) : layoutParams;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
