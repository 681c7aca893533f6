/*
 * Shows a full-screen, swipeable viewer for a list of ImgHtmlTag images passed in intent extras,
 * opening at the image whose src matches the selected one and showing an "n/total" counter. Each
 * page first checks, in the background, whether a Glide disk-cache file exists for the src. Back
 * on the UI thread it loads either that src or a suffixed URL, with a circular progress bar. A
 * "view original" button can then reload the plain src. Tapping a photo closes the viewer, and a
 * long press offers to save the image to a public folder. Pages are cached by position and
 * reattached when the pager recreates them.
 */
package com.caltavan.nn.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.Md5Utils;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okio.glide.NumberCircleProgressBar;
import okio.glide.ProgressListener;
import okio.glide.ProgressModelLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import bolts.Continuation;
import bolts.Task;

public class UIPhotoActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener {
	private ViewPager viewPager;
	private TextView numberText;
	private ProgressBar progressBar;
	private PhotoView photoView;
	public static final String EXTRA_IMAGES = "images";
	public static final String EXTRA_SELECTOR_IMAGE = "selector_image";
	private PhotoPagerAdapter adapter;
	/**
	 * Screen size in pixels, used to size and scale images taller than the screen.
	 */
	int screenHeight;
	int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(
				R.layout.ui_photo_preview, null);
		view.setBackgroundColor(Color.BLACK);
		setContentView(view);

		numberText = findViewById(R.id.number_text_view);
		@SuppressWarnings("unchecked")
		ArrayList<ImgHtmlTag> images =  (ArrayList<ImgHtmlTag>) getIntent().getSerializableExtra(EXTRA_IMAGES);
		if((images == null)){
			images = new ArrayList<>();
		}
		ImgHtmlTag currentImg = (ImgHtmlTag) getIntent().getSerializableExtra(EXTRA_SELECTOR_IMAGE);
		viewPager = findViewById(R.id.viewpage);
        viewPager.setPageMargin(DensityUtils.dpToPx(this,8));
		adapter = new PhotoPagerAdapter(this,images);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
        int currentIndex = 0;
        // Linear search by src, where the first match wins. With no match, or no selected image,
        // paging starts at index 0.
        if(currentImg!=null && !TextUtils.isEmpty(currentImg.src)){
            for(int idx=0; idx < images.size() ; idx++){
                ImgHtmlTag img = images.get(idx);
                if(img.src.equals(currentImg.src)){
                    viewPager.setCurrentItem(idx,false);
                    currentIndex = idx;
                    break;
                }
            }
        }
        // Guarded because updateNumberText throws when the 1-based index exceeds the total, which
        // would happen with 0 images.
        if(images.size()>0){
            updateNumberText(images.size(),currentIndex + 1);
        }

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Takes a 1-based index. For example, 3 images with the second one shown gives "2/3", and an
	 * index of 0 or above the total throws.
	 */
	private void updateNumberText(int sumNumber,int selectedNumberIndex){
        if (selectedNumberIndex <=0 || selectedNumberIndex > sumNumber) {
            throw new IllegalArgumentException("error. sumNumber " + sumNumber + " selectedNumberIndex " + selectedNumberIndex);
        } else {
            this.numberText.setText(selectedNumberIndex + "/" + sumNumber);
        }
	}

	public static void start(Context context,ArrayList<ImgHtmlTag> images, ImgHtmlTag currentImg ){
		Intent intent = new Intent(context, UIPhotoActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(EXTRA_IMAGES, images);
		intent.putExtra(EXTRA_SELECTOR_IMAGE,currentImg);
		context.startActivity(intent);		
	}

    /**
     * Wraps one src in a list and uses the same tag as the selection, so the viewer opens on it.
     */
    public static void startSingle(Context context,String src){
        ArrayList<ImgHtmlTag> datas = new ArrayList<>();
        ImgHtmlTag htmlTag = new ImgHtmlTag(null,src);
        datas.add(htmlTag);
        start(context,datas, htmlTag);
    }

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Converts the 0-based pager position into the 1-based index the counter expects.
		if(adapter != null && adapter.getCount() > 0)
			updateNumberText(adapter.getCount(), position + 1);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		if (!this.isFinishing()) {
			finish();
		}
	}

	@Override
	public boolean onLongClick(final View view) {
		// Only PhotoView presses open the save menu. True is returned in every case, so the long
		// press is always consumed.
		if((view instanceof PhotoView)){
			final String[] operation = {getString(R.string.post_photo_write_disk),getString(R.string.post_photo_cancel)};
			new AlertDialog.Builder(this).setItems(operation, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 0:
                            // The position tag is set on the PhotoView in instantiateItem.
                            int position = (int) view.getTag(R.id.position);
                            ImgHtmlTag img = adapter.getItem(position);
							String ext =  img.src;
							File dir = Niuren.getDuangNiuExternalStoragePublicDirectory();
							if(dir == null){
								break;
							}
							// The file name is the MD5 of the src plus the extension MimeTypeMap
							// finds in the src. The save is skipped if there is no public
							// directory or the src is empty.
							String imageFileName = Md5Utils.md5String(img.src) + "." + android.webkit.MimeTypeMap.getFileExtensionFromUrl(ext);
							if(TextUtils.isEmpty(ext)){
								ToastUtils.show(UIPhotoActivity.this, getString(R.string.post_photo_write_fial));
								break;
							}
                            saveImageToDisk(dir,imageFileName,img.src);
                            break;
					    case 1:
					        break;
					    default:
					        return;
					}
					dialog.dismiss();
				}
			}).create().show();
		}
		return true;
	}
    /**
     * Srcs containing ".gif" are fetched as GIFs and their raw bytes are written to the file.
     * Anything else is decoded to a bitmap and written by PhotoHelper, where an empty result means
     * failure. On success the file is passed to the media scanner so other apps can see it.
     */
    public void saveImageToDisk(final File dir,final String fileName,final String imgSrc){
        if(imgSrc.contains(".gif")){
            Glide.with(this)
                    .load(imgSrc)
                    .asGif()
                    .into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable bGifDrawable, GlideAnimation<? super GifDrawable> arg2) {
                            try {
                                byte[] bytes = bGifDrawable.getData();
                                File imgFile = new File(dir, fileName);
                                FileOutputStream out = new FileOutputStream(imgFile);
                                out.write(bytes);
                                out.flush();
                                out.close();
                                MediaScannerConnection.scanFile(UIPhotoActivity.this, new String[]{imgFile.getPath()}, null, null);
                                ToastUtils.show(UIPhotoActivity.this,getString(R.string.post_photo_write_success,dir));
                            } catch (Exception e) {
                                NiuLogger.warn("writeImageToDisk %s",e.getMessage(),e);
                                ToastUtils.show(UIPhotoActivity.this,getString(R.string.post_photo_write_fial));
                            }
                        }
                    });
        }else{
            Glide.with(this)
                    .load(imgSrc)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg2) {
                            String result = PhotoHelper.saveBitmap(dir.getPath(), fileName,bitmap);
                            if(TextUtils.isEmpty(result)){
                                ToastUtils.show(UIPhotoActivity.this,getString(R.string.post_photo_write_fial));
                            }else{
                                MediaScannerConnection.scanFile(UIPhotoActivity.this, new String[]{result}, null, null);
                                ToastUtils.show(UIPhotoActivity.this,getString(R.string.post_photo_write_success,dir));
                            }

                        }
                    });
        }

    }


    /**
     * Builds one page per image and caches it by position in viewCache, so revisiting a page
     * reuses its view and its load state.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
		private UIPhotoActivity activity;
		private ArrayList<ImgHtmlTag> images = new ArrayList<ImgHtmlTag>();
		protected SparseArray<View> viewCache = new SparseArray<View>();
		public PhotoPagerAdapter(UIPhotoActivity activity,
								 ArrayList<ImgHtmlTag> images) {
			if (images == null)
				images = new ArrayList<>();
			this.images.addAll(images);
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		public ImgHtmlTag getItem(int position){
			// Returns null for positions past the end rather than throwing.
			return position >= images.size() ? null : images.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			NiuLogger.verbose("UIPhotoActivity: instantiateItem");
			// A view is built only on the first visit to a position. Later calls go straight to
			// addView.
			View view = viewCache.get(position);
			if (view == null) {

				final ImgHtmlTag imgHtmlTag = images.get(position);
				view = activity.getLayoutInflater()
						.inflate(R.layout.ui_photo_preview_image_view, container,false);
				final TextView bigPhotoText = view.findViewById(R.id.big_photo);
				final PhotoView photoView = view.findViewById(R.id.photoView);
				final NumberCircleProgressBar progressBar = view.findViewById(R.id.number_circle_progressBar);
				progressBar.setVisibility(View.VISIBLE);

                final int imgHeight = imgHtmlTag.height;
                final int imgWidth = imgHtmlTag.width;

				// For images taller than the screen, the height that the screen-width fit would
				// give is computed in integer math. For example, a 1080x1920 screen and a
				// 1000x4000 image give 1080*1000/4000 = 270, so scale = 1080/270 = 4.0. That is
				// above 1.75, so the maximum zoom becomes 4. The page is then given width
				// max(1000,1080) = 1080 and height 4000.
				if (imgHtmlTag.height > screenHeight) {
					//动态设置 imgSrc 的高度
					float scaleWidth = screenWidth;
					float scaleHeight = screenWidth * imgHtmlTag.width / imgHtmlTag.height;
					float scale = scaleWidth / scaleHeight;
					if(scale > 1.75f){
						photoView.setMaximumScale(scale);
					}
					//动态设置缩略图参数
                    ViewGroup.LayoutParams params = new ViewPager.LayoutParams();
                    params.width = Math.max(imgWidth,screenWidth);
                    params.height = imgHeight;
					view.setLayoutParams(params);
				}
				photoView.setOnViewTapListener(activity);
				photoView.setOnLongClickListener(activity);
                // Both views carry the position, which the long-press handler reads back.
                photoView.setTag(R.id.position,position);
                view.setTag(R.id.position,position);
                final String src = imgHtmlTag.src;
				final int size = imgHtmlTag.size();
                bigPhotoText.setVisibility(View.GONE);
                String msg = "查看原图";
                // Sizes below 1000 are labelled in K, and larger ones are divided by 1024 and
                // shown with one decimal in M. For example, 2048 shows "(2.0M)". A size of 0 keeps
                // the plain label. The button stays hidden until loadImage decides to show it.
                if(size>0){
					if(size < 1000){
						msg = String.format("查看原图 (%dK)",size);
					}else{
						msg = String.format("查看原图 (%.1fM)",(float) size / 1024);
					}

				}
                bigPhotoText.setText(msg);
                final View itemView = view;
                bigPhotoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadImage(itemView,src,size,imgWidth,imgHeight);
                    }
                });
                // In the background, the cache file name is built from a SHA-256 of the src's
                // StringSignature, in hex, with the suffix ".0". The task returns that file if it
                // exists in Glide's photo cache dir, or null if it does not or if anything throws.
                Task.callInBackground(new Callable<File>() {
					@Override
					public File call() throws Exception {
						File file = null;
						try {
							File cacheDir = Glide.getPhotoCacheDir(Niuren.getInstance());
							StringSignature keys = new StringSignature(src);
							MessageDigest digest = MessageDigest.getInstance("SHA-256");
							keys.updateDiskCacheKey(digest);
							String safeKey = Util.sha256BytesToHex(digest.digest());
							file = new File(cacheDir, safeKey + "." + 0);
							if(!file.exists()){
								file = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return file;
					}
				}).continueWith(new Continuation<File, Void>() {
					@Override
					public Void then(Task<File> task) throws Exception {
						File file = task.getResult();
						String imgUrl = src;
						// A src that starts with "/" is a local path and is loaded unchanged.
						// Remote srcs with no cache file get "?imageslim" appended, and a cached
						// src is loaded as-is.
						if(file== null && src.indexOf("/") != 0) {
							imgUrl = src + "?imageslim";
						}
                         loadImage(itemView,imgUrl,size,imgWidth,imgHeight);
						return null;
					}
				}, Task.UI_THREAD_EXECUTOR);
				viewCache.put(position, view);
			}
			container.addView(view);
			return view;
		}

        // 加载图片
        private void loadImage(View itemView,String src,int size,final int imgWidth,final int imgHeight){
            // An empty src does nothing, leaving the progress bar and button as they are.
            if(TextUtils.isEmpty(src)){
                return;
            }
            final PhotoView photo = itemView.findViewById(R.id.photoView);
            final TextView bigPhotoText = itemView.findViewById(R.id.big_photo);
            bigPhotoText.setVisibility(View.GONE);
            final NumberCircleProgressBar progressBar = itemView.findViewById(R.id.number_circle_progressBar);
            progressBar.setVisibility(View.VISIBLE);
            // Local files are loaded directly, with the path as the cache signature. The progress
            // bar is hidden on success only.
            if(src.indexOf("/")==0){//本地文件
                Glide.with(activity)
                        .load(new File(src))
                        .signature(new StringSignature(src))
                        .listener(new RequestListener<File, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(photo);
            }else{
                // Remote loads go through ProgressModelLoader. The percentage is
                // bytesRead*100/totalBytes, so 512 of 2048 bytes shows 25. The bar hides when the
                // download reports done.
                DrawableTypeRequest builder = Glide.with(activity)
                        .using(new ProgressModelLoader(new ProgressListener() {
                            @Override
                            public void onProgress(long bytesRead, long totalBytes, boolean done) {
                                if(bytesRead > 0) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    if (totalBytes > 0) {
                                        progressBar.setProgress((int) (bytesRead * 100 / totalBytes));
                                    }
                                }
                                // 下载完毕隐藏LoadingBar
                                if (done) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        })).load(src);
                
                if (isGif(src)) {
                    builder.asGif()
							.listener(new RequestListener()  {
								@Override
								public boolean onException(Exception paramGlideException, Object paramA, Target paramTarget,
										boolean paramBoolean) {
									return false;
								}

								@Override
								public boolean onResourceReady( Object resource, Object paramA, Target paramTarget, boolean paramBoolean1,
										boolean paramBoolean2) {
									progressBar.setVisibility(View.GONE);
									return false;
								}
							})
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(photo);
                } else {
                	// A tall image with known dimensions is decoded at its own size instead of
                	// being fitted, and it skips the memory cache.
                	if (imgHeight > screenHeight && imgWidth > 0 && imgHeight > 0) {
                        builder.override(imgWidth, imgHeight);
                        builder.skipMemoryCache(true);
                    }
                    builder.listener(new RequestListener<String, GlideDrawable>(){
                        @Override
                        public boolean onException(Exception paramGlideException, String paramModel,
                                Target<GlideDrawable> paramTarget, boolean paramBoolean) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final GlideDrawable resource, String paramModel,
                                Target<GlideDrawable> paramTarget, boolean paramBoolean1, boolean paramBoolean2) {
                            progressBar.setVisibility(View.GONE);
                            // After a suffixed URL loads, the "view original" button shows unless
                            // the size is between 1 and 100. For example, 50 keeps it hidden and 0
                            // shows it. A plain src hides the button.
                            if(src.contains("?imageslim")){
                                if(size == 0 || size > 100){
                                    bigPhotoText.setVisibility(View.VISIBLE);
                                }
                            }else{
                                bigPhotoText.setVisibility(View.GONE);
                            }
                            // After 100 ms, so the view has been measured, an image taller than
                            // the view is zoomed to fill the screen width, anchored at the top.
                            // For example, a view height of 1600 and a 1000x4000 image give a
                            // fitted width of 400, so the scale is 1080/400 = 2.7.
                            photo.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(resource.getIntrinsicHeight() > photo.getMeasuredHeight()){
                                        try {
                                            float scaleHeight = photo.getMeasuredHeight();
                                            float scaleWidth = scaleHeight * resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
                                            float scale = screenWidth / scaleWidth;
                                            photo.setScale(scale,
                                                    resource.getIntrinsicWidth() / 2, 0,
                                                    false);
                                        }catch (Exception e){

                                        }

                                    }
                                }
                            },100);
                            return false;
                        }
                    });
                    builder.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(photo);
                }
            }

        }

		private boolean isGif(String url){
			// Requires ".gif" after index 0, so a url that starts with ".gif" is not treated as a
			// GIF.
			return !TextUtils.isEmpty(url) && url.indexOf(".gif") > 0;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			 // Only detaches the view. It stays in viewCache, so instantiateItem reattaches the
			 // same view later.
			 container.removeView(viewCache.get(position));
			 NiuLogger.verbose("UIPhotoActivity: destroyItem");
		}
	}
}
