/*
 * Offers static helpers for picking images: reading the newest image paths from MediaStore,
 * loading an image with Glide and then resizing the ImageView so one side follows the image's
 * aspect ratio, and building fade-in or no-op animators for those loads. Both load methods skip
 * the memory cache, keep the source on disk and resize inside a RequestListener, returning false
 * so Glide still sets the image and runs the animator.
 */
package com.caltavan.nn.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 图片选择框架
 * 图片 工具
 */
public class GalleryImageUtils {

    /**
     * 返回设备内最新的N张图片
     * @param count  图片数量
     * @return  文件列表
     */
    public static List<String> getRecentImagePaths(Context context, int count){
        Cursor mCursor = null;
        int index = 0;
        List<String> list = new ArrayList<String>();
        try {
            String[] columns = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_TAKEN};
            String orderBy = MediaStore.Images.Media._ID+" DESC";
            mCursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,orderBy);
            while (mCursor.moveToNext()) {
                // Rows arrive newest first because the query sorts by _ID descending. index counts
                // rows visited, not paths kept, so a row whose file is gone still uses up one of
                // count: with count 3 and the second file missing, the list holds 2 paths. A count
                // of 0 or less still lets the first row through before the check breaks the loop.
                index++;
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                File file = new File(path);
                if (file.exists()) {
                    list.add(path);
                }
                if (index >= count) {
                    break;
                }
            }
        } catch (Exception e) {
            // A null cursor or a missing column lands here; the error is logged and the paths
            // gathered so far, possibly none, are returned.
            NiuLogger.errorWithMessage(e, e.getMessage());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return list;
    }




    /**
     * 加载图片调整图片高度到控件的宽度
     */
    public static void loadImageAdjustHeight(Context context, String uri, final ImageView imageView, ViewPropertyAnimation.Animator listener){
        // Decoding as a Bitmap gives the pixel width and height used in onResourceReady.
        Glide.with(context).load(uri).asBitmap()
                .animate(listener).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                if (imageView != null){
                    android.view.ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    // E.g. measured width 1080 with 20 px padding on each side leaves 1040; a
                    // 520x300 bitmap scales by 2.0 to 600, and the layout height becomes 600 plus
                    // vertical padding. A view not yet measured reads width 0, so the height
                    // shrinks to the padding alone.
                    int vw = imageView.getMeasuredWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                    float scale = (float) vw / (float) resource.getWidth();
                    int vh = Math.round(resource.getHeight() * scale);
                    lp.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                    imageView.setLayoutParams(lp);
                }

                return false;
            }
        }).into(imageView);
    }


    /**
     * 加载图片调整图片宽度到控件的高度
     */
    public static void loadImageAdjustWidth(Fragment fragment, String uri, final ImageView imageView, ViewPropertyAnimation.Animator listener){

        // This variant loads a GlideDrawable tied to the fragment's lifecycle, so sizes come from
        // the drawable's intrinsic dimensions.
        Glide.with(fragment).load(uri).animate(listener)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (imageView != null) {
                    // FIT_XY stretches the drawable to exactly the new bounds, so the computed
                    // width is the width shown.
                    if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY){
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    android.view.ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    // E.g. content height 600 and a 300x200 drawable give scale 3.0, a width of
                    // 900, and a layout width of 900 plus horizontal padding.
                    int vh = imageView.getMeasuredHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
                    float scale = (float) vh / (float) resource.getIntrinsicHeight();
                    int vw = Math.round(resource.getIntrinsicWidth() * scale);

                    lp.width = vw + + imageView.getPaddingLeft() + imageView.getPaddingRight();
                    imageView.setLayoutParams(lp);
                }
                return false;
            }
        }).into(imageView);

    }




    /**
     * 创建动画
     */
    public static ViewPropertyAnimation.Animator createFadeInListener(){
        return new ViewPropertyAnimation.Animator() {
            @Override
            public void animate(View view) {
                // Animates the target view's alpha from 0 to 1 over 200 ms.
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "alpha",0f, 1f);
                animation.setDuration(200).start();
            }
        };
    }

    /**
     * 创建空对象
     */
    public static ViewPropertyAnimation.Animator createEmptyListener(){
        // Supplies an animator for the load methods that leaves the view unchanged.
        return new ViewPropertyAnimation.Animator() {
            @Override
            public void animate(View view) {
            }
        };
    }



}
