/*
 * Shows album photos full screen in one of two modes. In overlay mode, started by showAsOverlay,
 * onCreate takes the interest, album and preview photo from the album fragment, and the pager
 * walks the album's latest photos. In standalone mode, started by launch inside
 * DelegateFragmentActivity, only a photo id arrives; the photo is fetched from the server and
 * shown as a one-page pager. Both modes end in a PhotoPagerAdapter whose pages load images and
 * report taps back to fade the title and bottom bars. showPhoto keeps the shared fields photo,
 * position and author, and the bar labels, in step with the current page. The bar buttons act on
 * that photo: save in the background, delete after confirmation, report, sponsor, comments, and
 * close.
 */
package com.caltavan.nn.ui.interest.album;

import bolts.Continuation;
import bolts.Task;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.g_2;
import com.bumptech.glide.i.i;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestAlbum;
import com.caltavan.nn.entity.InterestAlbumPhoto;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.AlbumPhotoResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.ReportLauncher;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.AlbumChangeEvent;
import com.caltavan.nn.ui.user.UserHomeLauncher;
import com.caltavan.nn.ui.window.ActionWindow;
import com.caltavan.nn.ui.window.SponsorWindow;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.LogUtils;
import com.caltavan.nn.utils.ToastUtils;

import transform.image.bitmap.circle.CircleBitmapTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okio.glide.NumberCircleProgressBar;
import okio.glide.ProgressListener;
import okio.glide.ProgressModelLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Acts as the ActionWindow listener for sponsor results through addGold, and as the tap listener
 * handed to every pager page.
 */
public class UIInterestPhotoHome extends BaseFragment implements ActionWindow.ActionWindowListener, PhotoViewAttacher.OnViewTapListener {


    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.create_at)
    TextView createAt;
    @Bind(R.id.num)
    TextView num;
    @Bind(R.id.album_name)
    TextView albumName;
    @Bind(R.id.gold)
    TextView gold;
    @Bind(R.id.comment_num)
    TextView commentNum;
    @Bind(R.id.title_bar)
    RelativeLayout titleBar;
    @Bind(R.id.container)
    FrameLayout container;
    @Bind(R.id.bar_bottom)
    RelativeLayout barBottom;
    @Bind(R.id.myPager)
    ViewPager myPager;

    // data
    private int position;
    /**
     * Set only in showPhoto. While it is null, taps on the user name or icon do nothing.
     */
    private User author;
    private int photoId;

    /**
     * These come from the album fragment in overlay mode, or from bindPhoto after the server reply
     * in standalone mode. photo is the one that the menu, comments and sponsor actions use.
     */
    private Interest interest;
    private InterestAlbumPhoto photo;
    private InterestAlbum album;
    /**
     * Denominator of the page counter written by showPhoto. It starts as album.getNumber() and
     * becomes the adapter's size after a delete. It stays 0 in standalone mode, where bindPhoto
     * writes 1/1 directly.
     */
    private int photoCount;
    /**
     * Holds the state the last fade was heading to. It is flipped as soon as the animation starts.
     */
    private boolean barsVisible = true;

    /**
     * Non-null only when the viewer is opened by showAsOverlay. It selects overlay behaviour in
     * onCreate, onViewCreated and close, and is held as a plain field rather than in the arguments
     * bundle.
     */
    private UISingleAlbumHomeFragment albumFragment;
    private PhotoPagerAdapter pagerAdapter;

    /**
     * Filled in onViewCreated from the display metrics. The adapter reads these when it sizes tall
     * photos and computes zoom.
     */
    private int screenHeight;
    private int screenWidth;

    public void setAlbumFragment(UISingleAlbumHomeFragment albumFragment) {
        this.albumFragment = albumFragment;
    }

    /**
     * Standalone entry. Only the photo id travels in the bundle, with this class name under fname.
     * albumFragment stays null, so onViewCreated fetches the photo from the server.
     */
    public static void launch(Fragment fragment, int photoId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", photoId);
        bundle.putString("fname", UIInterestPhotoHome.class.getName());
        DelegateFragmentActivity.start(fragment, bundle);
    }

    /**
     * Overlay entry. The fragment must be a UISingleAlbumHomeFragment, or the cast throws. The
     * viewer is added to R.id.fragment_container of that fragment's manager and committed at once,
     * so it exists before this call returns. pos is the start index into the album's latest
     * photos.
     */
    public static void showAsOverlay(Fragment fragment, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        UIInterestPhotoHome ui = new UIInterestPhotoHome();
        ui.setAlbumFragment((UISingleAlbumHomeFragment) fragment);
        ui.setArguments(bundle);
        fragment.getFragmentManager().beginTransaction().add(R.id.fragment_container, ui).commitNowAllowingStateLoss();
    }

    /**
     * In overlay mode this removes the fragment from the album fragment's manager and then calls
     * onAddPhotoClick with the interest colour. In standalone mode it finishes the hosting
     * activity.
     */
    private void close() {
        if (albumFragment != null) {
            albumFragment.getFragmentManager().beginTransaction().remove(this).commit();
            albumFragment.onAddPhotoClick(albumFragment.getInterest().getColour());
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key. So pos is 0 in standalone mode, and id is 0
        // in overlay mode.
        position = getArguments().getInt("pos");
        photoId = getArguments().getInt("id");
        // These reads need albumFragment, which showAsOverlay sets before it commits the
        // transaction that leads to onCreate.
        if (albumFragment != null) {
            interest = albumFragment.getInterest();
            album = albumFragment.getAlbum();
            photo = albumFragment.getPreviewPhoto();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ui_interest_photo_home, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen size is captured before either path builds the pager, because instantiateItem
        // reads it.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        if (albumFragment != null) {
            setupAlbumView();
        } else {
            fetchPhotoInfo();
        }
    }

    /**
     * Requests get_photo_info for photo_id. A successful reply that arrives while the fragment is
     * still attached is bound to the views. A success with no data shows a deleted-photo toast and
     * calls finish(). Errors and unsuccessful replies leave the screen as it is.
     */
    private void fetchPhotoInfo() {
        RequestParams params = new RequestParams();
        params.put("photo_id", photoId);
        RequestBuilder.with(this).params(params).url("https://api2.service.example/interest/album/get_photo_info")
                .responseType(AlbumPhotoResponse.class)
                .execute(new ApiCallback<Response>() {
                    @Override
                    public void onError(com.android.volley.t baseError) {
                        super.onError(baseError);
                    }

                    @Override
                    public void onResponse(ApiResponse<Response> data, Response result) {
                        super.onResponse(data, result);
                        // isAdded skips replies that arrive after the fragment was removed, when
                        // its view fields may already be nulled by unbind.
                        if (UIInterestPhotoHome.this.isAdded() && result.isSuccess()) {
                            AlbumPhotoResponse resp = (AlbumPhotoResponse) result;
                            InterestAlbumPhoto loaded = resp.getData();
                            if (loaded != null) {
                                bindPhoto(loaded);
                            } else {
                                ToastUtils.show("相片已被删除");
                                UIInterestPhotoHome.this.finish();
                            }
                        }
                    }
                });
    }

    /**
     * Fills the bars from a single fetched photo and builds a one-page pager. The album and
     * interest fields are replaced only by non-null values, and each label is written only when
     * its value is present, so missing values keep the layout's text.
     */
    private void bindPhoto(InterestAlbumPhoto loaded) {
        if (loaded == null) return;
        photo = loaded;
        InterestAlbum album = loaded.getAlbum();
        if (album != null) {
            this.album = album;
        }
        Interest interest = loaded.getInterest();
        if (interest != null) {
            this.interest = interest;
        }
        if (album != null) {
            String albumName = album.getName();
            if (albumName != null) {
                this.albumName.setText(albumName);
            }
        }
        // Standalone mode always has exactly one page, so the counter is fixed here instead of
        // coming from photoCount.
        num.setText("1/1");
        String createAt = loaded.getCreated_at();
        if (!TextUtils.isEmpty(createAt)) {
            this.createAt.setText(createAt);
        }
        User user = loaded.getUser();
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            userName.setText(user.getNickname());
            com.bumptech.glide.l.a(this)
                    .a(loaded.getUser().getIcon())
                    .a(new CircleBitmapTransform(getContext()))
                    .f().a(this.userIcon);
        }
        String gold = loaded.getGold();
        if (!TextUtils.isEmpty(gold)) {
            this.gold.setText(ColorUtils.formatNumber(gold));
        }
        this.commentNum.setText(String.valueOf(loaded.getComment_num()));
        // The fetched photo is wrapped in a new list, because the adapter copies its input into
        // its own list.
        List<InterestAlbumPhoto> tmp = new ArrayList<>();
        tmp.add(loaded);
        this.pagerAdapter = new PhotoPagerAdapter(getActivity(), tmp);
        pagerAdapter.setTapListener(this);
        this.myPager.setAdapter(pagerAdapter);
    }

    /**
     * Overlay setup. It does nothing unless the album fragment supplied an album, and it builds
     * the pager only when the album has a latest_photos list.
     */
    private void setupAlbumView() {
        if (album != null) {
            // On API 21 and later, the container's top margin is set to getStatusBarHeight(), and
            // setStatusBarColor is called with 0.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                params.topMargin = getStatusBarHeight();
                setStatusBarColor(0);
            }
            if (!TextUtils.isEmpty(photo.getCreated_at())) {
                createAt.setText(photo.getCreated_at());
            }
            List<InterestAlbumPhoto> photoList = album.getLatest_photos();

            if (!TextUtils.isEmpty(album.getName())) {
                albumName.setText(album.getName());
            }
            // photoCount takes the album's number rather than the size of photoList. The counter
            // therefore counts against that number, while the pager pages only through photoList.
            photoCount = album.getNumber();

            if (photoList != null) {
                // Example: pos 2 in an album numbered 10 shows 3/10. showPhoto later rewrites it
                // using photoCount, which holds the same number at this point.
                num.setText((position + 1) + "/" + album.getNumber());

                pagerAdapter = new PhotoPagerAdapter(getActivity(), photoList);
                pagerAdapter.setTapListener(this);
                myPager.setAdapter(pagerAdapter);
                // Registered before setCurrentItem so the listener can observe the jump to the
                // start position. It does not run when the pager is already there (position 0),
                // so the bars are bound to the photo handed over after it.
                myPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int idx) {
                        super.onPageSelected(idx);
                        position = idx;
                        InterestAlbumPhoto photo = pagerAdapter.getPhoto(idx);
                        showPhoto(photo, idx);
                    }
                });
                myPager.setCurrentItem(position);
                // photo here is the field. If the listener has just run, it already holds that
                // page's photo. At position 0 it is still the preview photo from the album
                // fragment.
                showPhoto(photo, position);
            }
        }
    }

    /**
     * Fades both bars together from opaque to transparent over 400 ms. Their visibility and layout
     * space are left unchanged.
     */
    private void hideBars() {
        ObjectAnimator alpha0 = ObjectAnimator.ofFloat(titleBar, "alpha", 1.0F, 0.0F);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(barBottom, "alpha", 1.0F, 0.0F);

        AnimatorSet as = new AnimatorSet();
        as.play(alpha0).with(alpha1);
        as.setDuration(400);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.start();
        // The flag flips when the fade starts, not when it ends. So a tap during the fade starts
        // the reverse animation, which begins at alpha 0.
        barsVisible = false;
    }

    private void showBars() {
        ObjectAnimator alpha0 = ObjectAnimator.ofFloat(titleBar, "alpha", 0F, 1f);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(barBottom, "alpha", 0f, 1.0F);

        AnimatorSet as = new AnimatorSet();
        as.play(alpha0).with(alpha1);
        as.setDuration(400);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.start();
        barsVisible = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through the ViewBinder's unbind. The network callbacks check
        // isAdded before they touch the views.
        ButterKnife.unbind(this);
    }

    /**
     * The labels double as action keys in showMoreMenu's switch, so a label changed here must also
     * change there. The second entry depends on AlbumHelper.isOwnPhoto for the current photo.
     */
    private String[] buildMenuItems() {
        if (AlbumHelper.isOwnPhoto(photo)) {
            return new String[]{"保存", "删除"};
        } else {
            return new String[]{"保存", "举报"};
        }
    }

    private void showMoreMenu() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        final String[] items = buildMenuItems();
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dispatches on the label text of the tapped row rather than its index, so both
                // menus share one switch.
                switch (items[i]) {
                    case "保存":
                        saveImage(photo.getUrl());
                        break;
                    case "删除":
                        confirmDeletePhoto(photo);
                        break;
                    case "举报":
                        // The report sends a Post that carries only the current photo's id and
                        // type 5.
                        Post post = new Post();
                        post.setId(photo.getId());
                        post.setType(5);
                        ReportLauncher.report(UIInterestPhotoHome.this, post);
                        break;
                }
            }
        });
        // A neutral button with a null listener only dismisses the dialog.
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * Nothing is sent until the positive button is tapped. A failed or unsuccessful reply leaves
     * the pager unchanged.
     */
    public void confirmDeletePhoto(final InterestAlbumPhoto photo) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage("确定要删除相片么？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RequestParams params = RequestParams.create();
                params.put("photo_ids", photo.getId());
                RequestBuilder.with(getContext()).url("https://api2.service.example/interest/album/remove_photo")
                        .params(params).responseType(Response.class)
                        .execute(new ApiCallback<Response>(getContext()) {
                            @Override
                            public void onError(com.android.volley.t baseError) {
                                super.onError(baseError);
                            }

                            @Override
                            public void onResponse(ApiResponse<Response> data, Response result) {
                                super.onResponse(data, result);
                                // Example: with three photos and page 1 deleted, the list shrinks
                                // to two, the pager rebuilds every page, photoCount becomes 2, and
                                // showPhoto runs for the page the pager now reports as current.
                                if (UIInterestPhotoHome.this.isAdded() && result.isSuccess()) {
                                    org.greenrobot.eventbus.c_2.a().d(new AlbumChangeEvent());
                                    ToastUtils.show(UIInterestPhotoHome.this.getContext(), "删除成功");
                                    // Removes the entry at the current page index, so the
                                    // confirmed photo must be the one on screen. The screen closes
                                    // once none remain; otherwise the bars show the photo now on
                                    // screen.
                                    pagerAdapter.removePhoto(position);
                                    photoCount = pagerAdapter.getCount();
                                    if (photoCount == 0) {
                                        UIInterestPhotoHome.this.finish();
                                    } else {
                                        showPhoto(pagerAdapter.getPhoto(myPager.getCurrentItem()), myPager.getCurrentItem());
                                    }
                                }
                            }
                        });
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * Writes the image at bitmapUrl as a new JPEG in Niuren.getPhotoSaveDir(). The file is named
     * from the current time in milliseconds followed by niu.jpg. Returns false when no bitmap
     * comes back or when anything throws. saveImage calls it from a background task.
     */
    public boolean saveBitmapToFile(String bitmapUrl) {
        File saveDir = Niuren.getPhotoSaveDir();
        String fileName = System.currentTimeMillis() + "niu.jpg";
        File destFile = new File(saveDir.getAbsolutePath(), fileName);
        FileOutputStream out = null;
        boolean ret = true;
        try {
            out = new FileOutputStream(destFile);
            Bitmap bitmap = com.bumptech.glide.l.c(getContext()).a(bitmapUrl).j().f(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            if (bitmap != null) {
                // Quality 100 keeps the JPEG at the highest setting. The flush happens before the
                // finally block closes the stream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } else {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            // The stream is closed on every path where it was opened. A failure to close is
            // printed and does not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Runs saveBitmapToFile on a Bolts background thread. The continuation then shows the outcome
     * as a toast on Task.UI_THREAD_EXECUTOR.
     */
    public void saveImage(final String bitmapUrl) {

        Continuation<Boolean, Object> cb = new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                // saveBitmapToFile catches Exception itself, so the result here is its true or
                // false. The success toast names the save directory.
                if (task.getResult()) {
                    File dir = Niuren.getPhotoSaveDir();
                    ToastUtils.show(com.caltavan.nn.ui.interest.album.UIInterestPhotoHome.this.getContext(), "保存成功,保存在" + dir.getAbsolutePath());
                } else {
                    ToastUtils.show(com.caltavan.nn.ui.interest.album.UIInterestPhotoHome.this.getContext(), "保存失败");
                }
                return null;
            }
        };
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return saveBitmapToFile(bitmapUrl);
            }
        }).continueWith(cb, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick({R.id.close, R.id.more, R.id.user_name, R.id.user_icon, R.id.photo_sponsor, R.id.photo_comment})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                close();
                break;
            case R.id.more:
                showMoreMenu();
                break;
            case R.id.user_name:
            case R.id.user_icon:
                // author is set only by showPhoto. In standalone mode, where bindPhoto fills in
                // the name and icon, these taps do nothing.
                if (author != null) {
                    UserHomeLauncher.start(this, author);
                }
                break;
            case R.id.photo_sponsor:
                openSponsor();
                break;
            case R.id.photo_comment:
                openComments();
                break;
        }
    }

    /**
     * Opens the comment list for the current photo, with comment type 4, type 1 and the current
     * interest attached.
     */
    private void openComments() {
        Post post = new Post();
        post.setId(photo.getId());
        post.setComment_type(4);
        post.setType(1);
        post.setInterest(interest);
        PhotoCommentListFragment.start(this, post);
    }

    /**
     * Opens the sponsor window for the current photo with type 13. This fragment is registered as
     * its listener, and addGold is the callback this class implements.
     */
    private void openSponsor() {
        Post post = new Post();
        post.setId(photo.getId());
        post.setType(13);
        SponsorWindow.show(this, post).setListener(this);
    }

    /**
     * Copies one page's photo into the shared fields and refreshes the bars. A null photo, which
     * getPhoto returns past the end of the list, leaves everything unchanged.
     */
    private void showPhoto(InterestAlbumPhoto photo, int position) {
        if (photo != null) {
            this.photo = photo;
            this.position = position;
            author = photo.getUser();
            // The name and icon change only when the photo has a user. A photo without one keeps
            // the previous name and icon on screen, while author becomes null.
            if (author != null) {
                userName.setText(photo.getUser().getNickname());
                com.bumptech.glide.l.a(this)
                        .a(photo.getUser().getIcon())
                        .a(new CircleBitmapTransform(getContext()))
                        .f().a(this.userIcon);
            }
            // The counter is 1-based: index 0 of 5 shows 1/5.
            num.setText((position + 1) + "/" + photoCount);
            String createAt = photo.getCreated_at();
            if (!TextUtils.isEmpty(createAt)) {
                this.createAt.setText(createAt);
            }
            String gold = photo.getGold();
            // Gold is formatted through ColorUtils.formatNumber. It is skipped when empty, so the
            // previous figure stays on screen.
            if (!TextUtils.isEmpty(gold)) {
                gold = ColorUtils.formatNumber(gold);
                this.gold.setText(gold);
            }
            this.commentNum.setText(String.valueOf(photo.getComment_num()));
        }
    }

    /**
     * Adds the sponsored amount to the photo's stored gold and shows the raw sum without
     * formatNumber. For example, a stored 1200 plus 50 shows 1250. The photo's stored gold is left
     * unchanged, so a later showPhoto displays the stored figure again.
     */
    @Override
    public void addGold(String gold) {
        if (photo != null) {
            String oldGold = photo.getGold();
            // BigInteger keeps large totals from overflowing. A photo with no gold yet counts as 0;
            // the sponsored amount must parse as a decimal integer, or the constructor throws.
            BigInteger i = new BigInteger(TextUtils.isEmpty(oldGold) ? "0" : oldGold);
            i = i.add(new BigInteger(gold));
            this.gold.setText(i.toString());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always closes and returns true.
        close();
        return true;
    }

    @Override
    public void onViewTap(View view, float v, float v2) {
        toggleBars();
    }

    /**
     * Each photo tap switches between the two fades, chosen by barsVisible.
     */
    public void toggleBars() {
        if (barsVisible) {
            hideBars();
        } else {
            showBars();
        }
    }

    /**
     * Pages over its own copy of the photo list. Each page is built once per position and kept in
     * cachedViews, so swiping back re-adds the same view without reloading. removePhoto is the
     * only change to the list, and it clears the cache.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private Activity activity;
        private List<InterestAlbumPhoto> photos = new ArrayList<>();
        /**
         * Keyed by page position. destroyItem detaches a view from the pager but leaves it in this
         * cache.
         */
        private SparseArray<View> cachedViews = new SparseArray<>();
        private PhotoViewAttacher.OnViewTapListener tapListener;

        public PhotoPagerAdapter(Activity activity, List<InterestAlbumPhoto> photos) {
            this.photos.addAll(photos);
            this.activity = activity;
        }

        public void setTapListener(PhotoViewAttacher.OnViewTapListener tapListener) {
            this.tapListener = tapListener;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        /**
         * Returns null for an index past the end instead of throwing. Negative indexes are not
         * checked.
         */
        public InterestAlbumPhoto getPhoto(int position) {
            if (position >= photos.size()) {
                return null;
            }
            return photos.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LogUtils.d("UIPhotoActivity: instantiateItem");
            // A cached view skips inflation and image loading and is simply added back to the
            // container.
            View v = cachedViews.get(position);
            if (v == null) {

                // fetch data
                final InterestAlbumPhoto photo = photos.get(position);

                v = this.activity.getLayoutInflater().inflate(R.layout.item_interest_photo, container, false);

                final TextView bigPhoto = (TextView) v.findViewById(R.id.big_photo);

                final PhotoView photoView = (PhotoView) v.findViewById(R.id.photoView);
                final NumberCircleProgressBar progressBar = (NumberCircleProgressBar) v.findViewById(R.id.number_circle_progressBar);
                progressBar.setVisibility(View.VISIBLE);

                final int width = photo.getWidth();
                final int height = photo.getHeight();
                // For photos taller than the screen, the page is sized to the photo and may allow
                // deeper zoom. Example with a 1080 by 1920 screen and a 1080 by 4000 photo: h =
                // 1080*1080/4000 = 291 in integer math, so the fraction is dropped, and scale =
                // 1080/291 ≈ 3.71. That exceeds 1.75 and becomes the maximum scale. The page is
                // then 1080 wide and 4000 high.
                if (height > screenHeight) {
                    float h = width * screenWidth / height;
                    float scale = screenWidth / h;

                    if (scale > 1.75f) {
                        photoView.setMaximumScale(scale);
                    }

                    ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                    layoutParams.width = Math.max(width, screenWidth);
                    layoutParams.height = height;
                    v.setLayoutParams(layoutParams);

                }
                photoView.setOnViewTapListener(this.tapListener);
                // The page index is tagged under R.id.position on both the PhotoView and the page
                // view.
                photoView.setTag(R.id.position, position);
                v.setTag(R.id.position, position);

                final String url = photo.getUrl();
                final int size = photo.getSize();

                // The view-original button stays hidden until a slimmed image has loaded.
                bigPhoto.setVisibility(View.GONE);

                String bigPhotoTxt;
                // Sizes below 1000 are shown as K. Larger sizes are divided by 1024 and shown as M
                // with one decimal, so 512 shows 512K and 2048 shows 2.0M. A size of 0 or less
                // shows the label with no size.
                if (size > 0) {
                    if (size < 1000) {
                        bigPhotoTxt = String.format("查看原图 (%dK)", size);
                    } else {
                        bigPhotoTxt = String.format("查看原图 (%.1fM)", size / 1024F);
                    }
                } else {
                    bigPhotoTxt = "查看原图";
                }
                bigPhoto.setText(bigPhotoTxt);

                final View itemView = v;
                bigPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadImage(itemView, url, size, width, height);
                    }
                });

                // The background step looks for the original image in the directory held in
                // cacheDir. The file name is the SHA-256 digest of the url key, passed through
                // i.a, with .0 appended. It returns that File if the file exists; if the file is
                // missing or anything throws, it returns null. The continuation runs on the UI
                // thread.
                Task.callInBackground(new Callable<File>() {
                    @Override
                    public File call() throws Exception {
                        try {
                            File srcFile = null;
                            File cacheDir = com.bumptech.glide.l.a(Niuren.getAppContext());
                            com.bumptech.glide.h.d_2 key = new com.bumptech.glide.h.d_2(url);
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                            key.a(messageDigest);
                            byte[] digest = messageDigest.digest();
                            String safeKey = i.a(digest);

                            srcFile = new File(cacheDir, safeKey + ".0");

                            if (srcFile.exists()) {
                                return srcFile;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return null;
                    }
                }).continueWith(new Continuation<File, Void>() {
                    @Override
                    public Void then(Task<File> task) throws Exception {
                        File result = task.getResult();
                        String newUrl = url;
                        // no original in the disk cache: load the slimmed image first
                        if (result == null) {
                            // Only remote urls get the slim suffix. A url starting with / is a
                            // local path and is loaded as is. A cached original is also loaded
                            // without the suffix.
                            if (url.indexOf("/") != 0) {
                                newUrl = url + "?imageslim";
                            }
                        }
                        loadImage(itemView, newUrl, size, width, height);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
                // Stored only after the listeners and the load are set up, so later visits to this
                // position reuse the fully prepared view.
                this.cachedViews.put(position, v);
            }
            // The view is added on every call, cached or not, and is returned as the page key that
            // isViewFromObject compares against.
            container.addView(v);
            return v;
        }

        /**
         * Loads url into the page's PhotoView and hides the view-original button while loading.
         * Local paths, GIFs and other remote images take separate routes. An empty url does
         * nothing.
         */
        private void loadImage(View view, final String url, final int size, final int width, final int height) {
            if (!TextUtils.isEmpty(url)) {

                final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
                final TextView bigPhoto = (TextView) view.findViewById(R.id.big_photo);

                bigPhoto.setVisibility(View.GONE);

                final NumberCircleProgressBar progressBar = (NumberCircleProgressBar) view.findViewById(R.id.number_circle_progressBar);
                progressBar.setVisibility(View.VISIBLE);

                // Local file route, with no progress reporting. The overload that receives the
                // loaded resource hides the progress bar, and both overloads return false.
                if (url.indexOf("/") == 0) {
                    com.bumptech.glide.l
                            .a(activity)
                            .a(new File(url))

                            .a(new com.bumptech.glide.h.d_2(url))
                            .a(new com.bumptech.glide.g.f_2<File, com.bumptech.glide.load.resource.b.b_2>() {
                                @Override
                                public boolean a(Exception e, File model, com.bumptech.glide.g.b.m<com.bumptech.glide.load.resource.b.b_2> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean a(com.bumptech.glide.load.resource.b.b_2 resource, File model, com.bumptech.glide.g.b.m<com.bumptech.glide.load.resource.b.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .a(photoView);
                    return;
                }

                // Remote route. The progress listener shows the bar once bytes arrive, sets it to
                // the byte count read, and hides it when the download reports done.
                g_2 req = com.bumptech.glide.l.a(activity).a(new ProgressModelLoader(new ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long totalBytes, boolean isDone) {
                        if (bytesRead > 0) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress((int) bytesRead);
                        }
                        if (isDone) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                })).a(url);

                // For GIFs the listener only hides the progress bar. The request then takes the
                // same c_2.SOURCE setting as the still-image route before it targets the
                // PhotoView.
                if (isGif(url)) {
                    req.p().a(new com.bumptech.glide.g.f_2() {
                        @Override
                        public boolean a(Exception e, Object model, com.bumptech.glide.g.b.m target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean a(Object resource, Object model, com.bumptech.glide.g.b.m target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).a(com.bumptech.glide.load.b.c_2.SOURCE).a(photoView);
                } else {
                    // 如果长图
                    if (height > screenHeight && width > 0 && height > 0) {
                        // Tall remote images with positive width and height pass the photo's own
                        // dimensions to the request. A zero dimension skips this step.
                        req.e(width, height);
                        req.a(true);
                    }
                    req.a(new com.bumptech.glide.g.f_2<String, com.bumptech.glide.load.resource.b.b_2>() {
                        @Override
                        public boolean a(Exception e, String model, com.bumptech.glide.g.b.m<com.bumptech.glide.load.resource.b.b_2> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean a(final com.bumptech.glide.load.resource.b.b_2 resource, String model, com.bumptech.glide.g.b.m<com.bumptech.glide.load.resource.b.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);

                            // A slimmed load offers the original. The button appears when size is
                            // 0 or above 100, so a size of 80 keeps it hidden. Loading the
                            // original, whose url has no suffix, hides the button.
                            if (url.contains("?imageslim")) {
                                // 原图大小判断
                                if (size == 0 || size > 100) {
                                    bigPhoto.setVisibility(View.VISIBLE);
                                }
                            } else {
                                bigPhoto.setVisibility(View.GONE);
                            }
                            // 图片太长时，居中显示
                            photoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // After the 100 ms delay, a drawable taller than the measured
                                    // view is scaled so its fitted width fills the screen,
                                    // anchored at the top. Example: a 1080 by 4000 drawable in a
                                    // view 1920 high gives a fitted width of 1080*1920/4000 =
                                    // 518.4 and a scale of 1080/518.4 ≈ 2.08, focused at x 540, y
                                    // 0, without animation. Exceptions are swallowed.
                                    int h = resource.getIntrinsicHeight();
                                    if (h > photoView.getMeasuredHeight()) {
                                        try {
                                            float srcHeight = photoView.getMeasuredHeight();
                                            float srcWidth = (resource.getIntrinsicWidth() * srcHeight / resource.getIntrinsicHeight());
                                            float h2 = srcWidth;
                                            float scale = screenWidth / h2;
                                            photoView.setScale(scale, resource.getIntrinsicWidth() / 2, 0, false);
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }, 100);
                            return false;
                        }
                    }).a(com.bumptech.glide.load.b.c_2.SOURCE).a(photoView);
                }
            }
        }

        private boolean isGif(String url) {
            // True when .gif appears anywhere after the first character, so a query string after
            // it still matches. A url that starts with .gif does not match.
            return !TextUtils.isEmpty(url) && url.indexOf(".gif") > 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached. It stays in cachedViews for reuse.
            container.removeView((View) object);
            LogUtils.d("UIPhotoActivity: destroyItem");
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, and
            // removePhoto relies on that.
            return POSITION_NONE;
        }

        public void removePhoto(int position) {
            // The cached pages are keyed by the old positions, so they are dropped and the pager
            // builds every page again for the photo now at its position.
            photos.remove(position);
            cachedViews.clear();
            notifyDataSetChanged();
        }
    }
}
