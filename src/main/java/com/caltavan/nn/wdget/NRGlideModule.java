/*
 * A Glide module with one setting: Glide's ViewTarget keeps its request under the R.id.source key
 * on each view. registerComponents adds no components.
 */
package com.caltavan.nn.wdget;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.caltavan.nn.R;

public class NRGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 给Glide的ViewTarget指定tag id，避免覆盖View自身的tag
        ViewTarget.setTagId(R.id.source);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
