/*
 * Turns the source into a bitmap on the first draw with non-empty bounds and wraps it in a clamped
 * BitmapShader. On every draw it scales and centers that shader so the bitmap covers the bounds,
 * then fills a rounded rectangle with it. The bitmap is made only once, so later bounds changes
 * re-scale the same bitmap instead of re-rendering the source.
 */
package com.caltavan.nn.wdget.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws another drawable center-cropped into its bounds as a rounded rectangle. The corner radii
 * are the radius plus the horizontal and vertical padding, so a picture inset by that padding
 * with the plain radius sits concentrically inside it.
 */
public class RoundedDrawable extends Drawable {

    private final Drawable source;
    private final float radiusX;
    private final float radiusY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private Bitmap bitmap;

    public RoundedDrawable(Resources resources, Drawable source, float radius, float paddingX, float paddingY) {
        this.source = source;
        this.radiusX = radius + paddingX;
        this.radiusY = radius + paddingY;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // With no source or empty bounds nothing is drawn, and no bitmap is made yet.
        if (source == null || bounds.isEmpty()) {
            return;
        }
        if (bitmap == null) {
            bitmap = toBitmap(source, bounds.width(), bounds.height());
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
        // Takes the larger scale so the picture covers both sides. For example, a 200x100 bitmap
        // in 100x100 bounds gives scale max(0.5, 1) = 1 and a shift of (100 − 200) / 2 = −50,
        // which crops 50 px from each side.
        float scale = Math.max(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2,
                bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2);
        paint.getShader().setLocalMatrix(matrix);
        rect.set(bounds);
        canvas.drawRoundRect(rect, radiusX, radiusY, paint);
    }

    private Bitmap toBitmap(Drawable drawable, int fallbackWidth, int fallbackHeight) {
        // A BitmapDrawable's own bitmap is used directly, with no copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, which report -1, are rendered at the bounds size
        // from the first draw.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallbackWidth;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallbackHeight;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        // Restores the source's bounds, so rendering it here leaves its own layout unchanged.
        drawable.setBounds(old);
        return b;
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
