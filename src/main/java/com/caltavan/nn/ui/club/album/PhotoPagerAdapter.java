/*
 * Pages through full-screen, zoomable album photos, showing a download progress ring and a button
 * to fetch the full-size original. instantiateItem inflates a page, sizes photos taller than the
 * screen, and checks Glide's disk cache for the original. A UI-thread continuation then picks the
 * plain or "?imageslim" URL and calls loadImage. loadImage chooses a local-file, GIF or
 * static-image Glide request, drives the ring from download progress, shows the button for
 * compressed images, and zooms tall images to screen width. The views SparseArray, shared by
 * instantiateItem and destroyItem, holds each live page so it is built and loaded once while the
 * pager keeps it.
 */
package com.caltavan.nn.ui.club.album;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.caltavan.nn.utils.ScreenUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okio.glide.NumberCircleProgressBar;
import okio.glide.ProgressListener;
import okio.glide.ProgressModelLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * A separate list filled from the constructor argument; removePhoto edits this list, and
     * getCount follows it.
     */
    private List<ClubAlbumPhoto> photos = new ArrayList<ClubAlbumPhoto>();
    /**
     * Page views keyed by position, filled in instantiateItem and cleared in destroyItem, so a
     * page the pager still holds is reused rather than inflated and loaded again.
     */
    private SparseArray<View> views = new SparseArray<View>();
    private Activity activity;
    /**
     * Read only when a page is built, so pages instantiated before setTapListener keep the earlier
     * value.
     */
    private OnViewTapListener tapListener;
    /**
     * Screen size in pixels, captured once at construction and used to decide whether a photo is
     * taller than the screen and how far to zoom it.
     */
    private int screenHeight;
    private int screenWidth;

    public PhotoPagerAdapter(Activity activity, List<ClubAlbumPhoto> dsu) {
        super();
        photos.addAll(dsu);
        this.activity = activity;
        this.screenHeight = ScreenUtils.getScreenHeight(activity);
        this.screenWidth = ScreenUtils.getScreenWidth(activity);
    }

    public List<ClubAlbumPhoto> getPhotos() {
        return photos;
    }

    public void setTapListener(OnViewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    public ClubAlbumPhoto getPhoto(int i) {
        // Returns null past the end instead of throwing.
        return i >= photos.size() ? null : photos.get(i);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View rootView = views.get(position);
        if (rootView == null) {
            final ClubAlbumPhoto photo = photos.get(position);
            final View itemView = activity.getLayoutInflater().inflate(R.layout.item_interest_photo, container, false);
            final TextView bigPhoto = itemView.findViewById(R.id.big_photo);
            final PhotoView photoView = itemView.findViewById(R.id.photoView);
            final NumberCircleProgressBar numberProgressBar = itemView.findViewById(R.id.number_circle_progressBar);
            // The ring shows from the start; loadImage's listeners hide it once the image is ready
            // or the download reports done.
            numberProgressBar.setVisibility(View.VISIBLE);
            final int width = photo.getWidth();
            final int height = photo.getHeight();
            // Only photos taller than the screen get special sizing. For a 1080x1920 screen and a
            // 1000x4000 photo, realHeight is 1080*1000/4000 = 270 in integer math and maPS =
            // 1080/270 = 4.0. The maximum zoom therefore becomes 4, and the page is laid out 1080
            // wide and 4000 tall.
            if (height > screenHeight) {
                float realHeight = screenWidth * width / height;
                float maPS = screenWidth / realHeight;
                // Below 1.75 the PhotoView keeps its own maximum scale.
                if (maPS > 1.75F) {
                    photoView.setMaximumScale(maPS);
                }
                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                params.width = Math.max(width, screenWidth);
                params.height = height;
                itemView.setLayoutParams(params);
            }
            photoView.setOnViewTapListener(tapListener);
            // Both the PhotoView and the page carry their position, which the tap listener can
            // read from the view it receives.
            photoView.setTag(R.id.position, position);
            itemView.setTag(R.id.position, position);
            final String mUrl = photo.getUrl();
            final int size = photo.getSize();
            // The original-image button starts hidden; loadImage shows it only after a compressed
            // remote image has loaded.
            bigPhoto.setVisibility(View.GONE);
            String szText;
            // The size picks the label suffix: 0 or less shows no size, 500 shows as 500K, and
            // 1536 becomes 1536/1024 = 1.5M.
            if (size <= 0) {
                szText = "查看原图";
            } else if (size < 1000) {
                szText = String.format("查看原图 (%dK)", size);
            } else {
                szText = String.format("查看原图 (%.1fM)", size / 1024.f);
            }
            bigPhoto.setText(szText);
            // Loads the unmodified URL, so the full image replaces the compressed one; because
            // that URL lacks the imageslim suffix, the button stays hidden afterwards.
            bigPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadImage(itemView, mUrl, size, width, height);
                }

            });
            //首先查看是否存在缓存，先查看缓存的大图，如果有缓存则不再判断是否imageslim
            Task.call(new Callable<File>() {
                @Override
                public File call() throws Exception {
                    // Rebuilds the cache file name from the URL: SHA-256 over the StringSignature
                    // key bytes, written as hex, plus ".0", inside Glide's photo cache directory.
                    // Null means no cached file, and a failed lookup also returns null.
                    File cacheFile = null;
                    try {
                        File f = Glide.getPhotoCacheDir(Niuren.getInstance());
                        StringSignature s = new StringSignature(mUrl);
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        s.updateDiskCacheKey(digest);
                        String digestStr = Util.sha256BytesToHex(digest.digest());
                        String cacheName = digestStr + ".0";
                        cacheFile = new File(f, cacheName);
                        if (!cacheFile.exists()) {
                            cacheFile = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return cacheFile;
                }

            }).continueWith(new Continuation<File, Void>() {
                @Override
                public Void then(Task<File> task) throws Exception {
                    File cacheFile = task.getResult();
                    String localUrl = mUrl;
                    // Without a cached original, a remote URL (one not starting with "/") gets the
                    // "?imageslim" suffix; local paths and cached originals load unchanged.
                    if (cacheFile == null) {
                        if (mUrl.indexOf("/") != 0) {
                            localUrl = localUrl + "?imageslim";
                        }
                    }
                    loadImage(itemView, localUrl, size, width, height);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            // Stored before the load finishes, so a later instantiateItem for this position
            // returns the same view without another cache lookup.
            views.put(position, itemView);
            rootView = itemView;
        }
        // Both new and reused views are added to the container; destroyItem removes them.
        container.addView(rootView);
        return rootView;
    }

    private void loadImage(final View rootView, String mUrl, final int size, final int width, final int height) {
        // An empty or null URL changes nothing, so the ring set visible earlier stays showing.
        if (!TextUtils.isEmpty(mUrl)) {
            final PhotoView photoView = rootView.findViewById(R.id.photoView);
            final TextView bigPhoto = rootView.findViewById(R.id.big_photo);
            bigPhoto.setVisibility(View.GONE);
            final NumberCircleProgressBar numberProgressBar = rootView.findViewById(R.id.number_circle_progressBar);
            numberProgressBar.setVisibility(View.VISIBLE);
            // A leading slash marks a local file path, loaded from disk with the path as its cache
            // signature and no progress reporting.
            if (mUrl.indexOf("/") == 0) {
                Glide.with(activity).load(new File(mUrl))
                        .signature(new StringSignature(mUrl))
                        .listener(new RequestListener<File, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false from these listeners lets Glide still apply the
                                // result or error to the target itself.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                numberProgressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(photoView);
            } else {
                final String url = mUrl;
                // Progress is set to the percentage of totalBytes read, and the bar hides once the
                // loader reports it is done.
                ProgressModelLoader modelLoader = new ProgressModelLoader(new ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long totalBytes, boolean isDone) {
                        // The percentage is bytesRead*100/totalBytes in long math, so 250 of 1000
                        // bytes gives 25; a total of 0 or less shows the ring without changing its
                        // value.
                        if (bytesRead > 0) {
                            numberProgressBar.setVisibility(View.VISIBLE);
                            if (totalBytes > 0) {
                                numberProgressBar.setProgress((int) (bytesRead * 100 / totalBytes));
                            }
                        }
                        if (isDone) {
                            numberProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
                DrawableTypeRequest<String> requestBuilder = Glide.with(activity).using(modelLoader).load(url);
                // GIFs load as animated drawables with the source cached on disk.
                if (isGif(mUrl)) {
                    requestBuilder.asGif()
                            .listener(new RequestListener() {

                                @Override
                                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    numberProgressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            }).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(photoView);
                } else {
                    // For photos taller than the screen with positive known sizes, the image
                    // decodes at the photo's own dimensions instead of the view's, and this
                    // request bypasses the memory cache.
                    if (height > screenHeight && width > 0 && height > 0) {
                        requestBuilder.override(width, height);
                        requestBuilder.skipMemoryCache(true);
                    }
                    requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            numberProgressBar.setVisibility(View.GONE);
                            // The button appears only for compressed loads whose size is unknown
                            // (0) or above 100; loading the original hides it.
                            if (url.contains("?imageslim")) {
                                if (size == 0 || size > 100) {
                                    bigPhoto.setVisibility(View.VISIBLE);
                                }
                            } else {
                                bigPhoto.setVisibility(View.GONE);
                            }
                            // Runs 100 ms later and reads the PhotoView's measured height at that
                            // time. When the image is taller than the view, it is zoomed until its
                            // width fills the screen, anchored at the top. For example, a
                            // 1000x4000 image in a 1920-high view shows 1000*1920/4000 = 480 px
                            // wide, so maxScale = 1080/480 = 2.25.
                            photoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (resource.getIntrinsicHeight() > photoView.getMeasuredHeight()) {
                                        try {
                                            float photoRealWidth = (float) resource.getIntrinsicWidth() * photoView.getMeasuredHeight() / resource.getIntrinsicHeight();
                                            float maxScale = screenWidth / photoRealWidth;
                                            // Any exception from the calculation or from setScale
                                            // is ignored, leaving the current scale.
                                            photoView.setScale(maxScale, resource.getIntrinsicWidth() / 2, 0, false);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }, 100L);

                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(photoView);
                }
            }
        }
    }

    private boolean isGif(String path) {
        // Matches ".gif" anywhere in the path except at index 0, including inside a query string.
        return !TextUtils.isEmpty(path) && path.indexOf(".gif") > 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the stored view for this position, so scrolling back rebuilds the page and loads
        // its image again.
        container.removeView(views.get(position));
        views.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page reports POSITION_NONE, so notifyDataSetChanged makes the pager destroy and
        // rebuild all pages. This also clears views still keyed by old positions after removePhoto
        // shifts the list.
        return POSITION_NONE;
    }

    public void removePhoto(int id) {
        // Removes by list index, not by photo id; later photos shift down one place, and the pager
        // reflects this only after notifyDataSetChanged.
        photos.remove(id);
    }

}
