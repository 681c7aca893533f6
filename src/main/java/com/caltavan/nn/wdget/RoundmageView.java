/*
 * An image view that shows bitmaps with rounded corners by wrapping each bitmap given to
 * setImageBitmap in an anti-aliased RoundedBitmapDrawable with a corner radius of 8 dp.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.caltavan.nn.utils.DensityUtils;

public class RoundmageView extends AppCompatImageView {
    public RoundmageView(Context context) {
        super(context);
    }

    public RoundmageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundmageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Only bitmaps passed through this method are rounded; the wrapped drawable goes straight
        // to super.setImageDrawable.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(),bm);
        drawable.getPaint().setAntiAlias(true);
        drawable.setCornerRadius(DensityUtils.dpToPx(getContext(),8f));
        super.setImageDrawable(drawable);
    }
}
