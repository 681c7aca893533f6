/*
 * A rounded, bordered badge that shows a gold icon next to an animated number. Its child views
 * come from an inflated layout. Before each child draws, it paints a white rounded background, and
 * after all children it strokes a one-dp rounded border in the current colour. setColorMode picks
 * grey, orange or red from the value's size, then applyColor updates the text colour and icon to
 * match, and the next draw uses the same colour for the border.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.DensityUtils;

import java.math.BigDecimal;

public class GoldView extends RelativeLayout {


    private ImageView iconView;
    private RandomTextView textView;

    // 画笔
    private Paint paint;
    // 边框颜色
    public String colorHex = "#999999";
    // 画布颜色
    private int backgroundColor;
    // 边框宽度
    private int strokeWidth;

    public static final String GRAY_COLOR = "#999999";
    public static final String ORANGE_COLOR = "#e2a979";
    public static final String RED_COLOR = "#db6a66";

    public GoldView(Context context) {
        super(context);
        init();
    }

    public GoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(RandomTextView.TextListener listener) {
        textView.setListener(listener);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ui_gold_layout, this, true);
        iconView = view.findViewById(R.id.gold_icon);
        textView = view.findViewById(R.id.text);

        // The border width in pixels, also used to inset the drawing rectangles so the stroke
        // stays inside the view's bounds.
        strokeWidth = DensityUtils.dpToPx(getContext(), 1);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(colorHex));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        backgroundColor = Color.parseColor("#ffffff");

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RectF oval = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        // The colour and style are set again here because drawChild leaves the shared paint in
        // white fill mode.
        paint.setColor(Color.parseColor(colorHex));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(oval, DensityUtils.dpToPx(getContext(), 12.0F), DensityUtils.dpToPx(getContext(), 12.0F), paint);


    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Fills the white background just before a child draws, so the fill sits under that child
        // and inside the border drawn later by dispatchDraw.
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // Inset one pixel more than the border rectangle so the fill does not cover the stroke.
        RectF oval = new RectF(strokeWidth + 1, strokeWidth + 1, getWidth() - strokeWidth - 1, getHeight() - strokeWidth - 1);
        canvas.drawRoundRect(oval, DensityUtils.dpToPx(getContext(), 12.0F), DensityUtils.dpToPx(getContext(), 12.0F), paint);
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * The text view gets speed mode 0 only for animated updates; without animation its current
     * mode is left as is.
     */
    public void setTextWithAnimation(String text, boolean animationRun) {
        if (animationRun) {
            textView.setPlaySpeedMode(0);
        }
        textView.setValue(text, animationRun);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 根据数值更换颜色
     *
     * @param gold 数值
     */
    public void setColorMode(String gold) {
        // Null is treated as zero, which gives the grey colour.
        if (null == gold) {
            gold = "0";
        }

        if ("0".equalsIgnoreCase(gold)) {
            colorHex = GRAY_COLOR;
        } else if (new BigDecimal(gold).compareTo(new BigDecimal("1000000")) > 0) {
            colorHex = RED_COLOR;
        } else {
            colorHex = ORANGE_COLOR;
        }
        applyColor(colorHex);
    }

    private void applyColor(String hexStringColor) {
        int color = Color.parseColor(hexStringColor);
        textView.setTextColor(color);
        // Switches on the colorHex field, which setColorMode has just set to the same value as the
        // argument. A string switch matches by equals, so any colour other than the three
        // constants leaves the icon unchanged.
        switch (colorHex) {
            case GRAY_COLOR:
                iconView.setImageResource(R.drawable.color_gray_gold);
                break;
            case ORANGE_COLOR:
                iconView.setImageResource(R.drawable.color_orange_gold);
                break;
            case RED_COLOR:
                iconView.setImageResource(R.drawable.color_red_gold);
                break;
        }
    }

    public CharSequence getText() {
        // Returns an empty string rather than null when there is no text view or its text is
        // empty.
        CharSequence result = "";
        if (textView != null) {
            result = textView.getText();
            if (TextUtils.isEmpty(result))
                result = "";
        }
        return result;
    }
}
