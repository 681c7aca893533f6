/*
 * Shows a countdown of days, hours, minutes and seconds built from an inflated layout. The
 * constructor reads colors and pixel sizes from styled attributes, then initViews inflates
 * view_count_down into this view and styles each child of its root. RoundRectangleTextView items
 * get the background color, text color, circle text size and a fixed item size. The other children
 * get the text size, the vertical offset and the background color as their text color. setTime
 * splits a number of seconds into the four fields and writes zero-padded text.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;

/**
 * 倒计时视图
 */

public class TransferJobCountdownView extends LinearLayout {
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    private View countdownView;
    private int textColor;
    private int bgColor;
    private int circleTextSize;
    private int textSize;
    private int itemWidth;
    private int itemHeight;
    private int textTranslationY;
    LinearLayout rootLayout;

    public void setTextColor(int textColor) {
        // Only stores the value. Children already styled in initViews keep their text color.
        this.textColor = textColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // Updates only the RoundRectangleTextView children, which are the ones that carry the
        // background color.
        int childCount = rootLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rootLayout.getChildAt(i);
            if(child instanceof RoundRectangleTextView){
                ((RoundRectangleTextView) child).setBgColor(bgColor);
            }
        }
    }

    public TransferJobCountdownView(Context context) {
        this(context,null);
    }

    public TransferJobCountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TransferJobCountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置为水平布局
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Attributes are read by position in the styleable array, so indexes 0 to 6 must match its
        // declaration order. The defaults passed to getDimensionPixelOffset are raw pixels, not
        // dp.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TransferJobCountdownView);
        textColor = array.getColor(0, Color.parseColor("#4ed5c7"));
        bgColor = array.getColor(1,Color.parseColor("#ffffff"));
        circleTextSize = array.getDimensionPixelOffset(2, 10);
        textSize = array.getDimensionPixelOffset(3, 14);
        itemWidth = array.getDimensionPixelOffset(4, 16);
        itemHeight = array.getDimensionPixelOffset(5, 17);
        textTranslationY = array.getDimensionPixelOffset(6, 0);
        array.recycle();
        initViews(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化控件。
     */
    private void initViews(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the lookups that follow
        // search the inflated children.
        countdownView = LayoutInflater.from(context).inflate(R.layout.view_count_down, this, true);
        dayText = countdownView.findViewById(R.id.day);
        hourText = countdownView.findViewById(R.id.hour);
        minuteText = countdownView.findViewById(R.id.minute);
        secondText = countdownView.findViewById(R.id.second);
        rootLayout = countdownView.findViewById(R.id.root);
        int childCount = rootLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rootLayout.getChildAt(i);
            // Every child of root that is not a RoundRectangleTextView must be a TextView, or the
            // cast in the else branch throws.
            if(child instanceof RoundRectangleTextView){
                ((RoundRectangleTextView) child).setBgColor(bgColor);
                ((RoundRectangleTextView) child).setTextColor(textColor);
                ((RoundRectangleTextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, circleTextSize);
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                child.setLayoutParams(layoutParams);
            } else {
                ((TextView) child).setTextColor(bgColor);
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((TextView) child).setTranslationY(textTranslationY);
            }
        }
    }

    /**
     * 设置倒计时时间，单位为秒
     */
    public void setTime(long time) {
        // Example: 93784 seconds gives 1 day (86400), the remainder 7384 gives 2 hours (7200), and
        // the remainder 184 gives 3 minutes and 4 seconds, shown as 01, 02, 03, 04.
        int day = (int) (time / (60 * 60 * 24));
        long leave1 = (int)(time % (60 * 60 * 24));
        int hour = (int) (leave1 / (60 * 60));
        long leave2 = (int)(leave1 % (60 * 60));
        int minute = (int) (leave2 / 60);
        int second = (int) (leave2 % 60);
        // Values below 10 get a leading zero. A day count of 100 or more is shown with all of its
        // digits.
        dayText.setText(String.valueOf(day < 10? "0" + day : day));
        hourText.setText(String.valueOf(hour < 10? "0" + hour : hour));
        minuteText.setText(String.valueOf(minute < 10? "0" + minute : minute));
        secondText.setText(String.valueOf(second < 10? "0" + second : second));
    }
}
