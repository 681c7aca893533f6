package com.caltavan.nn.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.b.DiskCacheStrategy;
import com.caltavan.nn.R;

/**
 * Static loaders with one overload per host type, a Fragment or an Activity; each pair applies the
 * same options.
 */
public class ImageLoader {


    /**
     * Load urt into image view.
     *
     * @param fragment the view with which context
     * @param target imageView the image holder
     * @param url image resource url
     */
    public static void loadImage(Fragment fragment, ImageView target, String url){
        loadImageWithPlaceholder(fragment, target, R.color.color_image_placeholder, url);
    }

    public static void loadImage(Activity activity, ImageView target, String url){
        loadImageWithPlaceholder(activity, target, R.color.color_image_placeholder, url);
    }

    /**
     * Returns without loading if the fragment has no activity. The placeholder color is resolved
     * through the fragment's resources, which needs an attached fragment.
     */
    public static void loadImageWithPlaceholder(Fragment fragment, ImageView target, int placeholderId, String url){
        if (fragment == null || fragment.getActivity() == null || target == null){
            return;
        }

        int placeholderColor = fragment.getResources().getColor(R.color.color_image_placeholder);
        Glide.a(fragment)
                .a(url)
                .a(new ColorDrawable(placeholderColor))
                .a(DiskCacheStrategy.ALL)
                .g()
                .a(target);
    }

    public static void loadImageWithPlaceholder(Activity activity, ImageView target, int placeholderId, String url){
        if (activity == null || target == null){
            return;
        }

        // isDestroyed exists only from API 17; on older devices this check is skipped and the load
        // goes ahead.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
            return;
        }

        Glide.a(activity)
                .a(url)
                .d(placeholderId)
                .a(DiskCacheStrategy.ALL)
                .g()
                .a(target);
    }



    /**
     * Load urt into circle image view.
     *
     * @param fragment the view with which context
     * @param target imageView the circle image target(note: imageView ScaleType must be FIT_XY)
     * @param url image resource url
     */
    public static void loadCircleImage(Fragment fragment, ImageView target, String url){
        // FIT_XY is set on the caller's view before loading, as the circle result requires, and
        // stays set afterwards.
        if (target.getScaleType() != ImageView.ScaleType.FIT_XY){
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // Nothing here guards against null; target is dereferenced first, so callers must pass a
        // non-null target and an attached fragment.
        Glide.a(fragment)
                .a(url)
                .a(DiskCacheStrategy.RESULT)
                .d(R.drawable.shape_placeholder_circle)
                .g()
                .a(new d.a.a.a.d_2(fragment.getActivity()))
                .a(target);
    }

    public static void loadCircleImage(Activity activity, ImageView target, String url){
        if (target.getScaleType() != ImageView.ScaleType.FIT_XY){
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Glide.a(activity)
                .a(url)
                .a(DiskCacheStrategy.RESULT)
                .d(R.drawable.shape_placeholder_circle)
                .a(new d.a.a.a.d_2(activity))
                .a(target);
    }






    /**
     * Load urt with rounded corners into image view.
     *
     * @param fragment the view with which context
     * @param target imageView the corner image target(note: imageView ScaleType must be FIT_XY when corner visible)
     * @param url image resource url
     * @param cornerDp the radius of corner
     */
    public static void loadRoundedImage(Fragment fragment, ImageView target, String url, int cornerDp){
        // Same FIT_XY rule and non-null preconditions as loadCircleImage.
        if (target.getScaleType() != ImageView.ScaleType.FIT_XY){
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Glide.a(fragment)
                .a(url)
                .a(DiskCacheStrategy.RESULT)
                .d(R.drawable.shape_placeholder_corner)
                .a(new d.a.a.a.j(fragment.getActivity(), cornerDp, 0))
                .a(target);
    }

    public static void loadRoundedImage(Activity activity, ImageView target, String url, int cornerDp){
        if (target.getScaleType() != ImageView.ScaleType.FIT_XY){
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Glide.a(activity)
                .a(url)
                .a(DiskCacheStrategy.RESULT)
                .d(R.drawable.shape_placeholder_corner)
                .a(new d.a.a.a.j(activity, cornerDp, 0))
                .a(target);
    }



    /**
     * Pause and resume act on every request of this host; a pause must be followed by a resume, or
     * pending loads stay stopped.
     */
    public static void resumeRequests(Fragment fragment) {
        Glide.a(fragment).c();
    }

    public static void pauseRequests(Fragment fragment) {
        Glide.a(fragment).e();
    }

    public static void resumeRequests(Activity activity) {
        Glide.a(activity).c();
    }

    public static void pauseRequests(Activity activity) {
         Glide.a(activity).e();
    }

}
