/*
 * Shows a top bar version of the parent expand fragment with a header that is the status bar
 * height plus a 48dp bar. The background is a fixed image file from external storage, loaded
 * through Glide with both caches off. The fade view is hidden. launchTopBar adds this fragment
 * over the activity's content view and passes the target class name in the argument bundle. The
 * two overrides replace hooks declared in the parent class.
 */
package com.caltavan.nn.ui.find.findmvp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.DensityUtils;

import java.io.File;

public class FindTopBarFragment extends ClubFindExpandFragment {

    @Override
    protected void computeHeaderHeight() {
        //状态栏的高度+标头的高度
        //偏移的高度
        int offset = ScreenUtils.getStatusBarHeight(getContext());
        //标头的高度
        int barHeight =  DensityUtils.dpToPx(getContext(),48.0f);
        // Example: a 72px status bar plus 48dp at density 3.0 (144px) gives headerHeight 216px.
        // headerHeight is a field inherited from the parent.
        headerHeight = offset+barHeight;
    }

    /**
     * 启动Fragment
     *
     * @param activity
     * @param clazz
     * @param arg
     */
    public static void launchTopBar(FragmentActivity activity, Class<? extends BaseFragment> clazz, Bundle arg) {
        // arg must not be null, because it is written to before use. The caller's Bundle is
        // changed in place and becomes the new fragment's arguments, with the name of clazz stored
        // under this key.
        arg.putString("UIFind3ExpandActivity", clazz .getName());
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state. The catch is that the transaction can be lost if the activity is later restored.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, Fragment.instantiate(activity, FindTopBarFragment.class.getName(), arg))
                .commitAllowingStateLoss();
    }

    /**
     * 加载背景图片并隐藏fadeView
     *
     * @param fadeView
     * @param backgroundView
     */
    @Override
    protected void loadBackgroundImages(ImageView fadeView, ImageView backgroundView) {
        //设置背景的高度
        ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
        //高度
        params.height = DensityUtils.dpToPx(getContext(),48.0f);
        // setLayoutParams makes the new 48dp height take effect, without the status bar offset.
        // The image is then loaded with memory and disk caching skipped, so each call decodes the
        // current contents of the file.
        backgroundView.setLayoutParams(params);
        //获取到位图
        File file = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(),"mMoreTopBarImage.0");
        // 直接设置为背景
        Glide.with(this).load(file).skipMemoryCache(true)
                .placeholder(R.color.translucent)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(backgroundView);
        //隐藏fadeView
        fadeView.setVisibility(View.GONE);
        // Both GONE and zero alpha are set, so the fade view also draws nothing if its visibility
        // is later set back to visible.
        ViewCompat.setAlpha(fadeView, 0);
    }
}
