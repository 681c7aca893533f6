/*
 * Shrinks a text view's text size until the text fits its padded box. It goes down one pixel at a
 * time from a starting size, and allows more lines whenever the box height has room for them. The
 * fit runs again whenever the text changes or the view size changes, and each fit starts over from
 * the size chosen in init.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoSizeTextView extends AppCompatTextView {
    private TextPaint measurePaint;
    private float currentTextSize;
    private float minTextSize;
    /**
     * Both values are in pixels, because the size is applied with COMPLEX_UNIT_PX.
     */
    private static float MIN_TEXT_SIZE = 15;
    private static float MAX_TEXT_SIZE = 50;

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        measurePaint = new TextPaint();
        measurePaint.set(this.getPaint());
        currentTextSize = getTextSize();
        // A starting size at or below the 15 px floor is replaced with 50 px, so the shrink loop
        // has room to run.
        if (currentTextSize <= MIN_TEXT_SIZE) {
            currentTextSize = MAX_TEXT_SIZE;
        }
        minTextSize = MIN_TEXT_SIZE;
    }

    private void fitTextToBox(String text, int textWidth, int textHeight) {
        // Skips the fit before layout; onTextChanged passes getWidth and getHeight, which can
        // still be 0 then.
        if (textWidth <= 0 || textHeight <= 0) {
            return;
        }
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        int targetHeight = textHeight - this.getPaddingBottom() - this.getPaddingTop();

        float lineSpacingMultiplier = 1.0f;
        float lineSpacingExtra = 0.0f;
        // Before API 17 the default spacing of 1.0 and 0 is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            lineSpacingMultiplier = this.getLineSpacingMultiplier();
            lineSpacingExtra = this.getLineSpacingExtra();
        }
        float newTextSize = currentTextSize;
        int lineCount = 1;
        int maxLines = 1;    // default value for maxLines in TextView
        int availableWidth = targetWidth;
        int textCountPerLine = 0;
        measurePaint.setTextSize(newTextSize);
        // Example: box 300 x 130, text 500 px wide at 50 px, line height 60. The text does not fit
        // on one line; 130 / 60 = 2 lines, so the width becomes 600 and the next pass accepts size
        // 50 on 2 lines.
        while (newTextSize > minTextSize) {
            textCountPerLine = (int) measurePaint.measureText(text);
            // Recommended line spacing of the font, scaled the same way the view spaces its lines,
            // then rounded.
            int textHeightPerLine= roundToInt(measurePaint.getFontMetricsInt(null) * lineSpacingMultiplier + lineSpacingExtra);
            if (textCountPerLine < availableWidth) {
                break;
            }
            maxLines = targetHeight / textHeightPerLine;
            // more lines fit: retry at the same size with the wider total width
            if (maxLines > lineCount) {
                availableWidth = targetWidth * maxLines;
                lineCount = maxLines;
                continue;
            }
            newTextSize = newTextSize - 1f;
            // Stops at the minimum size even if the text still does not fit.
            if (newTextSize <= minTextSize) {
                newTextSize = minTextSize;
                break;
            }
            measurePaint.setTextSize(newTextSize);
        }

        // Multi-line mode is only turned on here and never turned back to single line by this
        // class.
        if (maxLines >= 2) {
                this.setSingleLine(false);
                this.setMaxLines(maxLines);
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitTextToBox(text.toString(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            fitTextToBox(this.getText().toString(), w, h);
        }
    }

    // rounds to the nearest int using 24-bit fixed point
    public static int roundToInt(float x) {
        // Addition binds before the shift, so the result is floor(x + 0.5): 2.5 gives 3, 2.4 gives
        // 2, and -2.5 gives -2.
        return (int) ((long) (1.6777216E07F * x) + 8388608L >> 24);
    }
}
