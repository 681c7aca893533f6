/*
 * Paints the view's image clipped to a circle. Each setImage override stores a Bitmap of the new
 * image and rebuilds a clamped BitmapShader and an anti-aliased Paint from it. onDraw rescales the
 * shader to the view and fills a centred circle without calling super, so the normal image drawing
 * is replaced and nothing is painted while no usable bitmap is held.
 */
package com.caltavan.nn.im.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleImageView extends AppCompatImageView {

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int DEFAULT_BORDER_WIDTH = 2;
    private Bitmap bitmap;
    private Paint paint;
    private BitmapShader shader;

    public CircleImageView(Context context, AttributeSet set) {
        super(context, set);
        initShader();
    }

    @Override protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override protected void onDraw( Canvas canvas ) {
        // paint is created only together with shader, so it is non-null past this check.
        if (bitmap == null || shader == null) return;
        // Skipped because updateShaderMatrix divides by the bitmap width.
        if (bitmap.getHeight() == 0 || bitmap.getWidth() == 0) return;
        updateShaderMatrix();
        paint.setShader(shader);
        // The radius is half the shorter side: a 200 x 100 view gets centre (100, 50) and radius
        // 50.
        canvas.drawCircle(
                getWidth() / 2f,
                getHeight() / 2f,
                Math.min(getWidth() / 2f, getHeight() / 2f),
                paint
        );
    }

    private void initShader() {
        // A null bitmap rebuilds nothing; CLAMP repeats edge pixels beyond the bitmap's bounds.
        if (bitmap != null) {
            shader = new BitmapShader(
                    bitmap,
                    Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP
            );
            paint = new Paint();
            paint.setAntiAlias(true);
        }
    }

    @Override public void setImageBitmap( Bitmap bm ) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        initShader();
    }

    @Override public void setImageDrawable( Drawable drawable ) {
        super.setImageDrawable(drawable);
        this.bitmap = toBitmap(drawable);
        initShader();
    }

    @Override public void setImageResource( @DrawableRes int resId ) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        initShader();
    }

    @Override public void setImageURI( Uri uri ) {
        super.setImageURI(uri);
        // A null URI clears the bitmap, so onDraw then paints nothing.
        bitmap = uri != null ? toBitmap(getDrawable()) : null;
        initShader();
    }

    /**
     * A BitmapDrawable gives its own bitmap; other drawables are drawn onto a new ARGB_8888
     * bitmap, 2 x 2 for a ColorDrawable and the intrinsic size otherwise. createBitmap throws for
     * a size of zero or less, such as an intrinsic size of -1; the exception is printed and null
     * is returned.
     */
    private Bitmap toBitmap( Drawable drawable ) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ( ( BitmapDrawable ) drawable ).getBitmap();
            } else {
                try {
                    Bitmap created;
                    if (drawable instanceof ColorDrawable) {
                        created = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                    } else {
                        created = Bitmap.createBitmap(
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(),
                                BITMAP_CONFIG
                        );
                    }
                    Canvas canvas = new Canvas(created);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = created;
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * The scale comes from the bitmap width alone and applies to both axes: a 400-pixel-wide
     * bitmap in a 100 x 150 view gives dimen 100 and scale 0.25.
     */
    private void updateShaderMatrix() {
        if (bitmap == null) return;
        int dimen = Math.min(getWidth(), getHeight());
        if (dimen == 0) return;
        if (dimen != bitmap.getWidth() || dimen != bitmap.getHeight()) {
            Matrix matrix = new Matrix();
            float scale = dimen / ( float ) bitmap.getWidth();
            matrix.setScale(scale, scale);
            shader.setLocalMatrix(matrix);
        }
    }
}
