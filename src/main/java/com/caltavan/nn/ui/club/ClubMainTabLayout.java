/*
 * Custom view that draws one row of text tabs, with a rounded indicator bar under the selected tab
 * and optional dots. Constructor attributes set the sizes, colours and an optional string array of
 * titles. onMeasure calls layoutTabs, which gives each tab its pixel bounds and sizes the view to
 * their total. onDraw paints the tab texts, then either the settled indicator under selectedTab
 * or, while animating, the indicatorRect the animator moves. Taps go through a GestureDetector to
 * onSingleTapUp, which maps x to a tab and slides the indicator; selectedTab changes and the
 * listener fires only when the slide ends.
 */
package com.caltavan.nn.ui.club;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caltavan.nn.R;

import java.util.ArrayList;
import java.util.List;

public class ClubMainTabLayout extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {

    public ClubMainTabLayout(Context context) {
        this(context, null);
    }

    public ClubMainTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextPaint textPaint;
    private Paint indicatorPaint;
    private Paint pointPaint;
    private List<Tab> tabs;
    private GestureDetectorCompat gestureDetector;

    /**
     * Tab drawn in selectTextColor with the settled indicator under it; it changes only at the end
     * of a slide or through an immediate updateSelection.
     */
    private int selectedTab = 0;
    /**
     * True from an accepted tap until the slide ends; it blocks further taps and makes onDraw
     * paint indicatorRect as the animator moves it.
     */
    private boolean animating = false;
    /**
     * Target of the current slide; tabIndexAt sets it to -1 when a tap lands outside every tab's
     * text.
     */
    private int touchedTab;
    private int textSize;
    private int selectTextColor;
    private int defaultTextColor;
    private int indicatorColor;
    /**
     * Upper limit on the settled indicator's width, and the fixed width while sliding; the
     * attribute default is 0.
     */
    private int indicatorWidth;
    private int indicatorHeight;
    private int tabHeight;
    private int tabPadding;
    private static final int DEFAULT_PADDING_DP = 20;
    private static final int DEFAULT_HEIGHT_DP = 40;

    private int pointColor;
    private int pointRadius;

    /**
     * Only stores the value: textPaint gets its size in init, so a later call changes neither
     * drawn nor measured text.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * pointRadius sets both the dot's size and its horizontal offset past the text.
     */
    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        invalidate();
    }

    public int getSelectPosition() {
        return selectedTab;
    }

    public void setDefaulTextColor(int defaulTextColor) {
        defaultTextColor = defaulTextColor;
    }

    /**
     * indicatorPaint takes its colour only in init, so a later call does not change the drawn
     * indicator.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    /**
     * Used by the constructor before any layout pass, so unlike the List overload it does not
     * request layout or redraw.
     */
    private void setTabs(String[] tabs) {
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        } else {
            this.tabs.clear();
        }
        for (String title : tabs) {
            Tab tab = new Tab();
            tab.setText(title);
            this.tabs.add(tab);
        }
    }

    /**
     * Replaces all tabs but keeps selectedTab and the dot flags on neither, so the caller must
     * reselect a tab that is still in range.
     */
    public void setTabs(List<String> tabs) {
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        } else {
            this.tabs.clear();
        }
        for (String title : tabs) {
            Tab tab = new Tab();
            tab.setText(title);
            this.tabs.add(tab);
        }
        requestLayout();
        invalidate();
    }

    public void addTab(String text) {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        Tab tab = new Tab();
        tab.setText(text);
        tabs.add(tab);
        requestLayout();
        invalidate();
    }

    public ClubMainTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by raw index into R.styleable.ClubMainTabLayout, so each index must
        // match the declared attribute order; defaults are 10 px text, 4 px indicator height, 40
        // dp tab height, 20 dp padding and a 3 dp dot radius.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ClubMainTabLayout);
        textSize = typedArray.getDimensionPixelSize(5, 10);
        selectTextColor = typedArray.getColor(0, Color.GREEN);
        defaultTextColor = typedArray.getColor(1, Color.BLACK);
        indicatorColor = typedArray.getColor(2, Color.GREEN);
        indicatorWidth = typedArray.getDimensionPixelOffset(4, 0);
        indicatorHeight = typedArray.getDimensionPixelOffset(6, 4);
        tabHeight = typedArray.getDimensionPixelOffset(3, dpToPx(DEFAULT_HEIGHT_DP));
        tabPadding = typedArray.getDimensionPixelOffset(8, dpToPx(DEFAULT_PADDING_DP));

        pointColor = typedArray.getColor(9, Color.RED);
        pointRadius = typedArray.getDimensionPixelOffset(10, dpToPx(3));

        // Without a title array, tabs stays null; layoutTabs and drawTabs read it without a null
        // check, so tabs must be supplied before the first measure.
        int arrayId = typedArray.getResourceId(7, -1);
        if (arrayId != -1) {
            setTabs(getResources().getStringArray(arrayId));
        }
        typedArray.recycle();
        // init runs after the attributes are read because the paints take textSize and
        // indicatorColor from them.
        init();
    }

    private void init() {
        // onDown returns false, so the listener does not consume ACTION_DOWN; being long-clickable
        // lets View.onTouchEvent claim the gesture, so the later ACTION_UP still reaches the
        // detector.
        setOnTouchListener(this);
        setLongClickable(true);
        gestureDetector = new GestureDetectorCompat(getContext(), this);
        gestureDetector.setIsLongpressEnabled(true);
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.RED);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are overridden: height is always tabHeight and width is the tabs'
        // total width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = layoutTabs();
        setMeasuredDimension(width, tabHeight);
    }

    /**
     * Changes nothing when newTab is already selected. Animated, the indicator moves as on a tap,
     * and the selection listener is called when it arrives; otherwise, and before the first draw
     * has placed the indicator, the tab is selected at once and the listener is not called.
     */
    public void updateSelection(int newTab, boolean animated) {
        if (selectedTab != newTab) {
            if (animated && indicatorRect != null) {
                touchedTab = newTab;
                animateToTouchedTab();
            } else {
                selectedTab = newTab;
                invalidate();
            }
        }
    }

    public void setSelectTab(int newTab) {
        updateSelection(newTab, false);
    }

    public void setTabDots(boolean hasDot, int... tabs) {
        for (int i : tabs) {
            setTabDot(hasDot, i);
        }
    }

    public void setTabDot(boolean hasDot, int index) {
        // An index past the end is ignored; a negative index throws from List.get.
        if (index < this.tabs.size()) {
            this.tabs.get(index).setHasDot(hasDot);
            invalidate();
        }
    }

    public boolean hasTabDot(int index) {
        boolean hasDot = false;
        if (tabs != null && index < tabs.size()) {
            hasDot = tabs.get(index).hasDot;
        }
        return hasDot;
    }

    /**
     * Each tab takes padding, then its text, then padding again; left is where the text starts and
     * right follows the trailing padding. For example, with padding 20 and text widths 50 and 30:
     * tab 0 spans 20 to 90, tab 1 spans 110 to 160, and 160 is returned.
     */
    private int layoutTabs() {
        int totalWidth = 0;
        int tabNum = this.tabs.size();
        Rect textRect = new Rect();
        for (int i = 0; i < tabNum; i++) {
            Tab tab = this.tabs.get(i);
            String text = tab.getText();
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            tab.setLeft(totalWidth = totalWidth + tabPadding);
            // The text bounds' height is stored for vertical centring in drawTabs and for placing
            // the dot.
            tab.setTextHeight(textRect.height());
            tab.setRight(totalWidth = totalWidth + textRect.width() + tabPadding);
        }
        return totalWidth;
    }

    private int dpToPx(float dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTabs(canvas);
        if (animating) {
            drawIndicatorRect(canvas, indicatorRect);
        } else {
            drawIndicator(canvas);
        }

    }

    RectF indicatorRect;

    private void drawIndicatorRect(Canvas canvas, RectF indicatorRect) {
        if (indicatorRect != null) {
            canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);
        }
    }

    private void drawIndicator(Canvas canvas) {
        int left = this.tabs.get(selectedTab).left;
        int right = this.tabs.get(selectedTab).right;
        // Taking off the padding leaves the text span. For example, left 20 and right 90 give a 50
        // px span, which indicatorWidth 30 shrinks to 30..60 (diff 20, 10 per side); a span no
        // wider than indicatorWidth is used as it is.
        right -= tabPadding;
        if (right - left > indicatorWidth) {
            int diff = right - left - indicatorWidth;
            left = left + diff / 2;
            right = right - diff / 2;
        }
        // indicatorRect is created on the first draw; until then updateSelection falls back to an
        // immediate change, and animateToTouchedTab reads its left edge.
        if (indicatorRect == null) {
            indicatorRect = new RectF(left, tabHeight - indicatorHeight, right, tabHeight);
        } else {
            indicatorRect.set(left, tabHeight - indicatorHeight, right, tabHeight);
        }
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);
    }


    private void drawTabs(Canvas canvas) {
        int tabNum = this.tabs.size();
        for (int i = 0; i < tabNum; i++) {
            Tab tab = this.tabs.get(i);
            if (i == selectedTab) {
                textPaint.setColor(selectTextColor);
            } else {
                textPaint.setColor(defaultTextColor);
            }
            // The baseline sits at tabHeight/2 plus half the text height, so the text is roughly
            // centred; the dot sits just past the text's end at y = (tabHeight - textHeight) / 2,
            // for example 13 for tabHeight 40 and textHeight 14.
            canvas.drawText(tab.text, tab.left, (tabHeight / 2) + tab.getTextHeight() / 2, textPaint);
            if (tab.hasDot()) {
                canvas.drawCircle(tab.right + pointRadius - tabPadding, (tabHeight - tab.textHeight) / 2, pointRadius, pointPaint);
            }

        }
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
        // A tap during a slide is ignored; a tap on the selected tab resets animating and is not
        // consumed; a miss gives -1, which animateToTouchedTab handles by resetting animating.
        if (animating) return false;
        animating = true;
        touchedTab = tabIndexAt(e.getX());
        if (touchedTab == selectedTab) {
            animating = false;
            return false;
        }
        animateToTouchedTab();
        return true;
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
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void animateToTouchedTab() {
        if (touchedTab == -1) {
            animating = false;
        } else {
            // The target's left edge is computed as in drawIndicator; only the left is needed
            // because the sliding bar is fixed at indicatorWidth wide.
            int left = tabs.get(touchedTab).left;
            int right = tabs.get(touchedTab).right;
            right -= tabPadding;
            if (right - left > indicatorWidth) {
                int diff = right - left - indicatorWidth;
                left = left + diff / 2;
            }
            // Starts from the current indicator position, so a draw must already have created
            // indicatorRect; the slide lasts 200 ms.
            int oldLeft = (int)indicatorRect.left;
            int distance = left - oldLeft;
            ValueAnimator animator = ValueAnimator.ofInt(oldLeft, left);
            animator.setDuration(200);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener sees the previous selection as oldTab because selectedTab is
                    // updated only after it is called; postInvalidate then draws the settled
                    // indicator.
                    animating = false;
                    if (selectListener != null) {
                        selectListener.onSelectTabChanged(ClubMainTabLayout.this, selectedTab, touchedTab);
                    }
                    selectedTab = touchedTab;
                    postInvalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int x = (int)animation.getAnimatedValue();
                    // Moves the shared indicatorRect that onDraw paints while animating is true.
                    indicatorRect.left = x;
                    indicatorRect.right = x + indicatorWidth;
                    ClubMainTabLayout.this.postInvalidate();
                }
            });
            animator.start();
        }
    }

    private OnSelectTabChangeListener selectListener;

    public void setOnSelectTabChangeListener(OnSelectTabChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives only changes that end a slide, from a tap or an animated updateSelection; immediate
     * changes do not call it.
     */
    public interface OnSelectTabChangeListener {

        void onSelectTabChanged(ClubMainTabLayout mainTab, int oldTab, int newTab);
    }

    private int tabIndexAt(float x) {
        int newSelectIndex = -1;
        int tabNum = this.tabs.size();
        for (int i = 0; i < tabNum; i++) {
            Tab tab = this.tabs.get(i);
            // Only the text span counts as a hit; padding gaps return -1. With the bounds from
            // layoutTabs' example, x = 100 misses and x = 120 selects tab 1.
            if (x >= tab.left && tab.right - tabPadding >= x) {
                newSelectIndex = i;
                break;
            }
        }
        return newSelectIndex;
    }

    /**
     * One tab's title, dot flag and the pixel bounds and text height that layoutTabs computes for
     * drawing and hit-testing.
     */
    private class Tab {
        private String text;

        public int getTextHeight() {
            return textHeight;
        }

        public void setTextHeight(int textHeight) {
            this.textHeight = textHeight;
        }

        private int textHeight;
        private int left;

        public void setHasDot(boolean hasDot) {
            this.hasDot = hasDot;
        }

        private boolean hasDot;

        public boolean hasDot() {
            return hasDot;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setRight(int right) {
            this.right = right;
        }

        private int right;

        public void setLeft(int left) {
            this.left = left;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

    }

}
