/*
 * Glide transformation that draws the source bitmap into an output of the requested size with
 * rounded corners, through a clamped BitmapShader. The source is painted at its own scale from the
 * top-left corner, neither scaled nor cropped first, so the rounded rect spans the output size
 * rather than the source size. getId returns the caller's cache key.
 */
package org.ixrovio.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {
    private float radius = 0f;
    private String cacheKey;

    /**
     * @param cacheKey 缓存
     * @param radius 圆角弧度
     */
    public RoundedCornersTransformation(Context context, String cacheKey, int radius) {
        super(context);
        this.cacheKey = cacheKey;
        this.radius = radius;
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if(toTransform == null)
            return null;
        int width = outWidth;
        int height = outHeight;
        // RGB_565 stores no alpha, so the area outside the rounded rect cannot be transparent; it
        // keeps whatever the output bitmap already held.
        Bitmap bitmap = pool.get(width,height, Bitmap.Config.RGB_565);
        if(bitmap == null)
            bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, width, height);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        return cacheKey;
    }
    /**
     * 重新设置图片大小
     */
    private Bitmap resize(Bitmap input, int newWidth, int newHeight) {
        if(input == null){
            return null;
        } else {
            int origHeight = input.getHeight();
            int origWidth = input.getWidth();
            Matrix m = new Matrix();
            // Separate factors give exactly newWidth by newHeight, so the aspect ratio is not
            // kept: 200x100 to 100x100 gives scaleX 0.5 and scaleY 1.0.
            float scaleX = (float) newWidth / (float) origWidth;
            float scaleY = (float) newHeight / (float) origHeight;
            m.postScale(scaleX, scaleY);
            Bitmap scaled = Bitmap.createBitmap(input, 0, 0, origWidth, origHeight, m, false);

            // The input is recycled once the scaled copy exists, so callers must not use it after
            // this call.
            if (!input.isRecycled()) {
                input.recycle();
            }
            return scaled;
        }
    }
}
