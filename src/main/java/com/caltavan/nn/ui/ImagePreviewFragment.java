/*
 * Shows one image full screen and can save it to the device's DCIM folder. Images narrower and
 * taller than the screen go to a SubsamplingScaleImageView; all others go to a PhotoView, which
 * can grow out of a thumbnail's rectangle on open and shrink back into it on close. onCreate reads
 * the factory arguments, and onCreateView picks the loader from the image's decoded size. A tap or
 * back press runs closeWithAnim, which either animates out before finishing the activity or
 * finishes at once, depending on the shared hasAnim flag. The download button appears only after a
 * load succeeds, and it saves through a storage-permission check.
 */
package com.caltavan.nn.ui;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.im.utils.FileUtils;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ToastUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image preview fragment. Default activity mode. Also support start from thumbnail
 */
public class ImagePreviewFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    private static final int PERMISSION_REQUEST_CODE = 0x65;

    /**
     * The key holds a single path string, not a list, despite its name.
     */
    public static final String KEY_PATHS = "PATHS";
    public static final String KEY_CURRENT_ITEM = "ARG_CURRENT_ITEM";
    /**
     * Duration in milliseconds shared by every open and close animator, so all of them start and
     * finish together.
     */
    public final static long ANIM_DURATION = 200;
    //the thumbnail image only for animation from thumbnail to big image
    public final static String KEY_THUMBNAIL_TOP = "THUMBNAIL_TOP";
    public final static String KEY_THUMBNAIL_LEFT = "THUMBNAIL_LEFT";
    public final static String KEY_THUMBNAIL_WIDTH = "THUMBNAIL_WIDTH";
    public final static String KEY_THUMBNAIL_HEIGHT = "THUMBNAIL_HEIGHT";
    public final static String KEY_THUMBNAIL_PADDING = "THUMBNAIL_PADDING";

    /**
     * Written as false by newInstance and true by newInstanceWithThumbnail; animateOut re-reads it
     * from the arguments.
     */
    public final static String KEY_HAS_ANIM = "HAS_ANIM";
    public final static String KEY_ORIGINAL_ENABLED = "ORIGINAL_ENABLED";

    private ImageView downloadButton;
    private String path;
    private PhotoView photoView;

    private SubsamplingScaleImageView subsamplingImageView;
    private View rootView;

    /**
     * The screen coordinates of the thumbnail until the pre-draw listener in loadImage subtracts
     * the photo view's own screen position, after which they are relative to that view.
     */
    private int thumbnailTop = 0;
    private int thumbnailLeft = 0;
    private int thumbnailWidth = 0;
    private int thumbnailHeight = 0;
    private Rect thumbnailPadding = new Rect();
    //whether has animation
    private boolean hasAnim = false;

    private View thumbnailView;

    /**
     * The fully laid-out size of the photo view, captured in the pre-draw listener; the open and
     * close animations size the view between this and the thumbnail size.
     */
    int targetWidth = 0;
    int targetHeight = 0;

    /**
     * Filled in onCreateView from the display metrics; used both to choose the loader and to
     * compute the large-image scale.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Create fragment for a single image path
     * @param path the path
     * @return The fragment
     */
    public static ImagePreviewFragment newInstance(String path) {
        // With no thumbnail keys present, onCreate reads zeros for the geometry and false for the
        // animation flag.
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATHS, path);
        bundle.putBoolean(KEY_HAS_ANIM, false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Create fragment that animates in from a thumbnail
     * @param path the path
     * @param thumbnailLocation the left and top of thumbnail projected to the screen
     * @param thumbnailWidth the width of thumbnail
     * @param thumbnailHeight the height of thumbnail
     * @param thumbnailPadding the padding of thumbnail
     * @return The fragment
     */
    public static ImagePreviewFragment newInstanceWithThumbnail(String path, int[] thumbnailLocation,
                                                  int thumbnailWidth,
                                                  int thumbnailHeight, Rect thumbnailPadding) {
        // thumbnailLocation must have at least two elements, read as [left, top].
        ImagePreviewFragment fragment = newInstance(path);
        fragment.getArguments().putString(KEY_PATHS, path);
        fragment.getArguments().putInt(KEY_THUMBNAIL_LEFT, thumbnailLocation[0]);
        fragment.getArguments().putInt(KEY_THUMBNAIL_TOP, thumbnailLocation[1]);
        fragment.getArguments().putInt(KEY_THUMBNAIL_WIDTH, thumbnailWidth);
        fragment.getArguments().putInt(KEY_THUMBNAIL_HEIGHT, thumbnailHeight);
        fragment.getArguments().putParcelable(KEY_THUMBNAIL_PADDING, thumbnailPadding);
        fragment.getArguments().putBoolean(KEY_HAS_ANIM, true);
        return fragment;
    }

    /**
     * Start preview with an animation from a thumbnail
     */
    public static ImagePreviewFragment startFromThumbnail(Activity activity, String path, int[] thumbnailLocation,
                                                    int thumbnailWidth,
                                                    int thumbnailHeight, Rect thumbnailPadding) {
        ImagePreviewFragment imagePreviewFragment = ImagePreviewFragment.newInstanceWithThumbnail(path,
                        thumbnailLocation, thumbnailWidth,
                        thumbnailHeight, thumbnailPadding);

        // Only the arguments bundle reaches DelegateFragmentActivity, together with the extra
        // "theme" and "background" entries; the fragment object returned here is not passed to the
        // activity.
        imagePreviewFragment.getArguments().putInt("theme", R.style.NR_Theme_UIEmptyActivity);
        imagePreviewFragment.getArguments().putInt("background", R.color.translucent);
        DelegateFragmentActivity.startFragment(activity, ImagePreviewFragment.class, imagePreviewFragment.getArguments());

        // Zero enter and exit animations, so the only visible transition is the fragment's own
        // grow-from-thumbnail animation.
        activity.overridePendingTransition(0, 0);
        return imagePreviewFragment;
    }


    /**
     * 设置目前图片路径
     * @param path 保存的全局变量
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 读取参数
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing int keys read as 0 and a missing flag reads as false; the padding keeps its
        // empty Rect unless a non-null Rect was stored.
        if (bundle != null) {
            path = bundle.getString(KEY_PATHS);
            hasAnim = bundle.getBoolean(KEY_HAS_ANIM);
            thumbnailTop = bundle.getInt(KEY_THUMBNAIL_TOP);
            thumbnailLeft = bundle.getInt(KEY_THUMBNAIL_LEFT);
            thumbnailWidth = bundle.getInt(KEY_THUMBNAIL_WIDTH);
            thumbnailHeight = bundle.getInt(KEY_THUMBNAIL_HEIGHT);
            Rect rect = bundle.getParcelable(KEY_THUMBNAIL_PADDING);
            if (rect != null) {
                thumbnailPadding = rect;
            }

        }
    }


    /**
     * 创建ItemImagePreview Fragment View
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return The fragment view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //初始化控件
        View view=inflater.inflate(R.layout.item_image_preview, container, false);
        rootView=view;
        downloadButton = view.findViewById(R.id.download);
        downloadButton.setOnClickListener(this);
        downloadButton.setVisibility(View.GONE);
        photoView = view.findViewById(R.id.iv_pager);   //大图
        subsamplingImageView = view.findViewById(R.id.bigimageview); //超大图

        // Built before the size check because both loaders take a Uri, while the size check
        // decodes the raw path string.
        Uri uri = toUri(path);
        // 判断 是否是大图
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For a remote "http" path the decode cannot read a file, so the size values are not
        // positive and the normal loadImage branch is taken.
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        // Example on a 1080x1920 screen: a 720x4000 image is narrower and taller, so it uses the
        // subsampling view; a 2000x1500 image fails the first test and goes to PhotoView.
        if (width < screenWidth && height > screenHeight) {
            loadLargeImage(uri);
        } else {
            loadImage(uri);
        }
        return view;
    }

    private Uri toUri(String path) {
        String p = path;
        Uri uri;
        // Null or empty is treated as an empty string so startsWith cannot throw.
        if (TextUtils.isEmpty(p)) {
            p = "";
        }
        // Matches both http and https; a file already present in Glide's disk cache is preferred
        // over the remote URL.
        if (p.startsWith("http")) {
            File file = getCachedFile(p);
            if (file != null) {
                uri = Uri.fromFile(file);
            } else {
                uri = Uri.parse(p);
            }
        } else {
            uri = Uri.fromFile(new File(p));
        }
        return uri;
    }

    private void loadImage(Uri uri) {
        // The open and close animations act on the view stored here, so they only ever move the
        // PhotoView.
        thumbnailView = photoView;
        photoView.setVisibility(View.VISIBLE);
        subsamplingImageView.setVisibility(View.GONE);
        //单击图片的事件
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                closeWithAnim();
            }
        });

        // Registered before the Glide load so it fires on the first layout pass, when the view's
        // full size is known but nothing has been drawn yet.
        if (hasAnim) {
            thumbnailView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Removed first so the animation starts only once, not before every frame.
                    thumbnailView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] location = new int[2];
                    thumbnailView.getLocationOnScreen(location);
                    // Turns the thumbnail's screen position into an offset from the photo view's
                    // own screen position, the frame used for the view translations.
                    thumbnailLeft -= location[0];
                    thumbnailTop -= location[1];
                    targetWidth = thumbnailView.getWidth();
                    targetHeight = thumbnailView.getHeight();
                    animateIn();
                    // Returning true lets this frame draw; animateIn has already shrunk and offset
                    // the view by this point.
                    return true;
                }
            });
        }
        // skipMemoryCache keeps the full-size bitmap out of Glide's memory cache, and dontAnimate
        // shows it with no cross-fade.
        Glide.with(this)
                .load(uri)
                .dontAnimate()
                .skipMemoryCache(true)
                .listener(new RequestListener<Uri, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself; the download
                        // button stays hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final GlideDrawable resource, final Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The button is shown only after the image is ready, so a save can be
                        // started only for an image that has loaded.
                        downloadButton.setVisibility(View.VISIBLE);
                        // Returning false lets Glide still put the drawable into photoView.
                        return false;
                    }
                })
                .into(photoView);
    }

    private void loadLargeImage(Uri uri) {
        photoView.setVisibility(View.GONE);
        subsamplingImageView.setVisibility(View.VISIBLE);
        // Cleared so closeWithAnim finishes at once; the pre-draw listener is never added on this
        // path, so the thumbnail geometry is never turned into view offsets.
        hasAnim = false;
        subsamplingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnim();
            }
        });

        // downloadOnly yields the file on disk rather than a decoded bitmap, so the subsampling
        // view can read it in tiles.
        Glide
                .with(this)
                .load(uri)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(final File resource, GlideAnimation<? super File> transition) {
                        // Only the file's bounds are decoded here, to read its pixel width for
                        // the scale.
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(resource.getAbsolutePath(), bounds);
                        final int width = bounds.outWidth;
                        // A file whose bounds cannot be read is not shown, and the download button
                        // stays hidden.
                        if (width <= 0) {
                            return;
                        }
                        // Fits the image's width to the screen. Example: a screen 1080 wide and an
                        // image 540 wide give scale 2, and the user may zoom up to 6.
                        float scale = (float) screenWidth / width;
                        subsamplingImageView.setMaxScale(scale * 3);
                        // The starting state uses the fitted scale and centre point (0, 0) in
                        // source coordinates, with no rotation.
                        subsamplingImageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(scale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                        rootView.setBackgroundColor(0xff000000);

                        downloadButton.setVisibility(View.VISIBLE);

                    }

                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.download:
                // Saving always goes through the permission check, never straight to saveImage.
                saveWithPermission();
                break;
        }
    }

    /**
     * 直接保存图片
     */
    private void saveImage() {
        // Resolved through toUri again, so a file already cached by Glide is reused instead of
        // downloaded.
        final Uri uri = toUri(path);
        Glide.with(this).load(uri).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                ToastUtils.show("保存失败");
            }

            @Override
            public void onResourceReady(final File resource, GlideAnimation<? super File> transition) {
                try {
                    // The public DCIM directory; writing there needs the storage permissions
                    // requested in saveWithPermission.
                    File downloadFile= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    String name=resource.getName();
                    // ".jpg" is added unless ".gif" occurs after the first character. Example:
                    // "3fa9" becomes "3fa9.jpg", while "anim.gif" keeps its name.
                    if(resource.getName().lastIndexOf(".gif")<=0){
                        name=name+".jpg";
                    }
                    String saveFilePath = downloadFile.getPath()+File.separator+name;
                    // Reuses the cached file's name, so saving the same image twice targets the
                    // same DCIM path.
                    boolean success=FileUtils.copyFile(resource.getPath(), saveFilePath);
                    if(success){
                        // 通知图库更新
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFilePath)));
                        scannerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        scannerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivity().sendBroadcast(scannerIntent);
                        ToastUtils.show("已保存到相册");
                    }
                } catch (Exception ignored) {}
            }
        });
    }

    //获取图片缓存路径
    private File getCachedFile(String url) {
        File result = null;
        try {
            // Looks in Glide's photo cache directory for the application instance.
            File e = Glide.getPhotoCacheDir(com.caltavan.nn.Niuren.getInstance());
            StringSignature key = new StringSignature(url);
            MessageDigest m = MessageDigest.getInstance("SHA-256");
            // The cache file name is the hex SHA-256 digest of the URL's signature key, plus ".0";
            // the URL alone decides the name.
            key.updateDiskCacheKey(m);
            String s = Util.sha256BytesToHex(m.digest());
            File file = new File(e, s + ".0");
            try {
                // Only a file that already exists is returned; otherwise the result stays null and
                // toUri falls back to the remote URL.
                if (file.exists()) {
                    result = file;
                }
            } catch (Exception e2) {
                result = file;
                e2.printStackTrace();
            }
        } catch (Exception e1) {
            // Any failure in building the key, such as a missing digest algorithm, also leaves the
            // result null.
            e1.printStackTrace();
        }
        return result;
    }

    private void animateIn() {
        // Sets a solid colour drawable, so the alpha animator at the end has a background whose
        // alpha it can fade.
        rootView.setBackgroundColor(0xff000000);
        final View v = thumbnailView;

        // Example: a relative thumbnail left of 40, width 100, and target width 1080 give 40 -
        // (1080 - 100) / 2 = -450.
        int translationLeft = thumbnailLeft - (targetWidth - thumbnailWidth) / 2;
        int translationTop = thumbnailTop - (targetHeight - thumbnailHeight) / 2;

        // Start from the thumbnail's size and position.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Shrinks the view to the thumbnail size before its first draw; the width and height
        // animators then grow it back to the target size.
        lp.width = thumbnailWidth;
        lp.height = thumbnailHeight;
        v.setLayoutParams(lp);
        this.getView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // The view starts at the computed offset and slides to its laid-out position (translation
        // 0) while it grows, over the same duration.
        ViewCompat.setTranslationX(v, translationLeft);
        ViewCompat.setTranslationY(v, translationTop);
        ViewCompat.animate(v)
                .setDuration(ANIM_DURATION)
                .translationX(0)
                .translationY(0)
                .start();

        // Each animation frame writes the new width into the layout params, so the view is laid
        // out again at that size.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(thumbnailWidth, targetWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.width = animValue;
                v.setLayoutParams(lp);
            }
        });
        ValueAnimator heightAnimator = ValueAnimator.ofInt(thumbnailHeight, targetHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = animValue;
                v.setLayoutParams(lp);
            }
        });
        AnimatorSet as = new AnimatorSet();
        as.setDuration(ANIM_DURATION);
        as.play(widthAnimator).with(heightAnimator);
        as.start();
        // Fades the black backdrop from transparent to opaque while the image grows.
        ObjectAnimator oa = ObjectAnimator.ofInt(rootView.getBackground(), "alpha", 0, 0xFF);
        oa.setDuration(ANIM_DURATION);
        oa.start();
    }


    public void animateOut(final Runnable runnable) {
        // Both checks must pass: the arguments show the fragment was opened from a thumbnail, and
        // the field shows the PhotoView path ran; loadLargeImage clears the field.
        if (getArguments().getBoolean(ImagePreviewFragment.KEY_HAS_ANIM, false) && hasAnim) {
            rootView.setBackgroundColor(0xff000000);
            final View v = thumbnailView;

            // Computed the same way as in animateIn, so the close ends where the open began.
            int translationLeft = thumbnailLeft - (targetWidth - thumbnailWidth) / 2;
            int translationTop = thumbnailTop - (targetHeight - thumbnailHeight) / 2;

            ViewCompat.animate(v)
                    .setDuration(ANIM_DURATION)
                    .setInterpolator(new AccelerateInterpolator())
                    .translationX(translationLeft)
                    .translationY(translationTop)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // The closing action runs when the translation ends, not when the size
                            // or alpha animators end.
                            runnable.run();
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    })
                    .start();

            // Runs the size animators backwards, from the full size down to the thumbnail size.
            ValueAnimator widthAnimator = ValueAnimator.ofInt(targetWidth, thumbnailWidth);
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer animValue = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.width = animValue;
                    v.setLayoutParams(lp);
                }
            });
            ValueAnimator heightAnimator = ValueAnimator.ofInt(targetHeight, thumbnailHeight);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer animValue = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.height = animValue;
                    v.setLayoutParams(lp);
                }
            });
            AnimatorSet as = new AnimatorSet();
            as.setDuration(ANIM_DURATION);
            as.setInterpolator(new AccelerateInterpolator());
            as.play(widthAnimator).with(heightAnimator);
            as.start();
            ObjectAnimator oa = ObjectAnimator.ofInt(rootView.getBackground(), "alpha", 1, 0);
            oa.setInterpolator(new AccelerateInterpolator());
            oa.setDuration(ANIM_DURATION);
            oa.start();
        } else {
            // Without the animation, the closing action runs at once.
            runnable.run();
        }
    }


    public String getPath() {
        return path;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so getPath returns null after the fragment leaves its activity.
        path = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean canFinishOnBack() {
            // Starts the close, animated or immediate, and returns true.
            closeWithAnim();
        return true;
    }

    private void closeWithAnim() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // After detach getActivity is null, so a close that finishes late does nothing.
                Activity activity = getActivity();
                if(activity != null){
                    activity.finish();
                    // Zero transition, so the shrink-to-thumbnail animation is not followed by a
                    // window animation.
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        };
        // loadLargeImage clears hasAnim, so large images always take the immediate branch.
        if (hasAnim) {
            animateOut(r);
        } else {
            r.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied and,
        // for this request code, reruns the annotated saveWithPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For PERMISSION_REQUEST_CODE the annotated saveWithPermission rerun saves the image, once
        // every requested permission is granted.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            saveImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A settings dialog is shown only when a permission was permanently denied; an ordinary
        // denial shows nothing, and nothing is saved.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限不足").setRationale("您需要授予权限吗?").build().show();
        }
    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void saveWithPermission() {
        // Both read and write storage are requested; the save runs only when all of them are held.
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        if (EasyPermissions.hasPermissions(getContext(), permissions)) {
            // Both permissions are already granted, so the save starts at once.
            saveImage();
        } else {
            // EasyPermissions shows the rationale text if needed, then asks for both permissions
            // under PERMISSION_REQUEST_CODE.
            EasyPermissions.requestPermissions(
                    this,
                    "权限不足,您需要授予权限吗?",
                    PERMISSION_REQUEST_CODE,
                    permissions);
        }
    }


}
