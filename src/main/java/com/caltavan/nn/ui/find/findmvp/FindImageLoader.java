/*
 * Static helpers for the find screen: converting dp to pixels, and loading a cover and an avatar
 * image with Glide into two ImageViews. Each image is resized to the given width and its own
 * height and cached on disk in all forms. Only the cover request reports back, through
 * LoadCallback, which fires whether that image succeeded or failed; the avatar load is not
 * observed.
 */
package com.caltavan.nn.ui.find.findmvp;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.utils.DensityUtils;

public class FindImageLoader {
    /**
     * Converts with the context from Niuren.getContext(), so callers need not pass one.
     */
    public static int dpToPx(float dpVal) {
        return DensityUtils.dpToPx(Niuren.getContext(), dpVal);
    }
    public static void loadImages(Context context, ImageView coverImage, ImageView avatarImage,
                                  String coverUrl, String avatarUrl, int size, float coverHeight,
                                  float avatarHeight, LoadCallback callback){
        Glide.with(context)
                .load(coverUrl)
                .fitCenter()
                .override(size, (int)coverHeight)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        callback.onLoaded();
                        // Returning false lets Glide go on with its default handling of the
                        // target; the callback is only a notification.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        callback.onLoaded();
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(coverImage);

        Glide.with(context)
                .load(avatarUrl)
                .fitCenter()
                .override(size, (int)avatarHeight)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarImage);
    }
    public interface LoadCallback{
        void onLoaded();
    }
}
