/*
 * Glide transformation that cuts the centred square out of the source bitmap and paints it as a
 * circle. The output is size by size, where size is the shorter source edge, so outWidth and
 * outHeight play no part. The result bitmap comes from the BitmapPool when one fits and is
 * returned wrapped in a BitmapResource tied to that same pool.
 */
package org.ixrovio.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap pooled = bitmapPool.get(size, size, Config.ARGB_8888);
        if (pooled == null) {
            pooled = Bitmap.createBitmap(size, size, Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(pooled);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(
                source,
                TileMode.CLAMP,
                TileMode.CLAMP);
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            // Shifting the shader puts the centred square at the canvas origin: a 400x300 source
            // has size 300 and x 50, so source columns 50 to 349 fill the canvas.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return BitmapResource.obtain(pooled, bitmapPool);
    }

    @Override
    public String getId() {
        // A fixed id with no parameters, matching an output that depends only on the source
        // bitmap.
        return "CropCircleTransformation()";
    }
}
