/*
 * Wraps Glide loads into ImageViews for fragments and activities: plain loads with a placeholder,
 * circle-cropped loads and rounded-corner loads, plus pausing and resuming a host's requests. Each
 * Fragment method has an Activity counterpart, and Glide.with binds the request to that host.
 * Plain loads cache both source and result on disk and skip the appear animation, while circle and
 * rounded loads cache only the transformed result and force the view's scale type to FIT_XY first.
 */
package com.caltavan.nn.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;

import org.ixrovio.transform.CropCircleTransformation;
import org.ixrovio.transform.RoundedCornersTransformation;

public class ImageLoader {


    /**
     * Load urt into image view.
     *
     * @param fragment the view with which context
     * @param target imageView the image holder
     * @param url image resource url
     */
    public static void loadImage(Fragment fragment, ImageView target, String url){
        // Both plain overloads use the shared placeholder color resource.
        loadImageWithPlaceholder(fragment, target, R.color.color_image_placeholder, url);
    }

    public static void loadImage(Activity activity, ImageView target, String url){
        loadImageWithPlaceholder(activity, target, R.color.color_image_placeholder, url);
    }

    public static void loadImageWithPlaceholder(Fragment fragment, ImageView target, int placeholderId, String url){
        // Returns without loading when the fragment is missing or no longer attached to an
        // activity, or when there is no view to load into.
        if (fragment == null || fragment.getActivity() == null || target == null){
            return;
        }

        // The placeholder is a solid ColorDrawable resolved from the color resource through the
        // fragment's resources.
        int placeholderColor = fragment.getResources().getColor(R.color.color_image_placeholder);
        Glide.with(fragment)
                .load(url)
                .placeholder(new ColorDrawable(placeholderColor))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(target);
    }

    public static void loadImageWithPlaceholder(Activity activity, ImageView target, int placeholderId, String url){
        if (activity == null || target == null){
            return;
        }

        // A destroyed activity is skipped; isDestroyed exists only from API 17, so older devices
        // go straight to the load without this check.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
            return;
        }

        Glide.with(activity)
                .load(url)
                .placeholder(placeholderId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(target);
    }



    /**
     * Load urt into circle image view.
     *
     * @param fragment the view with which context
     * @param target imageView the circle image target(note: imageView ScaleType must be FIT_XY)
     * @param url image resource url
     */
    public static void loadCircleImage(Fragment fragment, ImageView target, String url){
        // FIT_XY is set before the load so the transformed bitmap is stretched to the view's
        // bounds rather than placed by another scale type.
        if (target.getScaleType() != ImageView.ScaleType.FIT_XY){
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Glide.with(fragment)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.shape_placeholder_circle)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(fragment.getActivity()))
                .into(target);
    }

    public static void loadCircleImage(Activity activity, ImageView target, String url){
        if (target.getScaleType() != ImageView.ScaleType.FIT_XY){
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // Unlike the fragment overload, this one does not call dontAnimate, so Glide's default
        // animation applies.
        Glide.with(activity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.shape_placeholder_circle)
                .bitmapTransform(new CropCircleTransformation(activity))
                .into(target);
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
        if (target.getScaleType() != ImageView.ScaleType.FIT_XY){
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Glide.with(fragment)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.shape_placeholder_corner)
                .bitmapTransform(new RoundedCornersTransformation(fragment.getActivity(), "rounded_" + cornerDp, cornerDp))
                .into(target);
    }

    public static void loadRoundedImage(Activity activity, ImageView target, String url, int cornerDp){
        if (target.getScaleType() != ImageView.ScaleType.FIT_XY){
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Glide.with(activity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.shape_placeholder_corner)
                .bitmapTransform(new RoundedCornersTransformation(activity, "rounded_" + cornerDp, cornerDp))
                .into(target);
    }



    public static void resumeRequests(Fragment fragment) {
        // Resumes requests held back by pauseRequests for the same fragment.
        Glide.with(fragment).resumeRequests();
    }

    public static void pauseRequests(Fragment fragment) {
        // Holds back requests for this fragment's RequestManager until resumeRequests is called.
        Glide.with(fragment).pauseRequests();
    }

    public static void resumeRequests(Activity activity) {
        Glide.with(activity).resumeRequests();
    }

    public static void pauseRequests(Activity activity) {
         Glide.with(activity).pauseRequests();
    }

}
