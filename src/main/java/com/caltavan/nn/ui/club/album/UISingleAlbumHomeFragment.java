/*
 * Shows the photos of one club album, or of the whole club when the album id is 0, and handles
 * selecting, saving, moving and deleting photos as well as uploading new ones. The base list
 * fragment fetches data through buildRequestParams and handleResponse, which refill
 * ClubAlbumPhotoAdapter. Album changes go through AlbumPresenter, which reports back through the
 * AlbumView callbacks. Upload progress arrives as EventBus events that update the notify bar, and
 * posting AlbumPosition triggers a reload. The selection list, album, club and upload counters are
 * shared fields, so select mode must be left through onPhotoLimitReached to keep the buttons and
 * the list in step.
 */
package com.caltavan.nn.ui.club.album;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubAlbumPhotoAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.AlbumPhotoRequest;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubAlbumPhoto;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.AlbumPhotosResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.AlbumPhotoUploader;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.album.manage.AlbumPresenter;
import com.caltavan.nn.ui.club.album.manage.AlbumView;
import com.caltavan.nn.ui.event.AlbumHolder;
import com.caltavan.nn.ui.event.AlbumPhotoHolder;
import com.caltavan.nn.ui.event.AlbumPosition;
import com.caltavan.nn.ui.window.SavePhotosWindow;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.ixrovio.adapter.MergeAdapter;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the picker, AlbumView and photo action callbacks itself. The click and menu handlers
 * call these methods directly for the action each one performs, so a method's name does not always
 * match what it does here.
 */
public class UISingleAlbumHomeFragment extends ApiListFragment implements AlbumPickerCallback,
        AlbumView, PhotoActionListener, EasyPermissions.PermissionCallbacks {


    /**
     * Request code for the camera and storage permission request. EasyPermissions reruns
     * pickPhotosWithPermission under this code once every permission is granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;

    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.add_photo_tv)
    TextView addPhotoTv;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.tab_line)
    View tabLine;
    @Bind(R.id.container)
    FrameLayout container;
    @Bind(R.id.album_controller_tv)
    TextView albumControllerTv;
    @Bind(R.id.select_tv)
    TextView selectTv;
    @Bind(R.id.controller_bar)
    RelativeLayout controllerBar;
    @Bind(R.id.move_photo)
    TextView movePhoto;
    @Bind(R.id.save_photo)
    TextView savePhoto;
    @Bind(R.id.delete_photo)
    TextView deletePhoto;
    @Bind(R.id.controller_bar_into)
    RelativeLayout controllerBarInto;
    @Bind(R.id.upload_icon)
    ImageView uploadIcon;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.num)
    TextView num;
    @Bind(R.id.upload_notify_bar)
    RelativeLayout uploadNotifyBar;

    /**
     * Colour for the enabled action buttons. It is set only in applyColourTheme, from the title
     * background colour.
     */
    private int themeColor;
    /**
     * Album being shown. It is replaced by the album in each successful list response, and its id
     * decides both the list path and the request parameters.
     */
    private ClubAlbum album;
    private Club club;
    private ClubAlbumPhotoAdapter photoAdapter;


    /**
     * Ids of the photos chosen in select mode. It is created in onCreateView, filled by
     * onPhotoLongPress and cleared by onPhotoLimitReached.
     */
    private ArrayList<Integer> selectedPhotoIds;

    private ClubAlbumPhoto currentPhoto;
    private VirtualLayoutManager layoutManager;
    private AlbumPresenter presenter;
    /**
     * Local paths of the batch being uploaded, taken first from the start arguments and later from
     * the picker result. Its size is used for the result dialog when an upload is stopped.
     */
    private ArrayList<String> imagePaths;
    /**
     * Count of upload events received for the current batch. It is reset when the batch finishes
     * or is stopped.
     */
    private int uploadedCount;
    /**
     * Non-null while a batch is in flight. uploadPhotos refuses a new batch until onPhotoSelected
     * or onPreviewOpened clears it.
     */
    private AlbumPhotoUploader uploadTask;
    private RecyclerView recyclerView;
    private PhotoHelper photoPickerHelper;
    /**
     * Set when any upload event reports a code other than 200. It is cleared, together with
     * errorCount, after the result dialog is shown.
     */
    private boolean hasUploadError = false;
    private int errorCount = 0;

    /**
     * All three starters put the club, the album and this class name in a bundle for
     * DelegateFragmentActivity. Only this one adds paths, which onViewCreated uploads as soon as
     * the view exists.
     */
    public static void start(Context context, Club club, ClubAlbum album, ArrayList<String> paths) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putSerializable("album", album);
        bundle.putStringArrayList("path", paths);
        bundle.putString("fname", UISingleAlbumHomeFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(context, bundle);
    }

    /**
     * Takes the same arguments without paths, but launches from a fragment through the for-result
     * variant.
     */
    public static void startFromFragment(Fragment from, Club club, ClubAlbum album) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putSerializable("album", album);
        bundle.putString("fname", UISingleAlbumHomeFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(from, bundle);

    }

    public static void startFromContext(Context context, Club club, ClubAlbum album) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putSerializable("album", album);
        bundle.putString("fname", UISingleAlbumHomeFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(context, bundle);
    }

    /**
     * The presenter and layout manager are made here, before any view, because setAdapter and
     * onViewCreated both rely on this one layout manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        presenter = new AlbumPresenter(this);
        layoutManager = new VirtualLayoutManager(getContext());
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
            album = (ClubAlbum) bundle.getSerializable("album");
            // A missing album is replaced by a new empty one, and a missing club falls back to the
            // album's club, so later code can read album without a null check.
            if (album == null) {
                album = new ClubAlbum();
            }
            if (null == club) {
                club = album.getClub();
            }
            // Album id 0 selects the club-wide photo list, and any other id lists one album.
            // buildRequestParams makes the same split, so the path and the parameters agree.
            if (album.getId() == 0) {
                setApiPath("http://api.example/club/photo/list_in_club");
            } else {
                setApiPath("http://api.example/club/photo/list_in_album");
            }
            setEntityClass(AlbumPhotosResponse.class);
            imagePaths = bundle.getStringArrayList("path");
        }
    }

    /**
     * Adds club_id for album id 0, or album_id otherwise, to the base paging parameters. For
     * example, album id 12 sends album_id=12 and no club_id.
     */
    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);
        if (album.getId() == 0) {
            params.put("club_id", club.getId());
        } else {
            params.put("album_id", album.getId());
        }

        return params;
    }

    /**
     * The mode value is ignored: every mode reloads through the same page request.
     */
    @Override
    protected void onModeLoad(int mode2) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base list view is placed inside R.id.container of ui_album_single. recyclerView
        // comes from the base view, not from contentView.
        View inflate = super.onCreateView(inflater, container, savedInstanceState);

        View contentView = inflater.inflate(R.layout.ui_album_single, container, false);
        recyclerView = inflate.findViewById(R.id.recycle_view);
        FrameLayout container2 = contentView.findViewById(R.id.container);
        // The nested list matches the parent in both dimensions.
        container2.addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Unregistered in onDestroyView, so each view registers once.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, contentView);
        selectedPhotoIds = new ArrayList<>();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (club != null) {
            applyColourTheme(club.getColour());
        }
        // This must be the same VirtualLayoutManager that setAdapter passes to LayoutProvider.
        recyclerView.setLayoutManager(layoutManager);
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);

        Bundle args = getArguments();
        // The path entry is consumed so the batch is uploaded only once. An empty or missing list
        // skips the upload.
        if (args != null && args.containsKey("path") && !isCollectionEmpty(imagePaths)) {
            args.remove("path");
            // The host activity makes the fragment again from its intent when it is recreated.
            getActivity().getIntent().removeExtra("path");
            uploadPhotos(imagePaths);
        }
    }

    /**
     * Adapters that supply their own layout are wrapped in a MergeAdapter on the shared layout
     * manager. Any other adapter is passed on unchanged.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter instanceof MergeAdapter.LayoutSupplier) {
            MergeAdapter provider = new MergeAdapter(layoutManager);
            List<RecyclerView.Adapter> list = new ArrayList<>();
            list.add(adapter);
            provider.setAdapters(list);
            adapter = provider;
        }
        super.setAdapter(adapter);
    }

    /**
     * The adapter gets this fragment as its action listener, so taps and long presses come back to
     * onPhotoChecked and onPhotoLongPress.
     */
    @Override
    public BaseListAdapter createAdapter() {
        photoAdapter = new ClubAlbumPhotoAdapter(this, club, album);
        photoAdapter.setActionListener(this);
        return photoAdapter;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);

    }

    /**
     * Replaces the whole list with the album's latest photos on every success, rather than
     * appending pages. Responses that fail, or that arrive after the fragment is detached, are
     * dropped before any view is touched.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (!isAdded() || !response.isSuccess()) return;
        setRefreshing(false);
        AlbumPhotosResponse resp = (AlbumPhotosResponse) response;
        if (resp != null) {
            // The response album shadows the field. It is broadcast as an AlbumHolder and then
            // becomes the field, so later requests use its id.
            ClubAlbum album = resp.getData();
            EventBus.getDefault().post(new AlbumHolder(album));
            UISingleAlbumHomeFragment.this.album = album;
            List<ClubAlbumPhoto> latest_photos = album.getLatest_photos();
            photoAdapter.clearItems();
            photoAdapter.addItems(latest_photos);
            photoAdapter.setAlbum(album);
            // The first successful load installs the adapter, wrapped by setAdapter. Later loads
            // only notify.
            if (getRecyclerView().getAdapter() == null) {
                setAdapter(photoAdapter);
            } else {
                photoAdapter.notifyDataSetChanged();
            }
            // The select button is disabled and greyed for an empty album, since there is nothing
            // to select.
            if (photoAdapter.isEmpty()) {
                selectTv.setClickable(false);
                selectTv.setTextColor(Color.parseColor("#e0ddd9"));
            } else {
                selectTv.setClickable(true);
                selectTv.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * Releases the presenter created in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    /**
     * Only one batch runs at a time: while uploadTask is set, the call just shows a toast.
     * Progress then comes back through AlbumPhotoHolder events, handled in onEventMainThread.
     */
    private void uploadPhotos(ArrayList<String> imagePaths) {
        if (uploadTask != null) {
            ToastUtils.show(getContext(), "有图片正在上传中，请稍后...");
            return;
        }
        if (imagePaths != null) {
            RequestParams params = RequestParams.create();
            params.put("club_id", club.getId());
            params.put("album_id", album.getId());

            uploadTask = new AlbumPhotoUploader(getContext(), imagePaths);
            Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://api.example/club/photo/upload", params,
                    uploadTask).setEnabled(false));
            // onPhotoFailed is called with 0 uploaded so the notify bar shows at once. For
            // example, 4 paths give a bar at 0/4 with the first image as its thumbnail.
            if (imagePaths.size() > 0)
                onPhotoFailed(imagePaths.size(), 0, imagePaths.get(0), club.getId(), album.getId());
        }
    }

    /**
     * Every result goes to both handlers, and each one checks its own request code or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePickedPhotos(requestCode, resultCode, data);
        handleMoveResult(requestCode, resultCode, data);
    }

    /**
     * MODE_ADD_PHOTOS and MODE_POST_ALBUM are the codes that moveSelectedPhotosTo and
     * confirmMoveAlbum give to AlbumHelper. They are tested here against resultCode, and either one
     * reloads the list.
     */
    private void handleMoveResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == UISelectAlbumFragment.MODE_ADD_PHOTOS ||
                resultCode == UISelectAlbumFragment.MODE_POST_ALBUM) {
            onLoadNextPage(getRequestHelper(), photoAdapter);
        }
    }


    /**
     * Request code 1 carries the picked paths in the datas extra. They overwrite imagePaths, so
     * the stop handler reports the new batch size, and then an upload starts.
     */
    private void handlePickedPhotos(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (data == null) break;
                ArrayList<String> paths = data.getStringArrayListExtra("datas");
                if (paths == null || paths.isEmpty()) break;
                if (imagePaths == null) {
                    imagePaths = new ArrayList<String>();
                }
                imagePaths.clear();
                imagePaths.addAll(paths);
                if (!isCollectionEmpty(paths)) {
                    uploadPhotos(paths);
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what later leads to onPermissionsGranted,
        // onPermissionsDenied or the annotated rerun.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Created on first use and reused afterwards.
     */
    private PhotoHelper getPhotoPicker() {
        if (photoPickerHelper == null) {
            photoPickerHelper = PhotoHelper.from(this);
        }
        return photoPickerHelper;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For PERMISSION_REQUEST_CODE the annotated pickPhotosWithPermission rerun opens the
        // picker, once every requested permission is granted.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            getPhotoPicker().pickAlbumImage(false, club, album, true);
        }
    }

    /**
     * Only a permanent denial opens the settings dialog. A plain denial does nothing, so the next
     * tap asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Opens the picker at once when camera and storage access are both held. Otherwise it requests
     * them, and EasyPermissions calls this method again once they are granted.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void pickPhotosWithPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getPhotoPicker().pickAlbumImage(false, club, album, true);
        } else {
            EasyPermissions.requestPermissions(this, "权限不足，您要授权么?",
                    PERMISSION_REQUEST_CODE, perms
            );
        }
    }

    /**
     * Opens the photo viewer at the tapped photo. The adapter position is reduced by one, as in
     * onPhotoLongPress.
     */
    @Override
    public void onPhotoChecked(int position, boolean isChecked, ClubAlbumPhoto photo) {
        currentPhoto = photo;
        UIClubPhotoHome.start(this, club, album, photo, position - 1);
    }

    /**
     * Turns the album's latest photos into image tags in list order. A null album or an empty list
     * gives an empty result.
     */
    private ArrayList<ImgHtmlTag> buildImgTags(ClubAlbum album) {
        ArrayList<ImgHtmlTag> pictures = new ArrayList<>();
        if (album != null) {
            List<ClubAlbumPhoto> photos = album.getLatest_photos();
            if (!isCollectionEmpty(photos)) {
                for (int i = 0; i < photos.size(); i++) {
                    pictures.add(toImgTag(photos.get(i)));
                }
            }
        }
        return pictures;
    }

    /**
     * Copies the url, width and height into the tag and carries the size over separately.
     */
    private ImgHtmlTag toImgTag(ClubAlbumPhoto photo) {
        ImgHtmlTag imgHtmlTag = new ImgHtmlTag(photo.getUrl(), photo.getWidth(), photo.getHeight());
        imgHtmlTag.img_size = photo.getSize();
        return imgHtmlTag;
    }

    /**
     * isChecked is the state before the press. So the id is removed when the photo was checked and
     * added when it was not, and the adapter is set to the opposite state. The contains checks
     * keep duplicates out of the list.
     */
    @Override
    public void onPhotoLongPress(int position, boolean isChecked, ClubAlbumPhoto photo) {

        if (isChecked) {
            if (selectedPhotoIds.contains(photo.getId())) {
                // Boxing the id makes remove match by value. With a plain int it would remove by
                // index: id 5 in [5, 9] would be read as index 5.
                selectedPhotoIds.remove(new Integer(photo.getId()));
            }
        } else {
            if (!selectedPhotoIds.contains(photo.getId())) {
                selectedPhotoIds.add(photo.getId());
            }
        }

        photoAdapter.setPhotoChecked(position - 1, !isChecked);
        updateControllerState();
    }

    /**
     * Greys the buttons and returns true when nothing is selected; otherwise it enables them and
     * returns false.
     */
    private boolean updateControllerState() {

        if (selectedPhotoIds.size() == 0) {
            disableActionButtons();
            return true;
        } else {
            enableActionButtons();
        }
        return false;
    }

    /**
     * Uses themeColor only when the club has a title text colour, and the fixed default colour
     * otherwise. When club is null nothing changes, so the buttons stay disabled and unclickable.
     */
    private void enableActionButtons() {
        if (club != null) {
            ClubColour colour = club.getColour();
            if (colour != null) {
                if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
                    savePhoto.setTextColor(themeColor);
                    deletePhoto.setTextColor(themeColor);
                    movePhoto.setTextColor(themeColor);
                } else {
                    savePhoto.setTextColor(Color.parseColor("#4ed5c7"));
                    deletePhoto.setTextColor(Color.parseColor("#4ed5c7"));
                    movePhoto.setTextColor(Color.parseColor("#4ed5c7"));
                }
            } else {
                savePhoto.setTextColor(Color.parseColor("#4ed5c7"));
                deletePhoto.setTextColor(Color.parseColor("#4ed5c7"));
                movePhoto.setTextColor(Color.parseColor("#4ed5c7"));
            }
            savePhoto.setClickable(true);
            movePhoto.setClickable(true);
            deletePhoto.setClickable(true);
        }
    }

    /**
     * Greys and disables the save, move and delete buttons. It runs both on entering select mode
     * and whenever the selection becomes empty.
     */
    private void disableActionButtons() {
        savePhoto.setTextColor(Color.parseColor("#e0ddd9"));
        movePhoto.setTextColor(Color.parseColor("#e0ddd9"));
        deletePhoto.setTextColor(Color.parseColor("#e0ddd9"));
        savePhoto.setClickable(false);
        movePhoto.setClickable(false);
        deletePhoto.setClickable(false);
    }

    /**
     * A deleted-photo callback opens the photo picker, going through the permission check.
     */
    @Override
    public void onPhotoDeleted(int position) {
        onCameraClosed();
    }

    /**
     * Dispatches each bound button to the callback that performs its action. For example, stop
     * ends the running upload, and save_photo saves the selected photos.
     */
    @Override
    @OnClick({R.id.close, R.id.stop, R.id.save_photo, R.id.add_photo_tv, R.id
            .album_controller_tv, R.id.select_tv, R.id.move_photo, R.id.delete_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.stop:
                onPreviewOpened();
                break;
            case R.id.save_photo:
                onCameraOpened();
                break;
            case R.id.add_photo_tv:
                // The text test tells whether select mode is on. onPreviewToggled sets this label
                // when select mode starts, so a tap then leaves select mode; otherwise the tap
                // opens the picker.
                if (addPhotoTv.getText().equals("取消")) {
                    onPhotoLimitReached();
                } else {
                    onCameraClosed();
                }
                break;
            case R.id.album_controller_tv://相册菜单操作

                showAlbumMenu();
                break;
            case R.id.select_tv://进入选择模式
                onPreviewToggled();
                break;
            case R.id.move_photo://移动照片
                onPickerReset();
                break;
            case R.id.delete_photo:// 删除照片
                onAlbumChanged();
                break;
        }
    }


    /**
     * Only an album owner viewing a real album gets all four entries. The club-wide view (id 0)
     * and non-owners get only the first, so indexes 1 to 3 are reachable only for owners.
     */
    private void showAlbumMenu() {
        String[] items;
        if (album.getId() == 0) {
            items = new String[]{"存储所有相片"};
        } else if (AlbumHelper.isAlbumOwner(album)) {
            items = new String[]{"存储所有相片", "移动所有照片",
                    "修改相册名", "删除相册"};
        } else {
            items = new String[]{"存储所有相片"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index in items: 0 saves every photo, 1 moves the whole album, 2
                // renames it and 3 deletes it.
                switch (which) {
                    case 0:
                        onGifToggled();
                        break;
                    case 1:
                        onPickerCancelled();
                        break;
                    case 2:
                        onOriginalToggled();
                        break;
                    case 3:
                        onPickerConfirmed();
                        break;
                }
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * Saves every photo URL in the adapter, then leaves select mode.
     */
    @Override
    public void onGifToggled() {
        SavePhotosWindow.show(this, photoAdapter.getAllUrls());
        onPhotoLimitReached();
    }

    /**
     * Asks for confirmation before moving the whole album.
     */
    @Override
    public void onPickerCancelled() {
        if (album == null) {
            return;
        }
        confirmMoveAlbum();
    }

    @Override
    public void onOriginalToggled() {

        showRenameDialog();
    }

    /**
     * Deletion happens only after confirmation. The presenter reports back through onAlbumDeleted,
     * which closes the screen when the ids match.
     */
    @Override
    public void onPickerConfirmed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确定删除该相册吗？");
        builder.setNeutralButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.deleteAlbum(album);

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Enters select mode. The action buttons start disabled until a photo is long-pressed. The
     * upload label switches to the cancel text that onClick tests, and the album menu and select
     * buttons stop taking clicks.
     */
    @Override
    public void onPreviewToggled() {
        disableActionButtons();
        photoAdapter.setEditMode(true);
        addPhotoTv.setText("取消");
        controllerBarInto.setVisibility(View.VISIBLE);
        albumControllerTv.setClickable(false);
        selectTv.setClickable(false);
    }

    /**
     * Moves only the photos uploaded by the current user. With no signed-in user nothing happens,
     * and select mode stays on.
     */
    @Override
    public void onPickerReset() {
        User currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        List<ClubAlbumPhoto> photos = photoAdapter.getPhotosByIds(selectedPhotoIds);
        ArrayList<Integer> ownPhotoIds = new ArrayList<>();
        for (int i = 0, size = photos.size(); i < size; i++) {
            int userId = photos.get(i).getUser().getId();
            if (currentUser.getId() == userId) {
                ownPhotoIds.add(photos.get(i).getId());
            }
        }
        // The list text loses its brackets, so ids [3, 7] become "3, 7", the string passed on to
        // the album selector.
        String photoIds = ownPhotoIds.toString().replace("[", "").replace("]", "");
        moveSelectedPhotosTo(photoIds);
        // Select mode ends as soon as the confirmation dialog is shown, before the user answers.
        onPhotoLimitReached();
    }

    /**
     * Saves the URLs of the selected photos, then leaves select mode.
     */
    @Override
    public void onCameraOpened() {
        SavePhotosWindow.show(this, photoAdapter.getUrlsByIds(selectedPhotoIds));
        onPhotoLimitReached();
    }

    /**
     * Deletes only the current user's own photos from the selection, and the message warns
     * non-owners of that filter. Either button leaves select mode, but only the positive one sends
     * the removal, after which onPhotosRemoved reloads the list.
     */
    @Override
    public void onAlbumChanged() {
        User currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        ArrayList<Integer> ownPhotoIds = new ArrayList<>();
        List<ClubAlbumPhoto> photos = photoAdapter.getPhotosByIds(selectedPhotoIds);
        for (int i = 0, size = photos.size(); i < size; i++) {
            int userId = photos.get(i).getUser().getId();
            if (currentUser.getId() == userId) {
                ownPhotoIds.add(photos.get(i).getId());
            }
        }
        String message = "确认删除所选择的照片吗？";
        if (!AlbumHelper.isAlbumOwner(album)) {
            message = "将删除选择照片中自己上传的照片，确认删除吗？";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onPhotoLimitReached();
                presenter.removePhotos(album, ownPhotoIds);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onPhotoLimitReached();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Opens the photo picker, checking permissions first.
     */
    @Override
    public void onCameraClosed() {
        pickPhotosWithPermission();
    }

    /**
     * Leaves select mode, undoing everything onPreviewToggled set and also dropping the selection.
     */
    @Override
    public void onPhotoLimitReached() {
        albumControllerTv.setClickable(true);
        selectTv.setClickable(true);
        selectedPhotoIds.clear();
        disableActionButtons();
        controllerBarInto.setVisibility(View.GONE);
        photoAdapter.setEditMode(false);
        addPhotoTv.setText("上传");
    }

    /**
     * Stops the running batch and resets the bar to 0/0. It then posts AlbumPosition, so
     * onEventMainThread reloads the list, and shows the result dialog for the batch size.
     */
    @Override
    public void onPreviewOpened() {
        uploadTask.cancel();
        uploadTask = null;
        progressBar.setMax(0);
        progressBar.setProgress(0);
        num.setText("" + 0 + "/" + 0);
        uploadNotifyBar.setVisibility(View.GONE);
        uploadedCount = 0;
        EventBus.getDefault().post(new AlbumPosition());
        if (imagePaths != null) showUploadResultDialog(imagePaths.size());
    }

    /**
     * Finishes a batch. It clears the task so a new upload can start, hides the bar, reloads the
     * list through AlbumPosition and reports the result.
     */
    @Override
    public void onPhotoSelected(int total) {
        if (isAdded()) {
            uploadTask = null;
            uploadNotifyBar.setVisibility(View.GONE);
            uploadedCount = 0;
            EventBus.getDefault().post(new AlbumPosition());
            showUploadResultDialog(total);
        }
    }


    /**
     * The error flags are reset right after the dialog is shown, so the next batch starts with no
     * errors. The click handler reads album.getId() at click time, not when the dialog is shown.
     */
    private void showUploadResultDialog(int total) {

        AlbumHelper.showUploadResultDialog(getContext(), total, hasUploadError, errorCount, album
                .getId(), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateAlbumAfterUpload(album.getId());
            }
        });
        hasUploadError = false;
        errorCount = 0;
    }

    /**
     * Posts the album with is_update set to 1. Both callbacks only defer to ResultCallback, so
     * this screen is not changed here.
     */
    private void updateAlbumAfterUpload(int album_id) {
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        params.put("album_id", album_id);
        params.put("is_update", 1);
        RequestBuilder.create(this).post("http://api.example/club/album/post_after_set")
                .setResponseClass(Response.class).setParams(params)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request,
                                              Response response) {
                        super.onFormSuccess(request, response);
                    }
                });
    }

    /**
     * Ignores events for another club or album. If the bar was hidden, it is shown again through
     * onPhotoFailed, with url as the thumbnail path. The counter and progress then move to
     * uploaded of total, and reaching the total finishes the batch; for example, 3 of 3 calls
     * onPhotoSelected(3).
     */
    @Override
    public void onPhotoUploaded(int total, int uploaded, String url, int interest_id, int album_id) {
        if (isAdded()) {
            if (interest_id == club.getId() && album_id == album.getId()) {
                if (uploadNotifyBar.getVisibility() == View.GONE) {
                    onPhotoFailed(total, uploaded, url, interest_id, album_id);
                }
                String countString = String.valueOf(total);
                String indexString = String.valueOf(uploaded);
                num.setText(indexString + "/" + countString);
                progressBar.setProgress(uploaded);

                Log.i("updateProgress", "index:" + indexString + ",count:" + countString);
                if (uploaded == total) {
                    onPhotoSelected(total);
                }
            }
        }
    }

    /**
     * Shows the notify bar for this album, with max set to total and progress set to uploaded, and
     * loads path from a local file as the thumbnail. uploadPhotos and onPhotoUploaded also call it
     * just to show the bar, not only on failure.
     */
    @Override
    public void onPhotoFailed(int total, int uploaded, String path, int interest_id, int album_id) {
        if (isAdded()) {
            if (interest_id == club.getId() && album_id == album.getId()) {
                uploadNotifyBar.setVisibility(View.VISIBLE);
                progressBar.setMax(total);
                progressBar.setProgress(uploaded);
                num.setText(uploaded + "/" + total);
                Glide.with(this).load(new File(path))
                        .centerCrop()
                        .into(uploadIcon);
            }
        }

    }

    /**
     * Handles one upload result per event, and a returned photo is put first in the list. While
     * index is below count, each event counts as one upload, and a code other than 200 also counts
     * as an error. For example, count 3 with indexes 0, 1, 2 gives uploadedCount 1, 2, 3, and the
     * third event reaches the total. An index at or above count ends the batch directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlbumPhotoHolder holder) {
        if (!isAdded()) return;
        if (holder != null) {
            AlbumPhotoRequest uploadRequest = holder.getRequest();
            if (uploadRequest != null) {
                int index = uploadRequest.getIndex();
                int code = uploadRequest.getCode();
                int count = uploadRequest.getCount();
                int interest_id = uploadRequest.getInterest_id();
                int album_id = uploadRequest.getAlbum_id();
                if (album_id == album.getId() && club.getId() == interest_id) {
                    ClubAlbumPhoto photo = uploadRequest.getPhoto();
                    if (photo != null && photoAdapter != null) {
                        photoAdapter.addItemAt(0,photo);
                        photoAdapter.notifyDataSetChanged();
                    }
                    String url = uploadRequest.getUrl();
                    if (index < count) {
                        if (code != 200) {
                            hasUploadError = true;
                            errorCount += 1;

                        }
                        uploadedCount += 1;
                        onPhotoUploaded(count, uploadedCount, url, interest_id, album_id);
                    } else {
                        onPhotoSelected(count);
                    }
                }
            }
        }
    }


    /**
     * Reloads the list whenever any AlbumPosition is posted, including the ones this fragment
     * posts when a batch ends or is stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlbumPosition position) {
        if (isAdded()) {
            onLoadNextPage(getRequestHelper(), photoAdapter);
        }
    }

    /**
     * Asks for confirmation, then opens the album selector with the whole album and
     * MODE_POST_ALBUM.
     */
    private void confirmMoveAlbum() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确认移动么？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // MODE_POST_ALBUM comes back as a result code to handleMoveResult, which reloads
                // the list.
                AlbumHelper.openSelectAlbum(UISingleAlbumHomeFragment.this, album, club,
                        UISelectAlbumFragment.MODE_POST_ALBUM);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * photoIds is the comma-separated text built in onPickerReset. MODE_ADD_PHOTOS comes back to
     * handleMoveResult, which reloads the list.
     */
    private void moveSelectedPhotosTo(final String photoIds) {
        String message = "确认移动所选择的照片吗？";
        if (!AlbumHelper.isAlbumOwner(album)) {
            message = "将移动选择照片中自己上传的照片，确认移动吗？";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlbumHelper.openSelectAlbumByIds(UISingleAlbumHomeFragment.this, club, album,
                        photoIds,
                        UISelectAlbumFragment.MODE_ADD_PHOTOS);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * 展示相册名修改面板
     */
    private void showRenameDialog() {
        // The filter caps input at 20 characters. An empty name only shows a toast, and the dialog
        // still closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("修改相册");
        final EditText editText = new EditText(getContext());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The field matches the parent in both dimensions.
        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Horizontal margins of 8 dp are converted to pixels for the current density.
        param.leftMargin = DensityUtils.dpToPx(getContext(), 8.0F);
        param.rightMargin = DensityUtils.dpToPx(getContext(), 8.0F);
        editText.setLayoutParams(param);

        builder.setView(editText);
        builder.setNeutralButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newAlbumName = editText.getText().toString();

                if (!TextUtils.isEmpty(newAlbumName)) {

                    presenter.renameAlbum(club, newAlbumName, album);
                } else {
                    ToastUtils.show(getContext(), "相册名不能为空");
                }
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onAlbumCreated(ClubAlbum album) {

    }

    /**
     * Closes the screen only when the deleted album is the one being shown.
     */
    @Override
    public void onAlbumDeleted(ClubAlbum deletedAlumb) {
        if (isAdded()) {
            if (deletedAlumb.getId() == album.getId()) {
                goBack();
            }
        }
    }

    @Override
    public void onAlbumUpdated(ClubAlbum updatedAlbum) {

    }

    /**
     * Moved photos leave this album, so the list is reloaded.
     */
    @Override
    public void onPhotosMoved() {
        if (isAdded()) {
            onLoadNextPage(getRequestHelper(), getListAdapter());
        }
    }

    /**
     * The toast shows only while the fragment is resumed, but the reload runs whenever it is
     * attached.
     */
    @Override
    public void onPhotosRemoved() {
        if (isAdded()) {
            if (isResumed()) {
                ToastUtils.show(getContext(), "删除成功");
            }
            onLoadNextPage(getRequestHelper(), photoAdapter);
        }

    }

    @Override
    public void showError(String msg) {

    }

    /**
     * Matches the renamed album by id, then hands the reported album to the adapter and redraws
     * only item 0.
     */
    @Override
    public void onAlbumRenamed(ClubAlbum album) {
        if (isAdded()) {
            if (album.getId() == this.album.getId()) {
                album.setName(album.getName());
                photoAdapter.setAlbum(album);
                photoAdapter.notifyItemChanged(0);
            }

        }
    }

    /**
     * Sets the title text even when there is no colour. A white title background keeps the plain
     * back icon, dark upload text and a fixed theme colour. Any other background uses the shadowed
     * back icon and white text, and becomes themeColor itself. The colour strings are hex without
     * a leading #, which is added before parsing.
     */
    public void applyColourTheme(ClubColour colour) {
        title.setText("CLUB相册");
        if (colour == null) {
            return;
        }
        String title_bg_color = colour.getTitle_bg_color();
        if (!TextUtils.isEmpty(title_bg_color)) {
            if (title_bg_color.equalsIgnoreCase("FFFFFF")) {
                iconClose.setImageResource(R.drawable.nav_icon_back);
                addPhotoTv.setTextColor(Color.parseColor("#333333"));
                themeColor = Color.parseColor("#4ed5c7");
            } else {
                iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
                addPhotoTv.setTextColor(Color.parseColor("#FFFFFF"));
                themeColor = Color.parseColor("#" + title_bg_color);
            }
        }

        //刷新toolbar
        String title_text_color = colour.getTitle_text_color();
        if (!TextUtils.isEmpty(title_text_color)) {
            title.setTextColor(Color.parseColor("#" + title_text_color));
        }

        // The tab bar gets the background and status bar colours through the base class helper.
        applyThemeColorStrings(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(),
                true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view fields are null after this, so EventBus is unregistered first.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }
}
