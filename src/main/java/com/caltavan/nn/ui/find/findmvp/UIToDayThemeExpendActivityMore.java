/*
 * Variant of the expanded theme screen that uses a 48 dp top offset, its own top bar image and a
 * hidden tab bar. Both overrides run inside the parent's onCreate: initTopOffset before the intent
 * data is read, and loadImages after the expand animation has been started.
 */
package com.caltavan.nn.ui.find.findmvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ScreenUtils;

import java.io.File;

public class UIToDayThemeExpendActivityMore extends UIToDayThemeExpendActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopOffset() {
        // Example: 144 px at density 3 plus a 72 px status bar gives 216.
        topOffset = DensityUtils.dpToPx(this, 48) + ScreenUtils.getStatusBarHeight(this);
    }

    @Override
    protected void loadImages() {
        ViewGroup.LayoutParams layoutParams = topBarImage.getLayoutParams();
        // The image height matches the 48 dp part of topOffset.
        layoutParams.height = DensityUtils.dpToPx(this, 48);
        topBarImage.setLayoutParams(layoutParams);
        File file = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mMoreTopBarImage.0");
        Glide.with(this)
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(topBarImage);
        // GONE and zero alpha keep the bar invisible, even though the parent still animates its
        // translation.
        tabBar.setVisibility(View.GONE);
        ViewCompat.setAlpha(tabBar, 0);
    }
}
