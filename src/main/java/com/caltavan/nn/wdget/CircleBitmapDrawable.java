/*
 * Draws a bitmap clipped to a circle over a solid background circle, both sized by setSize. The
 * bitmap is bound once to an antialiased shader paint in the constructor. draw then fills the same
 * circle twice, background first, so transparent bitmap pixels show the background color.
 */
package com.caltavan.nn.wdget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {

    private Paint bitmapPaint;
    private Paint backgroundPaint; // background paint
    private int diameter; // shortest edge
    private Bitmap bitmap;
    private int borderWidth;

    private int size = 0;

    /**
     * The shader is not scaled, so the circle shows the bitmap at its own pixel size from its
     * top-left corner, and CLAMP repeats edge pixels wherever the circle reaches past the bitmap.
     */
    public CircleBitmapDrawable(int bgColor, Bitmap bitmap) {
        this.bitmap = bitmap;
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(bitmapShader);

        // 直径定义为宽高中的最小者
        diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());

        // background paint config，既然都变成了圆形，那么就应用抗锯齿吧
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(bgColor);

    }

    /**
     * Must be called before drawing: size starts at 0, which gives a zero radius and a zero
     * intrinsic width and height.
     */
    public void setSize(int size) {

        this.size = size;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(size/2, size/2, size / 2, backgroundPaint);
        canvas.drawCircle(size / 2, size / 2, size / 2, bitmapPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
