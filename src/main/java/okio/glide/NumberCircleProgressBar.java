/*
 * Draws a circular progress indicator. setMax and setProgress keep progress inside [0, max] and
 * request a redraw. onDraw paints a faint full ring, a white arc starting at the top in proportion
 * to progress/max, and the whole-number percent centred in the view.
 */
package okio.glide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, with the progress in percent written in its
 * middle. Progress runs from 0 to max (100 unless set); values outside are clamped.
 */
public class NumberCircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always above zero, because setMax ignores zero and negative values. onDraw divides by it.
     */
    private int max = 100;
    private int progress;

    public NumberCircleProgressBar(Context context) {
        this(context, null);
    }

    public NumberCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(0x66FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            // Re-clamps the stored progress against the new max. For example, progress 80 followed
            // by setMax(50) becomes 50.
            setProgress(progress);
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp is the size wanted. resolveSize returns it when the spec is UNSPECIFIED and uses it
        // as a cap under AT_MOST, while EXACTLY overrides it.
        int fallback = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(fallback, widthMeasureSpec), resolveSize(fallback, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth();
        // One stroke width is taken off each side, so the half of the stroke drawn outside the
        // oval stays inside the view. The ring is a square centred along the longer side.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, trackPaint);
        // -90 degrees starts the arc at twelve o'clock. Progress 25 of 100 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // Integer division truncates, so progress 2 of max 3 shows 66%.
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, baseline, textPaint);
    }
}
