/*
 * Glide transformation that enlarges a bitmap to the requested height while keeping its aspect
 * ratio. The requested width is passed along but never read, and a bitmap already at least that
 * tall is returned as it is.
 */
package org.ixrovio.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ScaleHeightTransformation extends BitmapTransformation {


    private String cacheKey;

    public ScaleHeightTransformation(Context context, String cacheKey) {
        super(context);
        this.cacheKey = cacheKey;
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if(toTransform == null)
            return null;
        int width = outWidth;
        return scaleToHeight(toTransform, width, outHeight);
    }

    @Override
    public String getId() {
        return cacheKey;
    }


    /**
     * 按目标高度等比放大；目标高度不大于原高度时原样返回
     */
    private Bitmap scaleToHeight(Bitmap bitmap, int targetWidth, int targetHeight) {
        if(bitmap == null)
            return null;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        if(targetHeight <= height)
            return bitmap;
        float multiple = (float) targetHeight / height;
        // The width follows the same factor: a 100x50 bitmap with target height 200 has multiple
        // 4.0 and becomes 400x200; if scaling throws, null is returned.
        int newWidth = (int)(width * multiple);
        Bitmap scaled;
        try {
            scaled = Bitmap.createScaledBitmap(bitmap,newWidth, targetHeight, true);
        }catch (Exception e){
            return null;
        }
        // The source is not recycled here; its owner releases it.
        return scaled;
    }



}
