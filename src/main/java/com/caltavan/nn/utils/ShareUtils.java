/*
 * Static helpers that either turn views of a post or club screen into one JPEG share image and
 * hand it to ShareHelper, or share a post as a link through ShareDispatcher. The image paths
 * capture views into RGB_565 bitmaps with captureView or captureRecycler, join them with
 * stackVertically or stackWithOverlap, and add a bottom banner scaled to the same width. Each
 * intermediate bitmap is recycled once it has been drawn into the next, and the result goes to
 * saveAndShareClub or saveAndSharePost. Those methods write shearImage.jpg on a Bolts background
 * task and share it from a continuation only when the write succeeded and the fragment or activity
 * can still be used.
 */
package com.caltavan.nn.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.PostUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

public class ShareUtils {

    /**
     * Shares the view as a club image with a new, empty Club, so ShareHelper receives whatever id
     * a fresh Club holds.
     */
    public static void shareViewInFragment(SHARE_MEDIA share_media, View mScrollView, Fragment mFragment) {
        shareClubImage(share_media, mScrollView, mFragment, new Club());
    }

    /**
     * Puts the header view on top, a strip of the list as tall as its first row below it, and the
     * banner overlapped at the bottom. No try block surrounds the work, so a failure during
     * capture or decoding reaches the caller.
     */
    public static void shareRecyclerPost(Post post,
                                         SHARE_MEDIA share_media,
                                         RecyclerView viewHold,
                                         View mScrollView,
                                         Activity mFragment) {
        Resources resources = mFragment.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap first = captureView(mScrollView);
        Bitmap second = captureRecycler(viewHold);
        // An empty list gives a null second bitmap. The copy keeps tmp separate from first, which
        // is recycled on the next line, and recycleBitmap ignores the null second.
        Bitmap tmp = second == null ? first.copy(Bitmap.Config.RGB_565, false) : stackWithOverlap(first, second, 0);
        recycleBitmap(first);
        recycleBitmap(second);
        Bitmap third = BitmapFactory.decodeResource
                (resources, R.drawable.shear_icon_bottom1, options);
        Bitmap scaled = scaleToWidth(third, tmp.getWidth());
        recycleBitmap(third);
        Bitmap root = stackWithOverlap(tmp, scaled, 100);
        recycleBitmap(tmp);
        recycleBitmap(scaled);
        saveAndSharePost(share_media, root, post, mFragment);

    }

    /**
     * Builds the same layout as shareRecyclerPost, but inside a try block. Any exception ends the
     * method with nothing shared and no message, including the NullPointerException from
     * stackWithOverlap when an empty list makes captureRecycler return null.
     */
    public static void shareViewRecyclerPost(Post post,
                                             SHARE_MEDIA share_media,
                                             View topView,
                                             RecyclerView recyclerView,
                                             Activity activity) {

        try {
            Resources resources = activity.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;

            Bitmap firstBitmap = captureView(topView);
            // scaledBitmap starts as firstBitmap only so its width can be read, and it is replaced
            // by the scaled banner before anything is recycled.
            Bitmap scaledBitmap = firstBitmap;
            Bitmap footer = BitmapFactory.decodeResource
                    (resources, R.drawable.shear_icon_bottom1, options);
            Bitmap tagBitmap = captureRecycler(recyclerView);

            scaledBitmap = scaleToWidth(footer, scaledBitmap.getWidth());
            recycleBitmap(footer);
            Bitmap tmpBitamp = stackWithOverlap(firstBitmap, tagBitmap, 0);
            Bitmap resultBitmap = stackWithOverlap(tmpBitamp, scaledBitmap, 100);
            recycleBitmap(tmpBitamp);
            recycleBitmap(firstBitmap);
            recycleBitmap(tagBitmap);
            recycleBitmap(scaledBitmap);
            saveAndSharePost(share_media, resultBitmap, post, activity);
        } catch (Exception e) {

        } finally {
            // Runs whether sharing succeeded or failed.
            recyclerView.setScrollBarFadeDuration(250);
        }
    }

    /**
     * 俱乐部分享
     */
    public static void shareClubView(SHARE_MEDIA share_media, View mScrollView, Fragment fragment, Club club) {
        // Uses the second banner resource, scaled to the capture's width, drawn onto a bitmap of
        // the same size pre-filled with white, and joined below the capture with no overlap.
        try {
            Resources resources = fragment.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            Bitmap icon = BitmapFactory.decodeResource(resources, R.drawable.shear_icon_bottom2, options);
            Bitmap scrollBitmap = captureView(mScrollView);
            Bitmap scaledIcon = scaleToWidth(icon, scrollBitmap.getWidth());
            recycleBitmap(icon);
            Bitmap bottomIcon = Bitmap.createBitmap(scaledIcon.getWidth(), scaledIcon.getHeight(), Bitmap.Config.RGB_565);
            bottomIcon.eraseColor(Color.parseColor("#FFFFFF"));
            Canvas canvas = new Canvas(bottomIcon);
            Paint paint = new Paint();
            canvas.drawBitmap(scaledIcon, 0, 0, paint);

            Bitmap root = stackVertically(scrollBitmap, bottomIcon);
            recycleBitmap(bottomIcon);
            recycleBitmap(scrollBitmap);
            recycleBitmap(scaledIcon);
            // These views are made visible only after captureView has run, so the image shows them
            // in the state they had before this call; if either id is missing, the resulting
            // exception shows the failure toast instead of sharing.
            mScrollView.findViewById(R.id.events).setVisibility(View.VISIBLE);
            mScrollView.findViewById(R.id.event_title).setVisibility(View.VISIBLE);
            saveAndShareClub(share_media, root, club, fragment);
        } catch (Exception e) {
            ToastUtils.makeText(fragment.getContext(), "分享失败").show();
        }
    }

    /**
     * Overlaps the first banner onto the bottom of the capture; any exception, such as a view of
     * zero size, ends in the failure toast.
     */
    public static void shareClubImage(SHARE_MEDIA share_media, View mScrollView, Fragment fragment, Club club) {
        try {
            Resources resources = fragment.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            Bitmap icon = BitmapFactory.decodeResource(resources, R.drawable.shear_icon_bottom1, options);
            Bitmap scrollBitmap = captureView(mScrollView);
            Bitmap scaledIcon = scaleToWidth(icon, scrollBitmap.getWidth());
            Bitmap root = stackWithOverlap(scrollBitmap, scaledIcon, 100);
            recycleBitmap(icon);
            recycleBitmap(scrollBitmap);
            recycleBitmap(scaledIcon);
            saveAndShareClub(share_media, root, club, fragment);
        } catch (Exception e) {
            ToastUtils.makeText(fragment.getContext(), "分享失败").show();
        }
    }

    /**
     * Shares a link rather than an image. A null post does nothing, only the first image URL is
     * sent, and a post without a club sends the id of a new, empty Club.
     */
    public static void sharePost(Activity activity, Post mPost, SHARE_MEDIA share_media) {
        if (null != mPost) {
            String title = mPost.getName();
            String content = mPost.getContent();

            List<String> img_url = PostUtils.getImageUrls(mPost);
            String img_urls = null;
            if (img_url != null && img_url.size() > 0) {
                img_urls = img_url.get(0);
            }
            String linkUrl = mPost.getShareUrl();
            Club club = mPost.getClub();
            if (club == null) {
                club = new Club();
            }
            ShareDispatcher.create(activity)
                    .setClubId(club.getId())
                    .share(share_media, title, content, img_urls, linkUrl);


        }

    }


    /**
     * Does nothing unless both views are non-null; unlike the other image paths, the banner is
     * joined with no overlap and no try block surrounds the work.
     */
    public static void shareTwoViews(Fragment mFragment, View scrollView, View recyclerView, SHARE_MEDIA shareMedia, Club club) {
        Bitmap first = null;
        Bitmap second = null;
        Bitmap third = null;
        if (scrollView != null && recyclerView != null) {
            first = captureView(scrollView);
            second = captureView(recyclerView);
            Bitmap secondTmp = stackVertically(first, second);
            recycleBitmap(first);
            recycleBitmap(second);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            third = BitmapFactory.decodeResource(mFragment.getResources(), R.drawable.shear_icon_bottom1, options);
            Bitmap scaled = scaleToWidth(third, secondTmp.getWidth());
            Bitmap root = stackVertically(secondTmp, scaled);
            recycleBitmap(secondTmp);
            recycleBitmap(third);
            recycleBitmap(scaled);
            saveAndShareClub(shareMedia, root, club, mFragment);
        }
    }

    /**
     * Draws whatever is currently laid out, clipped to the first child's height and with no white
     * fill. An empty list has no child 0 and gives null.
     */
    private static Bitmap captureRecycler(RecyclerView recyclerView) {
        Bitmap resultBitmap;
        // A null list leads to a request for a 0 by 0 bitmap; only a list with no children returns
        // null.
        if (recyclerView == null) {
            resultBitmap = Bitmap.createBitmap(0, 0, Bitmap.Config.RGB_565);
        } else if (recyclerView.getChildCount() == 0) {
            resultBitmap = null;
        } else {
            // The height comes from child 0 alone, so only the top strip of the list, as tall as
            // its first row, fits into the bitmap.
            int height = recyclerView.getChildAt(0).getHeight();
            resultBitmap = Bitmap.createBitmap(recyclerView.getWidth(),
                    height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(resultBitmap);
            recyclerView.draw(canvas);
        }
        return resultBitmap;
    }

    private static Bitmap captureView(View view) {
        Bitmap bitmap;
        if (view == null) {
            // A null view leads to a request for a 0 by 0 bitmap instead of any drawing.
            bitmap = Bitmap.createBitmap(0, 0, Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            view.draw(canvas);
        }
        return bitmap;
    }


    /**
     * A gap of 0 means plain stacking with no overlap.
     */
    private static Bitmap stackVertically(Bitmap top, Bitmap bottom) {
        return stackWithOverlap(top, bottom, 0);
    }

    /**
     * 图片重叠拼接
     *
     * @param top    上图
     * @param bottom 下图
     * @param gap    为 100 时下图上移 8dp 重叠绘制
     */
    private static Bitmap stackWithOverlap(Bitmap top, Bitmap bottom, int gap) {
        // If dpToPx gives 16 here, a 1000-high top and a 200-high bottom with gap 100 make a
        // 1184-high image with the bottom drawn from y 984; any other gap gives 1200 rows with the
        // bottom at y 1000.
        int overCapacity = DensityUtils.dpToPx(Niuren.getContext(), 8);
        Bitmap result = Bitmap.createBitmap(
                top.getWidth(),
                top.getHeight() + bottom.getHeight() - (gap == 100 ? overCapacity : 0),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(top, new Matrix(), null);
        if (gap == 100) {
            canvas.drawBitmap(bottom, 0, top.getHeight() - overCapacity, null);
        } else {
            canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        }

        return result;
    }

    /**
     * Puts gap pixels of white, taken as raw pixels, between the two images and shifts the bottom
     * right by 4 dp; gap 10 with heights 500 and 300 gives an 810-high image with the bottom drawn
     * from y 510.
     */
    private static Bitmap stackWithGap(Bitmap top, Bitmap bottom, float gap) {
        Bitmap result = Bitmap.createBitmap(
                top.getWidth(),
                top.getHeight() + bottom.getHeight() + (int) gap,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        canvas.drawBitmap(top, new Matrix(), null);
        canvas.drawBitmap(bottom, DensityUtils.dpToPx(Niuren.getContext(), 4), top.getHeight() + gap, null);
        return result;
    }

    private static Bitmap scaleToWidth(Bitmap source, int targetWidth) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A target of 720 over a 360-wide source gives a scale of 2.0 on both axes, so the height
        // doubles as well.
        float scale = targetWidth / (float) width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    /**
     * On a background thread, writes the bitmap as a quality-100 JPEG to shearImage.jpg. Then,
     * still on the background executor, shares that file with the club's id only when the write
     * returned true and the fragment is still added.
     */
    public static void saveAndShareClub(final SHARE_MEDIA share_media, final Bitmap bitmap, final Club club, final Fragment mFragment) {
        final File f = Niuren.getDuangNiuExternalStoragePublicDirectory();
        String.valueOf(System.currentTimeMillis());
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return saveImage();
            }

            public Boolean saveImage() throws Exception {
                try {
                    // This is the same fixed name that saveAndSharePost uses, so each share
                    // overwrites the last image.
                    FileOutputStream out = new FileOutputStream(new File(f, "shearImage.jpg"));
                    if (out != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        return true;
                    } else {
                        return false;
                    }
                } catch (IOException e) {
                    // An IOException yields false, and the continuation then shares nothing.
                    return false;
                }
            }
        }).continueWith(new Continuation<Boolean, Boolean>() {
            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                return onComplete(task);
            }

            public Boolean onComplete(Task<Boolean> task) throws Exception {
                // Checked after the write, because the fragment may have been detached while the
                // file was being saved.
                if (mFragment == null || mFragment.isAdded() == false)
                    return false;
                if (task.getResult()) {
                    com.caltavan.nn.ui.task.ShareHelper.from(mFragment.getActivity()).setClubId(club.getId()).shareImageFile(share_media, new File(f, "shearImage.jpg"));
                }
                return true;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Follows the same save-then-share flow as saveAndShareClub, but is gated on the activity not
     * finishing. The Post parameter named club supplies the club id, with a new Club standing in
     * when the post has none.
     */
    public static void saveAndSharePost(final SHARE_MEDIA share_media, final Bitmap bitmap, final Post club, final Activity mFragment) {
        final File f = Niuren.getDuangNiuExternalStoragePublicDirectory();
        String.valueOf(System.currentTimeMillis());
        Task.callInBackground(new Callable<Boolean>() {


            @Override
            public Boolean call() throws Exception {
                return saveImage();
            }

            public Boolean saveImage() throws Exception {
                try {
                    FileOutputStream out = new FileOutputStream(new File(f, "shearImage.jpg"));
                    if (out != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        return true;
                    } else {
                        return false;
                    }
                } catch (IOException e) {
                    return false;
                }
            }
        }).continueWith(new Continuation<Boolean, Boolean>() {

            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                return onComplete(task);
            }

            public Boolean onComplete(Task<Boolean> task) throws Exception {
                if (mFragment == null || mFragment.isFinishing())
                    return false;
                if (task.getResult()) {
                    Club c = club.getClub();
                    if (c == null) {
                        c = new Club();
                    }
                    com.caltavan.nn.ui.task.ShareHelper.from(mFragment).setClubId(c.getId()).shareImageFile(share_media, new File(f, "shearImage.jpg"));
                }
                return true;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }


    /**
     * Accepts null, so capture results that may be null can be passed straight in.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
