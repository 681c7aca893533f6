/*
 * Shows a full-screen pager of club album photos with the owner, date, gold, comment count and
 * description, plus actions to save, edit, delete, report, sponsor and comment. Input arrives one
 * of two ways. start() places the club, album, photo and index in the AlbumEventBus singleton,
 * which onCreate copies into fields, while startWithId() passes only a photo id that loadPhoto()
 * fetches from the server. Either path ends in bindPhoto, which makes the shown photo, its index
 * and its owner the shared state that menus, popups and click handlers act on. Taps on the photo
 * fade the bars in and out, and onDestroyView clears the singleton.
 */
package com.caltavan.nn.ui.club.album;

import bolts.Continuation;
import bolts.Task;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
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

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubAlbumPhoto;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.AlbumPhotoResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.PostItemClickListener;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.album.manage.AlbumEventBus;
import com.caltavan.nn.ui.event.AlbumPosition;
import com.caltavan.nn.ui.user.UIUserMessageFragment;
import com.caltavan.nn.ui.window.SponsorPhotoPopup;
import com.caltavan.nn.ui.window.SupportGoldPopup;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.editor.ImageDescribePopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 圈子 - 图片浏览页
 */
public class UIClubPhotoHome extends BaseFragment implements SupportGoldPopup.OnGoldSupportListener, uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {

    /**
     * The photo to fetch when no album data was handed over. It stays 0 unless startWithId put an
     * id in the arguments.
     */
    private int photoId;

    private ClubAlbum album;

    private PhotoPagerAdapter adapter;

    /**
     * Denominator of the n/total counter: 1 for a single fetched photo, the album's reported
     * number when browsing an album, or the list size after a delete.
     */
    private int photoCount;

    /**
     * Launches through DelegateFragmentActivity with the id and this class name in the arguments.
     * This path sets nothing in AlbumEventBus, so onViewCreated fetches the photo by id when no
     * album data is found there.
     */
    public static void startWithId(Fragment f, int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("fname", UIClubPhotoHome.class.getName());

        DelegateFragmentActivity.startFragmentActivityForResult(f, args);
    }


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

    @Bind(R.id.photo_des)
    TextView photoDes;
    @Bind(R.id.user_auth_icon)
    ImageView user_auth_icon;
    /**
     * Owner of the photo currently shown. Tapping the name or icon opens this user's profile only
     * when it is non-null.
     */
    private User photoOwner;

    /**
     * 当前的索引
     */
    private int position;

    private Club club;
    private ClubAlbumPhoto photo;

    /**
     * Hands the data over through the AlbumEventBus singleton rather than a Bundle. onCreate must
     * therefore read it before anything else calls set or clear on the bus.
     */
    public static void start(Fragment fg, Club club, ClubAlbum album, final ClubAlbumPhoto photo, int position) {
        AlbumEventBus.getInstance().set(club, album, photo, position);
        DelegateFragmentActivity.startFragmentForResult(fg, UIClubPhotoHome.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            photoId = getArguments().getInt("id");
        }

        // The code field of the bus carries the starting page index.
        position = AlbumEventBus.getInstance().code;

        club = AlbumEventBus.getInstance().club;
        album = AlbumEventBus.getInstance().album;
        photo = AlbumEventBus.getInstance().photo;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_interest_photo_home, container, false);
        // Fills the @Bind fields; they are released again by ButterKnife.unbind in onDestroyView.
        ButterKnife.bind(this,root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets a long description scroll inside its TextView instead of being cut off.
        photoDes.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Album browsing needs both the album and the photo; otherwise the single photo is
        // requested by photoId.
        if(album != null && photo != null){
            showAlbumPhotos();
        }else{
            loadPhoto();
        }

    }

    /**
     * Posts photo_id to the photo endpoint and, on success, shows the single returned photo. A
     * success with no data means the photo is gone, so a toast is shown and the screen closes.
     */
    private void loadPhoto() {
        RequestParams params = new RequestParams();
        params.put("photo_id", photoId);

        RequestBuilder.create(this)
                .setParams(params)
                .post("http://api.example/club/photo/index")
                .setResponseClass(AlbumPhotoResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        super.onErrorResponse(e);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> mRequest, Response mResponse) {
                        super.onFormSuccess(mRequest, mResponse);
                        // isAdded keeps the callback from touching views after the fragment has
                        // left its activity while the request was in flight.
                        if (isAdded() && mResponse.isSuccess()) {
                            ClubAlbumPhoto response = ((AlbumPhotoResponse) mResponse).getData();
                            if (response != null) {
                                showPhoto(response);
                            } else {
                                ToastUtils.show("相片已被删除");
                                goBack();
                            }
                        }
                    }
                });

    }

    /**
     * Adopts the fetched photo as the only page. The album and club from the response replace the
     * fields only when present, the counter reads 1/1, and the pager gets a one-item list.
     */
    private void showPhoto(ClubAlbumPhoto response) {
        if (response != null) {
            photo = response;
            ClubAlbum album = response.getAlbum();
            if (album != null) {
                this.album = album;
            }
            Club club = response.getClub();
            if (club != null) {
                this.club = club;
            }

            // This album is the local value from the response, so a response without an album
            // leaves the album name label untouched.
            if (album != null) {
                String name = album.getName();
                if (name != null) {
                    albumName.setText(name);
                }else{
                    albumName.setText("");
                }
            }

            num.setText( "1/1" );
            photoCount = 1;
            bindPhoto(response,0);

            List<ClubAlbumPhoto> list = new ArrayList<>();
            list.add(response);

            adapter = new PhotoPagerAdapter(getActivity(),list);
            adapter.setTapListener(UIClubPhotoHome.this);
            myPager.setAdapter(adapter);

        }
    }

    /**
     * Pages through the album's latest_photos, starting at the handed-over index. With a null list
     * nothing is bound, and the views keep their inflated content.
     */
    private void showAlbumPhotos(){
        if(album != null){
            List<ClubAlbumPhoto> latest_photos = album.getLatest_photos();

            if(!TextUtils.isEmpty(album.getName())){
                albumName.setText(album.getName());
            }

            photoCount = album.getNumber();
            if (latest_photos != null) {
                // position is zero-based, so index 2 of a 10-photo album reads 3/10.
                num.setText(position + 1 +"/"+ album.getNumber());

                adapter = new PhotoPagerAdapter(getActivity() , latest_photos);
                adapter.setTapListener(UIClubPhotoHome.this);

                myPager.setAdapter(adapter);
                // Each page change rebinds the labels to that page's photo. This also updates the
                // shared photo and position that the menu actions use.
                myPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        UIClubPhotoHome.this.position = position;
                        ClubAlbumPhoto photo = adapter.getPhoto(position);
                        bindPhoto(photo,position);
                    }

                });

                // The first page is bound directly because setCurrentItem(0) fires no page change
                // while the pager is already at 0. Note that this binds the handed-over photo, not
                // the adapter's entry at that index.
                myPager.setCurrentItem(position);
                bindPhoto(photo,position);
            }

        }
    }

    /**
     * Owners get edit, save and delete; others get save and report. The labels double as keys in
     * the switch in showMoreMenu, so both places must change together.
     */
    private String[] buildMenuItems() {
        if (AlbumHelper.isPhotoOwner(photo)) {
            return new String[]{"编辑图片描述", "保存", "删除"};
        } else {
            return new String[]{"保存", "举报"};
        }
    }



    private void showMoreMenu() {
        AlertDialog.Builder builer = new AlertDialog.Builder(getContext());
        final String[] items = buildMenuItems();
        builer.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dispatch is by label text, not by index, because the two menus order their items
                // differently.
                switch (items[which]) {
                    case "保存":
                        saveImage(photo.getUrl());
                        break;
                    case "编辑图片描述":
                        editDescription(photo);
                        break;
                    case "删除":
                        deletePhoto(photo);
                        break;

                    case "举报":
                        // Reporting wraps the photo id in a Post with type 5 for the shared report
                        // dialog.
                        Post post = new Post();
                        post.setId(photo.getId());
                        post.setType(5);
                        PostItemClickListener.showReportDialog(UIClubPhotoHome.this, post);
                        break;
                }
            }
        });

        builer.setNeutralButton("取消", null);
        builer.create();
        builer.show();
    }

    /**
     * The popup starts with the current description. OK writes the new text into the photo object
     * at once, before the server answers, and then sends it.
     */
    private void editDescription(final ClubAlbumPhoto photo) {
        if (photo != null) {
            final ImageDescribePopup popup = new ImageDescribePopup(getContext(), photo.getDes());
            popup.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            popup.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photo.setDes(popup.getDescription());
                    saveDescription(photo.getDes(), photo.getId());
                    popup.dismiss();
                }
            });
            popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The AlbumPosition event is posted on any form success, even when the response reports
     * failure. The description label is updated only on a successful response while the fragment
     * is attached.
     */
    private void saveDescription(final String description, int photo_id) {
        RequestParams params = RequestParams.create();
        params.put("des", description);
        params.put("photo_id", photo_id);

        RequestBuilder.create(this)
                .post("http://api.example/club/photo/set_des")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        super.onErrorResponse(e);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> mRequest, Response mResponse) {
                        super.onFormSuccess(mRequest, mResponse);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AlbumPosition());
                        if (isAdded() && mResponse.isSuccess()) {
                            photoDes.setText(description);
                        }
                    }
                });
    }



    /**
     * Asks for confirmation, then asks the server to remove the photo by id. On success it
     * notifies album listeners, drops the current page from the adapter's list and rebuilds the
     * pager; a list emptied this way closes the screen.
     */
    public void deletePhoto(final ClubAlbumPhoto photo) {
        AlertDialog.Builder builer = new AlertDialog.Builder(getContext());
        builer.setMessage("确定要删除相片么？");
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = RequestParams.create();
                params.put("photo_ids",photo.getId());

                RequestBuilder.create(getContext())
                        .post("http://api.example/club/photo/remove")
                        .setParams(params)
                        .setResponseClass(Response.class)
                        .send(new ResultCallback<Response>(getContext()) {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                super.onErrorResponse(e);
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> mRequest, Response mResponse) {
                                super.onFormSuccess(mRequest, mResponse);
                                if (isAdded() && mResponse.isSuccess()) {
                                    AlbumEventBus.post(AlbumEventBus.newMessage(album, 7));
                                    ToastUtils.show(getContext(), "删除成功");
                                    List<ClubAlbumPhoto> list = adapter.getPhotos();
                                    // Removes by the shared position, which bindPhoto keeps in
                                    // step with the page shown.
                                    list.remove(position);
                                    photoCount = list.size();
                                    if(photoCount == 0){
                                        goBack();
                                    }else{
                                        // A new adapter is built because the underlying list was
                                        // changed in place.
                                        adapter = new PhotoPagerAdapter(getActivity() , list);
                                        myPager.setAdapter(adapter);
                                        // Stepping back keeps the index in range after removal.
                                        // Deleting the last of three (index 2) leaves two photos
                                        // and shows index 1. Deleting index 0 stays at 0, which
                                        // now holds the former second photo.
                                        if(position != 0){
                                            position--;
                                        }
                                        myPager.setCurrentItem(position);
                                        bindPhoto(adapter.getPhoto(position),position);
                                    }

                                }
                            }
                        });
            }
        });

        builer.setNeutralButton("取消", null);
        builer.create();
        builer.show();
    }

    /**
     * Blocks until Glide delivers the full bitmap, so it must run off the main thread, as
     * saveImage arranges. It returns true only when the JPEG has been written and flushed; any
     * exception or a null bitmap yields false.
     */
    public boolean saveImageToFile(String url) {

        File dir = Niuren.getDuangNiuExternalStoragePublicDirectory();
        // The millisecond timestamp prefix keeps successive saves from overwriting each other.
        String fileName = System.currentTimeMillis() + "niu.jpg";
        File file = new File(dir.getAbsolutePath(), fileName);
        FileOutputStream fileOutputStream = null;
        try {
            Bitmap bitmap = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                bitmap = Glide.with(getContext())
                        .load(url).asBitmap()
                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();

                if (bitmap == null) {
                    return false;
                }

                // Quality 100 re-encodes at maximum JPEG quality whatever the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the blocking save on a background thread, then reports the outcome on the UI thread,
     * where toasts can be shown.
     */
    public void saveImage(final String url) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return saveImageToFile(url);
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                if (task.getResult()) {
                    File dir = Niuren.getDuangNiuExternalStoragePublicDirectory();
                    ToastUtils.show(getContext(), "保存成功,保存在" + dir.getAbsolutePath());
                } else {
                    ToastUtils.show(getContext(), "保存失败");
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * One handler for all six clickable ids, matching the listeners installed by the ViewBinder.
     */
    @OnClick({R.id.close,
            R.id.more, R.id.photo_sponsor, R.id.photo_comment,
            R.id.user_name, R.id.user_icon})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.user_name:
            case R.id.user_icon:
                if (photoOwner != null) {
                    UIUserMessageFragment.launch(UIClubPhotoHome.this, photoOwner);
                }

                break;
            case R.id.more:
                showMoreMenu();
                break;
            case R.id.photo_sponsor:
                openSponsor();
                break;
            case R.id.photo_comment:
                openComments();
                break;
            default:
                break;
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    /**
     * Comments are keyed by photo id with comment type 4 and type 1. The Post carries the current
     * club, which is null when neither the bus nor the fetched photo supplied one.
     */
    private void openComments() {
        if (photo == null) return;
        Post post = new Post();
        post.setId(photo.getId());
        post.setCommentType(4);
        post.setType(1);
        post.setClub(this.club);
        PhotoCommentListFragment.start(UIClubPhotoHome.this, post);
    }

    /**
     * Sponsoring uses type 13. This fragment is registered as the listener through the same
     * interface whose onGoldSelected adds to the gold total.
     */
    private void openSponsor() {
        if (photo == null) return;
        Post post = new Post();
        post.setId(photo.getId());
        post.setType(13);
        SponsorPhotoPopup.create(UIClubPhotoHome.this , post).setListener(this);
    }

    /**
     * Makes o the current photo at index who and refreshes the labels. Date and gold are written
     * only when non-empty, so an empty value leaves the previous page's text in place. The owner
     * fields likewise keep their old content when the photo has no user.
     */
    private void bindPhoto(ClubAlbumPhoto o , int who) {
        if(o != null){
            photo = o;
            position = who;
            photoOwner = o.getUser();
            if (photoOwner != null) {
                userName.setText(o.getUser().getNickname());
                Glide.with(this).load(photoOwner.getIcon())
                        .bitmapTransform(new org.ixrovio.transform.CropCircleTransformation(getContext()))
                        .crossFade()
                        .into(userIcon);
                // A zero resource id means there is no badge, so the icon is hidden.
                user_auth_icon.setVisibility(photoOwner.getAuthIconRes() == 0 ? View.GONE : View.VISIBLE);
                user_auth_icon.setImageResource(photoOwner.getAuthIconRes());
            }
            num.setText(who+1 +"/"+photoCount);
            String created_at = o.getCreated_at();
            if (!TextUtils.isEmpty(created_at)) {
                createAt.setText(created_at);
            }

            String gold = o.getGold();
            if (!TextUtils.isEmpty(gold)) {
                // The raw gold string is shown in compact form rather than as-is.
                String s = CommonUtils2.formatCompactNumber(gold);
                this.gold.setText(s);
            }

            commentNum.setText(String.valueOf(o.getComment_num()));
            photoDes.setText(o.getDes());
        }

    }

    /**
     * Adds the sponsored amount to the shown total with BigDecimal, avoiding binary rounding. For
     * example, old 12.50 plus 3 gives 15.50, stripped to 15.5. An empty old total counts as 0.
     * toPlainString matters because 100 stripped becomes 1E+2, which it prints back as 100.
     */
    @Override
    public void onGoldSelected(String gold) {
        if (photo != null) {
            String old = photo.getGold();
            BigDecimal bgNew = new BigDecimal(TextUtils.isEmpty(old) ? "0" : old).add(new BigDecimal(gold));
            String s = bgNew.stripTrailingZeros().toPlainString();
            photo.setGold(s);
            this.gold.setText(CommonUtils2.formatCompactNumber(s));
        }
    }

    /**
     * Tracks whether the bars are opaque; it starts true.
     */
    private boolean controlsVisible = true;

    /**
     * While the flag is true, showControls runs and fades the bars out; otherwise hideControls
     * fades them back in. Each call flips the flag.
     */
    public void toggleControls() {
        if(controlsVisible){
            showControls();
        }else{
            hideControls();
        }

    }

    @Override
    public void onViewTap(View view, float x, float y) {
        toggleControls();
    }

    /**
     * Fades the title bar, bottom bar and description together from opaque to transparent over 400
     * ms. It records them as hidden as soon as the animation starts.
     */
    private void showControls() {
        ObjectAnimator titleAnima = ObjectAnimator.ofFloat(titleBar, "alpha", 1.0f, 0.0f);
        ObjectAnimator barAnima = ObjectAnimator.ofFloat(barBottom, "alpha", 1.0f, 0.0f);
        ObjectAnimator camAnima = ObjectAnimator.ofFloat(photoDes, "alpha", 1.0f, 0.0f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(titleAnima).with(barAnima).with(camAnima);
        animSet.setDuration(400);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.start();

        controlsVisible = false;
    }

    /**
     * Runs the same 400 ms animation in reverse, back to opaque, and records the bars as shown.
     */
    private void hideControls() {
        ObjectAnimator titleAnima = ObjectAnimator.ofFloat(titleBar, "alpha", 0.0f, 1.0f);
        ObjectAnimator barAnima = ObjectAnimator.ofFloat(barBottom, "alpha", 0.0f, 1.0f);
        ObjectAnimator camAnima = ObjectAnimator.ofFloat(photoDes, "alpha", 0.0f, 1.0f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(titleAnima).with(barAnima).with(camAnima);
        animSet.setDuration(400);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.start();

        controlsVisible = true;
    }

    /**
     * Nulls the bound views and empties the shared AlbumEventBus, so a later launch does not pick
     * up this album.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        AlbumEventBus.getInstance().clear();
    }
}
