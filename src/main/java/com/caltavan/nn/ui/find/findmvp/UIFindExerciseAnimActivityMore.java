/*
 * Configures an exercise animation screen with a 48dp top bar. initTopOffset sets the offset to
 * 48dp plus the status bar height. loadTabImages sizes the visible bar image to 48dp, fills it
 * from a file in external storage, and hides the second image.
 */
package com.caltavan.nn.ui.find.findmvp;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ScreenUtils;

import java.io.File;

public class UIFindExerciseAnimActivityMore extends UiFindExerciseAnimActivity {

    @Override
    protected void initTopOffset() {
        topOffset = DensityUtils.dpToPx(this, 48) + ScreenUtils.getStatusBarHeight(this);
    }

    @Override
    protected void loadTabImages(ImageView hiddenTabBarImage, ImageView mTabBarImage) {
        ViewGroup.LayoutParams layoutParams = mTabBarImage.getLayoutParams();
        layoutParams.height = DensityUtils.dpToPx(this, 48);
        mTabBarImage.setLayoutParams(layoutParams);
        File file = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mMoreTopBarImage.0");
        // Skipping Glide's memory cache and disk cache makes each load read the file again, so a
        // file replaced on disk is shown instead of an older cached bitmap.
        Glide.with(this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mTabBarImage);
        hiddenTabBarImage.setVisibility(View.GONE);
        ViewCompat.setAlpha(hiddenTabBarImage, 0);
    }
}
