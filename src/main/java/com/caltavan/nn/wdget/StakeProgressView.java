/*
 * Draws a pill-shaped track with a filled pill over it whose length is a fraction of the width.
 * setProgress stores that fraction and redraws. onDraw paints the cached background path first and
 * then a progress path that it rebuilds on every draw. Both paints and the background path are
 * created lazily during the first draw.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 多空投注进度条
 */
public class StakeProgressView extends View {
    private Paint bgPaint;
    private Paint progressPaint;

    private Path bgPath;

    private int bgColor;
    private int progressColor;

    /**
     * A fraction of the width: 0 gives a pill of no width and 1 fills the whole track.
     */
    private float progress = 0f;

    private RectF progressRect;

    public StakeProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initValues();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        Log.e("setProgress", "" + progress);
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        // Only stored. getProgressPaint reads progressColor when it first creates the paint, and
        // this call does not ask for a redraw.
        this.progressColor = progressColor;
    }

    public StakeProgressView(Context context) {
        this(context, null);
    }

    public StakeProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initValues() {
        bgColor = Color.parseColor("#eeeef0");
        progressColor = Color.parseColor("#4ed5c7");

        progressRect = new RectF();
    }

    @Override protected void onDraw(Canvas canvas) {
        // The background goes first so the progress pill is painted over it.
        drawBackground(canvas);
        canvas.drawPath(getPath(), getProgressPaint());
    }

    public Paint getProgressPaint() {

        if (progressPaint == null) {
            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setColor(progressColor);
        }

        return progressPaint;
    }

    public void drawBackground(Canvas canvas) {
        getBgPath();

        if (bgPaint == null) {
            bgPaint = new Paint();
            bgPaint.setColor(bgColor);
            bgPaint.setAntiAlias(true);
        }

        canvas.drawPath(bgPath, bgPaint);
    }

    private void getBgPath() {
        // Built once from the size measured at the first draw and reused afterward; a later size
        // change does not rebuild it.
        if (this.bgPath == null) {
            bgPath = new Path();
            RectF rectF = new RectF(0,0, getMeasuredWidth(), getMeasuredHeight());

            // The corner radius is half the height, using integer division, which makes the ends
            // fully round: a height of 20 gives a radius of 10.
            bgPath.addRoundRect(rectF, getMeasuredHeight() / 2,getMeasuredHeight() / 2, Path.Direction.CCW);
        }
    }

    private Path getPath() {
        // Example: a width of 300 with progress 0.4 gives a pill 120 px wide; the int cast drops
        // any fraction of a pixel.
        int width = (int) (getMeasuredWidth() * progress);

        Path path = new Path();
        progressRect.set(0,0, width, getMeasuredHeight());

        path.addRoundRect(progressRect, getMeasuredHeight() / 2,getMeasuredHeight() / 2, Path.Direction.CCW);

        return path;
    }
}
