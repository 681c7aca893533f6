package org.ixrovio.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 自定义CropSquareTransformation
 */
public class CropSquareTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;
    private int width;
    private int height;

    public CropSquareTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropSquareTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // The width and height locals hold the offsets of the centred square, not its size. A
        // 400x300 source gives width 50 and height 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;

        // ARGB_8888 is used when the source reports no config.
        Config config =
                source.getConfig() != null ? source.getConfig() : Config.ARGB_8888;
        Bitmap bitmap = bitmapPool.get(width, height, config);
        if (bitmap == null) {
            // This copies the size x size region that starts at the centring offsets.
            bitmap = Bitmap.createBitmap(source, width, height, size, size);
        }

        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // The width and height fields are not set by transform, so the id always reads 0 and 0.
        return "CropSquareTransformation(width=" + width + ", height=" + height + ")";
    }
}
