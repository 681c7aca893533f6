package com.caltavan.nn.wdget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A triangle at the bottom of its bounds: the full width at the bottom edge, rising to the
 * triangle height at the right edge. An offset lowers the peak, down to a flat line.
 */
public class TriangleDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int triangleHeight;
    private int offset;

    public TriangleDrawable(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setTriangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
        invalidateSelf();
    }

    /**
     * The y of the peak before any offset.
     */
    public int getTriangleTop() {
        return getBounds().bottom - triangleHeight;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int peak = Math.min(b.bottom, Math.max(getTriangleTop(), getTriangleTop() + offset));
        path.reset();
        path.moveTo(b.left, b.bottom);
        path.lineTo(b.right, b.bottom);
        path.lineTo(b.right, peak);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
