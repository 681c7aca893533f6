/*
 * Mirrors FindTopBarFragment on a different parent class. The header height is the status bar plus
 * a 48dp bar. The bar background comes from a fixed file in external storage and is loaded with
 * Glide caching off. launchTopBar adds this fragment over the activity's content view. Here the
 * image goes in without a placeholder and with Glide's default animation, and the fade view is
 * hidden.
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
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.DensityUtils;

import java.io.File;

public class FindTopBarImageFragment extends UIFindExpandFragment {

    /**
     * 初始化高度
     */
    @Override
    protected void initHeaderHeight() {
        //状态栏的高度+标头的高度
        //偏移的高度
        int offset = ScreenUtils.getStatusBarHeight(getContext());
        //标头的高度
        int barHeight =  DensityUtils.dpToPx(getContext(),48.0f);
        // Example: a 63px status bar plus 48dp at density 2.0 (96px) gives headerHeight 159px.
        headerHeight = offset+barHeight;
    }

    /**
     * 启动Fragment
     *  @param activity
     * @param clazz
     * @param arg
     */
    public static void launchTopBar(FragmentActivity activity, Class<? extends BaseFragment> clazz, Bundle arg) {
        // The caller's Bundle must be non-null. It is changed in place and becomes this fragment's
        // arguments, with the target class name under this key.
        arg.putString("UIFind3ExpandActivity", clazz.getName());
        // commitAllowingStateLoss still commits after onSaveInstanceState, so the add can be
        // dropped if the activity is recreated from saved state.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, Fragment.instantiate(activity, FindTopBarImageFragment.class.getName(), arg))
                .commitAllowingStateLoss();
    }

    /**
     * 加载顶栏背景图片
     *
     * @param fadeView
     * @param backgroundView
     */
    @Override
    protected void loadBlurImages(ImageView fadeView, ImageView backgroundView) {
        //设置背景的高度
        ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
        //高度
        params.height = DensityUtils.dpToPx(getContext(),48.0f);
        // The layout height is pinned to the 48dp bar height, not to headerHeight.
        backgroundView.setLayoutParams(params);
        // Skipping both caches makes each load read the file again, so a replaced image file shows
        // on the next call.
        File file = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(),"mMoreTopBarImage.0");
        //绑定背景图片
        Glide.with(this)
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE) //禁用磁盘缓存
                .into(backgroundView);
        //隐藏fadeView
        fadeView.setVisibility(View.GONE);
        // Zero alpha plus GONE keeps the fade view invisible even if a later call makes it visible
        // again.
        ViewCompat.setAlpha(fadeView, 0);
    }

}
