package org.ixrovio.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ShadowTransformation extends BitmapTransformation {


    private String cacheKey;

    public ShadowTransformation(Context context, String cacheKey) {
        super(context);
        this.cacheKey = cacheKey;
    }

    public ShadowTransformation(BitmapPool bitmapPool, String cacheKey) {
        super(bitmapPool);
        this.cacheKey = cacheKey;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if(toTransform == null)
            return null;
        return addShadow(toTransform.copy(Bitmap.Config.ARGB_8888, false));
    }

    @Override
    public String getId() {
        // The prefix makes this id differ from a bare cacheKey used by another transformation.
        return "shadow" + cacheKey;
    }


    /**
     * Return a bitmap with a shadow around the given bitmap image,
     * drawn over its blurred alpha. The given bitmap is recycled.
     *
     * @return Bitmap
     */
    public static Bitmap addShadow(final Bitmap org) {
        // The blur and shadow layer soften the extracted alpha. setAlpha(50) also dims the image
        // drawn with this paint.
        BlurMaskFilter blurFilter = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
        Paint shadowPaint = new Paint();
        shadowPaint.setAlpha(50);
        shadowPaint.setShadowLayer(2, 3, 3, 0x80B4B4B4);
        shadowPaint.setMaskFilter(blurFilter);
        int[] offsetXY = new int[2];
        // extractAlpha returns an alpha-only bitmap.
        Bitmap dest = org.extractAlpha(shadowPaint, offsetXY);

        // The alpha-only result is copied into a mutable ARGB_8888 bitmap so that a Canvas can
        // draw on it.
        dest = dest.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(dest);
        c.drawBitmap(org, 0, 0, shadowPaint);
        // org is recycled after drawing, so transform passes in a copy of toTransform rather than
        // the pool-owned bitmap.
        if (!org.isRecycled()) {
            org.recycle();
        }
        return dest;
    }


}
