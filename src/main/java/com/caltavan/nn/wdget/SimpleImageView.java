/*
 * Shows images with rounded corners. setImageDrawable turns whatever drawable it is given into a
 * bitmap through toBitmap and wraps that bitmap in a RoundedBitmapDrawable with a 20 px corner
 * radius. Each onDraw then paints a RoundedDrawable, built from the current drawable, over the
 * normal ImageView output.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltavan.nn.wdget.drawable.RoundedDrawable;

public class SimpleImageView extends ImageView {

    public SimpleImageView(Context context) {
        super(context);
    }

    public SimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new RoundedDrawable is built on every draw from whatever getDrawable returns, which
        // after setImageDrawable is the rounded wrapper, and it covers the padded area.
        RoundedDrawable drawable = new RoundedDrawable(getResources(), getDrawable(), 20, 9, 9);
        drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawable.draw(canvas);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Bitmap bitmap = toBitmap(drawable);

        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // The bounds come from the view's size at the moment of the call. Because inset changes
        // the Rect that getBounds returns, it shrinks the drawable's own bounds in place: a 200 by
        // 200 view with no padding ends up with bounds from 9 to 191.
        roundedDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        roundedDrawable.getBounds().inset(9, 9);
        roundedDrawable.setCornerRadius(20);

        super.setImageDrawable(roundedDrawable);
    }

    /**
     * A null drawable gives null. A BitmapDrawable returns its own bitmap without copying. Others
     * are rendered at their intrinsic size (at least 1 px), and running out of memory gives null.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap created;
                    if (drawable instanceof ColorDrawable) {
                        // A ColorDrawable reports an intrinsic size of -1, so a 2x2 bitmap is
                        // enough to hold its one color.
                        created = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                    } else {
                        created = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
                    }

                    Canvas canvas = new Canvas(created);
                    // The source drawable's bounds are changed so that it fills the new bitmap
                    // before it is drawn.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = created;
                } catch (OutOfMemoryError ignored) {
                }
            }
        }

        return bitmap;
    }
}
