/*
 * Shows one album photo on a zoomable page, with a download progress ring and a button for the
 * full-size original. bind first resets the view's size and zoom limit, then enlarges the view for
 * photos taller than the screen and labels the original button. It then checks on a background
 * task whether the plain URL is already in Glide's disk cache. The continuation runs on the UI
 * thread and calls loadPhoto with either the plain URL or its "?imageslim" form, and the button
 * calls loadPhoto again with the plain URL. loadPhoto chooses a local-file, GIF or still-image
 * request and hides the ring when the image arrives.
 */
package com.caltavan.nn.adapter.holder;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubAlbumPhoto;

import java.io.File;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import okio.glide.NumberCircleProgressBar;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewHolder extends RecyclerView.ViewHolder{

    private PhotoView photoView;
    private TextView bigPhotoButton;
    private NumberCircleProgressBar progressBar;
    private Fragment fragment;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    /**
     * Screen size, read once in the constructor from the fragment's display metrics. bind and
     * loadPhoto both compare photo sizes against it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Layout params and maximum zoom, captured before any bind so a recycled holder can be
     * restored to them.
     */
    private ViewGroup.LayoutParams defaultLayoutParams;
    private float defaultMaximumScale;

    public PhotoViewHolder(View itemView, Fragment fragment, PhotoViewAttacher.OnPhotoTapListener photoTapListener) {
        super(itemView);
        this.fragment = fragment;
        this.photoTapListener = photoTapListener;
        photoView = itemView.findViewById(R.id.photoView);
        bigPhotoButton = itemView.findViewById(R.id.big_photo);
        progressBar = itemView.findViewById(R.id.number_circle_progressBar);
        defaultLayoutParams = photoView.getLayoutParams();
        defaultMaximumScale = photoView.getMaximumScale();
        Resources resources = fragment.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    //绑定显示数据，显示点击事件监听。
    public void bind(final ClubAlbumPhoto photo){
        final String url = photo.getUrl();
        progressBar.setVisibility(View.VISIBLE);
        final int width = photo.getWidth();
        final int height = photo.getHeight();
        // The image is only resized when it is taller than the screen. Shorter images get the
        // layout params and maximum zoom the holder was built with.
        photoView.setMaximumScale(defaultMaximumScale);
        // Restores the captured defaults on every bind, so values set for an earlier tall photo do
        // not carry over to this one.
        photoView.setLayoutParams(defaultLayoutParams);
        if (height > screenHeight) {
            // All operands are ints, so the multiplication and division are done in integer
            // arithmetic before widening. For a 1080x1920 screen and a 1000x4000 photo, calcWidth
            // is 1080*1000/4000 = 270 and defaultFitScale is 1080/270 = 4.0.
            float calcWidth = screenWidth * width / height;   // 计算出根据比例后需要的宽度(这里得到的可能会比屏幕宽度还大)
            float defaultFitScale = screenWidth / calcWidth;  // 计算适合屏幕的时候的比例
            // The maximum zoom is raised only when fitting the width needs more than 1.75x; in the
            // example it becomes 4.0.
            if (defaultFitScale > 1.75f) {
                photoView.setMaximumScale(defaultFitScale);
            }
            // The view is made as tall as the photo and at least as wide as the screen, 1080x4000
            // in the example.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Math.max(width, screenWidth), height);
            photoView.setLayoutParams(lp);
        }
        final int size = photo.getSize();
        String btnText;
        // Zero or a negative size shows the label with no size. Below 1000 the raw number is shown
        // with K, e.g. 500 gives "500K". From 1000 up it is divided by 1024 and shown with one
        // decimal and M, e.g. 2048 gives "2.0M".
        if (size <= 0) {
            btnText = "查看原图";
        } else if (size < 1000) {
            btnText = String.format("查看原图 (%dK)", size);
        } else {
            btnText = String.format("查看原图 (%.1fM)", size / 1024f);
        }
        bigPhotoButton.setText(btnText);
        // The click always loads the unmodified URL, never the "?imageslim" form.
        bigPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展示原图
                loadPhoto(itemView, url, size, width, height);
            }
        });

       // 判断文件是否已经下载过
        Task.call(new Callable<File>() {
            @Override
            public File call() throws Exception {
                File cacheFile = null;
                try {
                    File cacheDir = Glide.getPhotoCacheDir(Niuren.getInstance());
                    // The cache file name is derived from the URL alone: the StringSignature's key
                    // bytes are hashed with SHA-256, hex encoded and given the suffix ".0", and
                    // the file is looked for in Glide's photo cache directory.
                    StringSignature urlKey = new StringSignature(url);
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    urlKey.updateDiskCacheKey(md);
                    String safeKey = Util.sha256BytesToHex(md.digest());
                    cacheFile = new File(cacheDir, safeKey + ".0");
                    if (!cacheFile.exists()) {
                        cacheFile = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns null when the file does not exist, and also when building the key or the
                // lookup throws; the continuation treats both as not cached.
                return cacheFile;
            }
        }).continueWith(new Continuation<File, Void>() {
            // Runs on the UI thread through Task.UI_THREAD_EXECUTOR, since loadPhoto changes
            // views.
            @Override
            public Void then(Task<File> fileTask) throws Exception {
                File file = fileTask.getResult();
                String newUrl = url;
                // A URL that starts with "/" is a local path and never gets the suffix. A network
                // URL gets "?imageslim" only when its plain form was not found in the cache, so an
                // original that is already cached is loaded as is.
                if (file == null && url.indexOf("/") != 0) {
                    newUrl = url + "?imageslim";
                }
                loadPhoto(itemView, newUrl, size, width, height);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadPhoto(View parentView, final String url, final int size,  final int width, final int height) {
        // An empty URL does nothing and leaves the progress ring as bind set it.
        if (!TextUtils.isEmpty(url)) {
            final PhotoView photoImage = parentView.findViewById(R.id.photoView);
            final TextView bigButton = parentView.findViewById(R.id.big_photo);
            bigButton.setVisibility(View.GONE);
            final NumberCircleProgressBar progress = parentView.findViewById(R.id.number_circle_progressBar);
            progress.setVisibility(View.VISIBLE);
            // A leading "/" marks a local file path. It is loaded from disk with the path as its
            // signature and without a progress listener.
            if (url.indexOf("/") == 0) {
                Glide.with(fragment).load(new File(url)).placeholder(R.color.color_image_placeholder).signature(new StringSignature(url)).listener(new RequestListener<File, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure and the result to Glide's default
                        // handling; these listeners only hide the progress ring.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(photoImage);
            } else {
                okio.glide.ProgressListener progressListener = new okio.glide.ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        if (bytesRead > 0) {
                            progress.setVisibility(View.VISIBLE);
                            // Progress is set to the percentage of the content length read so
                            // far. The ring is hidden once the download reports done.
                            if (contentLength > 0) {
                                // For example, 512000 of 2048000 bytes read sets the ring to
                                // 512000*100/2048000 = 25.
                                progress.setProgress((int) (bytesRead * 100 / contentLength));
                            }
                        }
                        if (done) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                };
                DrawableTypeRequest<String> builder = Glide.with(fragment).using(new okio.glide.ProgressModelLoader(progressListener)).load(url);
                // GIFs are loaded as animations and skip both the size override and the zoom
                // adjustment of still images.
                if (isGif(url)) {
                    builder.asGif().listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(photoImage);
                } else {
                    // Photos taller than the screen are decoded at their full reported size and
                    // kept out of the memory cache; both dimensions must be positive for this.
                    if (height > screenHeight && width > 0 && height > 0) {
                        builder.override(width, height);
                        builder.skipMemoryCache(true);
                    }
                    builder.listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            // Only the compressed URL can show the original button, and only when
                            // the size is 0 or above 100. Once the plain URL has loaded, the
                            // button is hidden.
                            if (url.contains("?imageslim")) {
                                // 压缩图：原图大小未知或大于100K时显示查看原图按钮
                                if (size == 0 || size > 100) {
                                    bigButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                bigButton.setVisibility(View.GONE);
                            }
                            // Runs 100 ms after the image is ready and reads the view's measured
                            // height at that time. When the image is taller than the view, the
                            // scale fits its width to the screen: a 1000x4000 image in a view 1920
                            // high gives calcWidth 1000*1920/4000 = 480 and scale 1080/480 = 2.25,
                            // anchored at the top edge and at half the image's width.
                            photoImage.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(resource.getIntrinsicHeight()>photoImage.getMeasuredHeight()){
                                        // Any exception while scaling is ignored, and the image
                                        // keeps its default fit.
                                        try {
                                            float calcWidth = (float) resource.getIntrinsicWidth() * photoImage.getMeasuredHeight() / resource.getIntrinsicHeight();   // 计算出根据比例后需要的宽度(这里得到的可能会比屏幕宽度还大)
                                            float defaultFitScale = screenWidth / calcWidth;
                                            photoImage.setScale(defaultFitScale, resource.getIntrinsicWidth() / 2, 0, false);
                                        } catch (Exception ignored){

                                        }
                                    }
                                }
                            },100);

                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(photoImage);
                }
                //setOnPhotoTapListener
                if(photoTapListener != null){
                    photoImage.setOnPhotoTapListener(photoTapListener);
                }
            }
        }
    }

    private boolean isGif(String url) {
        // Any ".gif" after the first character counts, including one inside a path or a query,
        // e.g. "a.gif?x" and "a/b.gif.jpg".
        return !TextUtils.isEmpty(url) && url.indexOf(".gif") > 0;
    }

}
