/*
 * Glide transformation that fits the source into the output as a centred square and paints it with
 * rounded corners. transform takes an output bitmap from the pool or allocates one, has centerCrop
 * scale and cut the source, then draws that square through a clamped BitmapShader inside a rounded
 * rect spanning the whole output. createRoundRectDrawable is a separate static helper for a
 * rounded border drawable.
 */
package org.ixrovio.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorInt;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CenterCropRoundedTransformation extends BitmapTransformation {
    private float radius = 0f;
    private String cacheKey;
    @ColorInt
    private int color = Color.TRANSPARENT;

    /**
     * @param cacheKey 缓存
     * @param radius 圆角弧度
     */
    public CenterCropRoundedTransformation(Context context, String cacheKey, int radius) {
        super(context);
        this.cacheKey = cacheKey;
        this.radius = radius;
    }

    public CenterCropRoundedTransformation(Context context, String cacheKey, int radius, @ColorInt int roundingColor) {
        super(context);
        this.cacheKey = cacheKey;
        this.radius = radius;
        this.color = roundingColor;
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if(toTransform == null)
            return null;
        int width = outWidth;
        int height = outHeight;
        Bitmap result = pool.get(width,height, Bitmap.Config.ARGB_8888);
        if(result == null){
            result = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        }
        // The cropped square replaces toTransform here; the caller's bitmap is not recycled, and
        // centerCrop recycles only its own intermediate scaled copy.
        toTransform = centerCrop(toTransform, outWidth, outHeight);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, width, height);
        // The shader paints the square from the canvas origin at its own pixel size, so if the
        // output is wider or taller than the square, CLAMP repeats its last column or row over the
        // rest of the rect.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return cacheKey;
    }


    /**
     * Scales src so its shorter edge equals min(width, height), then cuts the centred square.
     * Returns null on any failure. src is never recycled here; it stays owned by the caller.
     */
    private Bitmap centerCrop(Bitmap src, int width, int height) {
        if(src == null)
            return null;
        Bitmap result = null;
        int size = Math.min(width, height);
        int w = src.getWidth();
        int h = src.getHeight();
        // If either source edge is already at or below the square size, scaling and cropping are
        // skipped: an 80x300 source for a 200x100 output (size 100) comes back unchanged.
        if(w <= size || h <= size)
            return src;
        int newWidth = size;
        int newHeight = size;
        int m = Math.max(w, h);
        int n = Math.min(w, h);
        if (w > h) {
            // The longer edge scales in proportion so the shorter edge becomes size: a 400x300
            // source with size 100 gives newWidth 400*100/300 = 133 (integer division) and
            // newHeight 100.
            newWidth = m * size / n;
        } else {
            newHeight = m * size / n;
        }

        Bitmap scale;
        try {
            scale = Bitmap.createScaledBitmap(src,newWidth,newHeight,true);
        }catch (Exception e){
            return null;
        }
        // In that example x = (133-100)/2 = 16 and y = 0, so columns 16 to 115 of the scaled
        // bitmap are kept.
        int x = (newWidth - size) / 2; //尽量保持中心，裁剪方形
        int y = (newHeight - size) / 2;
        try {
            result = Bitmap.createBitmap(scale,x, y, size, size);
            // createBitmap may hand back the scaled bitmap itself when no cropping is needed
            if(scale != null && scale != result)
                scale.recycle();
        }catch (Exception e){
            result = null;
        }

        return result;
    }


    /**
     * 生成圆角边框的ShapeDrawable
     *
     * @param cornerRadius 内圆角半径
     * @param inset 边框宽度
     * @param color 边框颜色
     */
    public static ShapeDrawable createRoundRectDrawable(float cornerRadius, float inset,
                                                        int color) {
        // 圆角图片的范围
        float[] radius = new float[8];
        float[] insets = new float[8];
        for (int i = 0; i < radius.length; i++) {
            radius[i] = cornerRadius + inset;
            insets[i] = cornerRadius;
        }
        // Each array holds an x and y radius for each of the four corners; outer corners get
        // cornerRadius plus inset, the inner hole gets cornerRadius, and the RectF insets every
        // side by the same width, so only a ring is filled.
        RoundRectShape roundRect = new RoundRectShape(radius, new RectF(inset,
                inset, inset, inset), insets);
        ShapeDrawable drawable = new ShapeDrawable(roundRect);
        drawable.getPaint().setColor(color);
        return drawable;
    }

}
