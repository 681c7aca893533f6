/*
 * Builds a share image for a Post. It draws on-screen views into RGB_565 bitmaps, stacks them and
 * overlaps a bottom banner resource, writes the result to a JPEG on a background task, and hands
 * the file to ShareHelper; posts of type 9 are shared as links instead. Part of the state lives in
 * a static instance: from stores the activity there only when no instance exists, setPost,
 * selectPlatform and setViews write to that instance and return it, and setSimpleMode writes to
 * the object it is called on. Callers set post, platform and views before calling share, and reset
 * clears the static instance.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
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

public class ShareImageBuilder {

    private RecyclerView recyclerView;
    private Post post;
    private View headerView;
    private Activity activity;
    private SHARE_MEDIA shareMedia;
    private View footerView;

    /**
     * Shared across all calls; from fills its activity once, and only reset drops it so that a
     * later from can store a new activity.
     */
    private static ShareImageBuilder instance;

    /**
     * Read by share on the object it is called on; true builds the image from the footer view and
     * the first list row only, while false also includes the header view.
     */
    private boolean simpleMode;

    private ShareImageBuilder() {
    }

    /**
     * Returns a new, empty builder on every call. The activity is kept only on the static
     * instance, and only when that instance is first created, so until reset runs the argument of
     * every later call is ignored.
     */
    public static ShareImageBuilder from(Activity context) {
        if (instance == null) {
            instance = new ShareImageBuilder();
            instance.activity = context;
        }
        return new ShareImageBuilder();
    }

    /**
     * Writes to the shared instance and returns it, so later chained calls act on that instance
     * rather than on the object that from returned.
     */
    public ShareImageBuilder setPost(Post post) {
        this.instance.post = post;
        return this.instance;
    }

    /**
     * Sets the flag on this object only, not on the shared instance, so its effect depends on
     * which object share is later called on.
     */
    public ShareImageBuilder setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
        return this;
    }

    /**
     * Maps 1 to WEIXIN, 2 to WEIXIN_CIRCLE, 3 to QQ, 4 to SINA and 5 to QZONE; any other position,
     * such as 0 or 6, falls back to WEIXIN, so every branch leaves shareMedia non-null.
     */
    public ShareImageBuilder selectPlatform(int position) {
        this.instance.shareMedia = null;
        switch (position) {
            case 1:
                this.instance.shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                this.instance.shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 3:
                this.instance.shareMedia = SHARE_MEDIA.QQ;
                break;
            case 4:
                this.instance.shareMedia = SHARE_MEDIA.SINA;
                break;
            case 5:
                this.instance.shareMedia = SHARE_MEDIA.QZONE;
                break;
            default:
                this.instance.shareMedia = SHARE_MEDIA.WEIXIN;
                break;
        }
        return this.instance;
    }

    /**
     * The footer may be null for buildWithHeader but not for buildWithoutHeader, which captures it
     * without a check; the RecyclerView needs a laid-out child at index 0.
     */
    public ShareImageBuilder setViews(RecyclerView recyclerView, View header, View footer) {
        this.instance.recyclerView = recyclerView;
        this.instance.headerView = header;
        this.instance.footerView = footer;
        return this.instance;
    }


    /**
     * Reads post, shareMedia and activity from the object it is called on; a null post throws at
     * getType, before the try block is reached.
     */
    public void share() {
        // 类型 9 以链接形式分享，其余类型截图分享
        if (post.getType() == 9) {
            String title = post.getName();
            String content = post.getContent();

            List<String> img_url = PostUtils.getImageUrls(post);
            String img_urls = null;
            // Only the first image URL is passed on; a post with no images sends null.
            if (img_url != null && img_url.size() > 0) {
                img_urls = img_url.get(0);
            }
            String linkUrl = post.getShareUrl();
            ShareDispatcher.create(activity)
                    .share(this.shareMedia, title, content, img_urls, linkUrl);
        } else {
            try {
                final Bitmap result;
                if (simpleMode) {
                    result = buildWithoutHeader();
                } else {
                    result = buildWithHeader();
                }
                // Only OutOfMemoryError and NullPointerException are caught around building and
                // saving, so a missing list child or a null footer ends here with the failure
                // toast.
                saveAndShare(this.shareMedia, result);
            } catch (OutOfMemoryError error) {
                ToastUtils.makeText(Niuren.getContext(), "分享失败");
            } catch (NullPointerException e) {
                ToastUtils.makeText(Niuren.getContext(), "分享失败");
            }
        }
    }

    /**
     * Stacks, from top to bottom, the footer view (when set), the header view and the first list
     * row, then overlaps the scaled banner onto the bottom. Each stack call returns a new bitmap,
     * so its inputs are recycled only after they have been drawn into it.
     */
    private Bitmap buildWithHeader() {
        Resources resources = activity.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        //长图解码使用RGB_565，不然oom
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // inSampleSize 2 decodes the banner at half its width and height, and scaleToWidth then
        // stretches it to the image width; for a 1080-wide image, a 540-wide decode gets a scale
        // of 2.0.
        options.inSampleSize = 2;

        Bitmap first = captureView(headerView);
        if (null != this.footerView) {
            // The footer is the top argument, so it lands above the header.
            first = stackVertically(captureView(footerView), first);
        }
        Bitmap second = captureView(recyclerView.getChildAt(0));
        Bitmap tmp = stackVertically(first, second);
        recycleBitmap(first);
        recycleBitmap(second);

        Bitmap third = BitmapFactory.decodeResource
                (resources, R.drawable.shear_icon_bottom1, options);
        Bitmap scaled = scaleToWidth(third, tmp.getWidth());
        // A gap of 100 selects the overlapping layout.
        Bitmap root = stackWithOverlap(tmp, scaled, 100);
        recycleBitmap(tmp);
        recycleBitmap(third);
        recycleBitmap(scaled);

        return root;
    }

    /**
     * Same as buildWithHeader without the header view: the footer sits on top, the first list row
     * below it and the banner overlaps the bottom; all intermediates are recycled only after root
     * is built.
     */
    private Bitmap buildWithoutHeader() {
        Resources resources = activity.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        //长图解码使用RGB_565，不然oom
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;

        Bitmap first = captureView(footerView);
        Bitmap second = captureView(recyclerView.getChildAt(0));
        Bitmap tmp = stackVertically(first, second);
        Bitmap third = BitmapFactory.decodeResource
                (resources, R.drawable.shear_icon_bottom1, options);
        Bitmap scaled = scaleToWidth(third, tmp.getWidth());
        Bitmap root = stackWithOverlap
                (tmp, scaled, 100);
        recycleBitmap(first);
        recycleBitmap(second);
        recycleBitmap(tmp);
        recycleBitmap(third);
        recycleBitmap(scaled);
        return root;
    }

    /**
     * Requires a non-null bitmap; a null one throws NullPointerException, which share catches.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 图片重叠拼接
     *
     * @param top    上图
     * @param bottom 下图
     * @param gap    为 100 时下图与上图重叠绘制
     */
    private Bitmap stackWithOverlap(Bitmap top, Bitmap bottom, int gap) {
        // The 20-pixel overlap is always subtracted from the height. With gap 100, a 1000-high top
        // and a 200-high bottom give a 1180-high result with the bottom drawn from y 980; with any
        // other gap, the bottom starts at y 1000 and its last 20 rows fall outside.
        int overCapacity = 20;
        Bitmap result = Bitmap.createBitmap(
                top.getWidth(),
                top.getHeight() + bottom.getHeight() - overCapacity,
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
     * On a background thread, compresses the bitmap at JPEG quality 100 into a file in the
     * directory from Niuren.getDuangNiuExternalStoragePublicDirectory. A continuation, also on the
     * background executor, then shares that file through ShareHelper when the write returned true
     * and the activity is present and not finishing.
     */
    private void saveAndShare(final SHARE_MEDIA share_media, final Bitmap bitmap) {
        final File f = Niuren.getDuangNiuExternalStoragePublicDirectory();
        String.valueOf(System.currentTimeMillis());
        Task.callInBackground(new Callable<Boolean>() {


            @Override
            public Boolean call() throws Exception {
                return saveImage();
            }

            public Boolean saveImage() throws Exception {
                try {
                    // The file name is fixed, so each share overwrites the previous image.
                    FileOutputStream out = new FileOutputStream(new File(f, "quick_shearImage.jpg"));
                    if (out != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        return true;
                    } else {
                        return false;
                    }
                } catch (IOException e) {
                    // An IOException reports false, and the continuation then shares nothing.
                    return false;
                }
            }
        }).continueWith(new Continuation<Boolean, Boolean>() {

            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                return onComplete(task);
            }

            public Boolean onComplete(Task<Boolean> task) throws Exception {
                // This check runs after the save, so an activity that finished in the meantime
                // gets nothing shared.
                if (activity == null || activity.isFinishing())
                    return false;
                if (task.getResult()) {
                    com.caltavan.nn.ui.task.ShareHelper.from(activity).shareImageFile(share_media, new File(f, "quick_shearImage.jpg"));
                }
                return true;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Fills the bitmap with white before drawing, so transparent parts of the view come out white;
     * the view must be non-null and have a non-zero width and height.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The result is as wide as top, so any wider part of bottom is clipped at the right edge; a
     * 1080x900 top over a 1080x400 bottom gives 1080x1300, with the bottom drawn from y 900.
     */
    private Bitmap stackVertically(Bitmap top, Bitmap bottom) {
        Bitmap result = Bitmap.createBitmap(
                top.getWidth(),
                top.getHeight() + bottom.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(top, new Matrix(), null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /**
     * Shrinks the height by the gap converted from dp and shifts the bottom right by the same
     * amount over a white fill, so the bottom's lowest rows and anything past the top's width fall
     * outside the result.
     */
    public Bitmap stackWithGap(Bitmap top, Bitmap bottom, float gap) {
        Bitmap result = Bitmap.createBitmap(
                top.getWidth(),
                top.getHeight() + bottom.getHeight() - DensityUtils.dpToPx(Niuren.getContext(), gap),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        canvas.drawBitmap(top, new Matrix(), null);
        canvas.drawBitmap(bottom, DensityUtils.dpToPx(Niuren.getContext(), gap), top.getHeight(), null);
        return result;
    }

    private Bitmap scaleToWidth(Bitmap source, int targetWidth) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The same factor on both axes keeps the aspect ratio; a 540x90 source with a target of
        // 1080 gets a scale of 2.0 and comes out 1080x180, filtered.
        float scale = targetWidth / (float) width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    /**
     * Clears every reference the shared instance holds and then drops it, so the next from call
     * creates a fresh instance and stores its activity.
     */
    public static void reset() {
        if (instance != null) {
            instance.headerView = null;
            instance.post = null;
            instance.shareMedia = null;
            instance.recyclerView = null;
            instance.activity = null;
            instance.footerView = null;
            instance = null;
        }
    }


}
