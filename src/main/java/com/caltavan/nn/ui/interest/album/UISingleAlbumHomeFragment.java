/*
 * Shows the photos of one interest album and lets the user upload, select, save, move and delete
 * photos, and save, move, rename or delete the whole album. The base list fragment loads the
 * photos from the URL and parameters chosen here, and each successful load replaces both the
 * adapter contents and the album field. Uploads run through a PhotoUploadTask and report back
 * through PhotoUploadEvent, which drives the progress bar and ends with an AlbumChangeEvent that
 * reloads the list. Selection state lives in selectedPhotoIds and in the add button's text, which
 * enterSelectMode and exitSelectMode keep in step. Most actions set dataChanged, and closing or
 * going back with it set finishes the activity with a result code instead of closing normally.
 */
package com.caltavan.nn.ui.interest.album;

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
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.adapter.PhotoAlbumAdapter;
import com.caltavan.nn.check.AccountManager;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.PhotoUploadTask;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.net.RequestFactory;
import com.caltavan.nn.entity.AlbumPhotoRequest;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestAlbum;
import com.caltavan.nn.entity.InterestAlbumPhoto;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.AlbumPhotosResponse;
import com.caltavan.nn.entity.response.InterestAlbumResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.event.AlbumChangeEvent;
import com.caltavan.nn.ui.event.AlbumLoadedEvent;
import com.caltavan.nn.ui.event.PhotoUploadEvent;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.dt.BaseListFragment;
import com.caltavan.nn.ui.window.PhotoExporter;
import com.caltavan.nn.utils.DisplayUtils;
import com.caltavan.nn.utils.ImagePicker;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.DelegateAdapter;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 相册首页
 */
public class UISingleAlbumHomeFragment extends BaseListFragment implements AlbumActionListener, UploadProgressListener, EasyPermissions.PermissionCallbacks {
    /**
     * The same value is passed to EasyPermissions.requestPermissions and to the
     * AfterPermissionGranted annotation on requestPhotoPermissions, so the two must stay equal for
     * the method to rerun after the user grants access.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x65;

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

    //上传进度条
    @Bind(R.id.upload_icon)
    ImageView uploadIcon;

    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    @Bind(R.id.num)
    TextView num;

    @Bind(R.id.upload_notify_bar)
    RelativeLayout uploadNotifyBar;

    /**
     * 当前的兴趣
     */
    private Interest interest;

    /**
     * 当前打开的相册
     */
    private InterestAlbum album;

    /**
     * Taken from the list view that the base class inflates, not from the bound layout, because
     * that list view is nested inside the container.
     */
    private RecyclerView recyclerView;

    /**
     * vLayout布局管理器
     */
    private VirtualLayoutManager layoutManager;

    /**
     * 已选中的照片Id
     */
    private ArrayList<Integer> selectedPhotoIds;

    /**
     * The concrete adapter, kept so the fragment can call photo methods on it. The RecyclerView
     * may hold a DelegateAdapter wrapping it instead, see setAdapter.
     */
    private PhotoAlbumAdapter adapter;

    /**
     * 如果数据已经修改过，比如上传了图片，或者移动相册了，
     * 在用户关闭界面的时候，发送result给个消息，通知上个页面刷新
     */
    private boolean dataChanged = false;
    /**
     * Set when any upload event reports a code other than 200. It is cleared in onUploadFinished
     * just before the partial-failure dialog is shown.
     */
    private boolean uploadFailed = false;

    /**
     * Set in onPhotoPreview just before the overlay opens, and exposed through getPreviewPhoto.
     */
    private InterestAlbumPhoto previewPhoto;
    /**
     * Filled from the "path" argument or from the picker result. Uploads start from this list.
     */
    private ArrayList<String> selectedPaths;

    public Interest getInterest() {
        return interest;
    }

    public InterestAlbum getAlbum() {
        return album;
    }

    public InterestAlbumPhoto getPreviewPhoto() {
        return previewPhoto;
    }

    /**
     * 启动页面
     */
    public static void launchFromContext(Context context, Interest interest, InterestAlbum album, ArrayList<String> paths) {
        // The "fname" entry carries this class name for DelegateFragmentActivity. The "path" list,
        // when present, makes onViewCreated start an upload at once.
        Bundle arguments = new Bundle();
        arguments.putSerializable("interest", interest);
        arguments.putSerializable("album", album);
        arguments.putStringArrayList("path", paths);
        arguments.putString("fname", UISingleAlbumHomeFragment.class.getName());

        DelegateFragmentActivity.start(context, arguments);
    }

    public static void launchFromFragment(Fragment fragment, Interest interest, InterestAlbum album) {
        // Same arguments as launchFromContext but with no paths, so opening the page does not
        // start an upload.
        Bundle arguments = new Bundle();
        arguments.putSerializable("interest", interest);
        arguments.putSerializable("album", album);
        arguments.putString("fname", UISingleAlbumHomeFragment.class.getName());

        DelegateFragmentActivity.startFromFragment(fragment, arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // The layout manager is created before the view exists because setAdapter and
        // onViewCreated both rely on this single instance.
        layoutManager = new VirtualLayoutManager(getContext());

        if (arguments != null) {
            interest = (Interest) arguments.getSerializable("interest");
            album = (InterestAlbum) arguments.getSerializable("album");

            // A missing album becomes an empty InterestAlbum, whose id is then tested below. The
            // interest falls back to the one the album carries.
            if (album == null) {
                album = new InterestAlbum();
            }
            if (interest == null) {
                interest = album.getInterest();
            }

            if (album.getId() == 0) {
                //如果album的id为0，那么是个虚的相册，即本兴趣下所有的照片，包括所有相册
                setUrl("https://api.album-service.example/interest/album/find_photo_by_interest_id");
            } else {
                setUrl("https://api.album-service.example/interest/album/find_photo_by_album_id");
            }

            // The base list fragment parses each page into this class, which is why
            // onRequestSuccess can cast the response to AlbumPhotosResponse.
            setResponseClass(AlbumPhotosResponse.class);

            // Read here but uploaded only in onViewCreated, once the progress views are bound.
            selectedPaths = arguments.getStringArrayList("path");
        }
    }

    @Override
    protected BaseParams createRequestParams(int page) {
        // Uses the same id test as onCreate. Id 0 sends interest_id, so the server returns photos
        // across the whole interest; any other id sends album_id.
        BaseParams baseParams = super.createRequestParams(page);

        if (album.getId() == 0) {
            baseParams.put("interest_id", interest.getId());
        } else {
            baseParams.put("album_id", album.getId());
        }

        return baseParams;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the list view, which is then placed full size (-1 is MATCH_PARENT)
        // inside the container of the album layout. The outer layout is what gets returned and
        // bound.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.ui_album_single, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        ((FrameLayout) result.findViewById(R.id.container)).addView(view, -1, -1);

        // Registration here pairs with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // Binding targets the outer layout, so every annotated field comes from ui_album_single
        // and not from the list view.
        ButterKnife.bind(this, result);
        //目标照片Ids
        selectedPhotoIds = new ArrayList<>();

        // A new empty selection list is made each time the view is created, so no selection
        // carries over a view rebuild.
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // applyColour writes to bound views, so it can only run here, after onCreateView has bound
        // them.
        if (interest != null) {
            applyColour(interest.getColour());
        }

        recyclerView.setLayoutManager(layoutManager);

        // Both refresh and load more are turned off, so the list shows only what the first page
        // request returns.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);

        Bundle args = getArguments();
        // Removing "path" from the arguments and from the activity intent means a rebuilt fragment
        // finds no paths and does not upload the same files a second time.
        if (args != null && args.containsKey("path") && !isEmpty((Collection) selectedPaths)) {
            args.remove("path");
            // The host activity makes the fragment again from its intent when it is recreated.
            getActivity().getIntent().removeExtra("path");
            uploadPhotos(selectedPaths);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A DelegateAdapter.ViewAdapter is wrapped in a DelegateAdapter tied to the shared
        // VirtualLayoutManager. Any other adapter is passed to the base class unchanged.
        if (adapter instanceof DelegateAdapter.ViewAdapter) {
            DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
            List<RecyclerView.Adapter> adapterList = new ArrayList<>();
            adapterList.add(adapter);
            delegateAdapter.setAdapters(adapterList);
            adapter = delegateAdapter;
        }
        super.setAdapter(adapter);
    }

    @Override
    public AlbumAdapterBase createAdapter() {
        adapter = new PhotoAlbumAdapter(this, interest, album);
        adapter.setListener(this);

        return adapter;
    }

    @Override
    protected void onRequestDone(ApiResult<Response> result, Response response) {
        super.onRequestDone(result, response);
    }

    @Override
    protected void onRequestSuccess(ApiResult<Response> result, Response response) {
        // Responses that arrive after the fragment is detached, or that report failure, are
        // ignored, and the loading state is left as it is.
        if (isAdded() && response.isSuccess()) {
            setLoading(false);
            AlbumPhotosResponse albumPhotosResponse = (AlbumPhotosResponse) response;


            if (albumPhotosResponse != null) {
                // The event is posted before the field is replaced, and every later request and
                // upload uses the ids of the album the server returned.
                InterestAlbum newAlbum = albumPhotosResponse.getData();
                //更新album对象
                EventBus.getDefault().post(new AlbumLoadedEvent(newAlbum));
                album = newAlbum;
                List<InterestAlbumPhoto> photos = newAlbum.getLatest_photos();
                //移除之前的数据
                adapter.clear();
                adapter.addPhotos(photos);
                adapter.setAlbum(newAlbum);

                // The adapter is attached on the first successful load. Later loads only notify
                // it, so it is never wrapped in a second DelegateAdapter.
                if (getRecyclerView().getAdapter() == null) {
                    setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // When the album has no photos, the select button is greyed out and made
                // unclickable, so select mode cannot be entered on an empty list.
                if (adapter.isEmpty()) {
                    selectTv.setClickable(false);
                    selectTv.setTextColor(Color.parseColor("#e0ddd9"));
                } else {
                    selectTv.setClickable(true);
                    selectTv.setTextColor(Color.parseColor("#333333"));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开始上传
     */
    private void uploadPhotos(ArrayList<String> files) {
        // Null files does nothing. An empty list still queues the upload request and sets
        // dataChanged, but does not show the progress bar, because that needs a first path for the
        // icon.
        if (files != null) {
            RequestParams params = RequestParams.create();
            params.put("interest_id", interest.getId());
            params.put("album_id", album.getId());
            // The task is kept in uploadTask so stopUpload can cancel it. The same task is handed
            // to the request as its upload body.
            uploadTask = new PhotoUploadTask(getContext(), files);
            Niuren.requestQueue.add(RequestFactory.createUploadRequest("https://api.album-service.example/interest/album/file_photo", params, uploadTask).setShouldCache(false));

            if (files.size() > 0) {
                // Shows the progress bar at 0 of the file count, with the first file as the icon.
                // Later progress comes from PhotoUploadEvent.
                onUploadStarted(files.size(), 0, files.get(0), interest.getId(), album.getId());
            }

            dataChanged = true;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both handlers run on every result. handlePickedPhotos checks the request code, and
        // refreshAfterMove checks the result code.
        super.onActivityResult(requestCode, resultCode, data);
        handlePickedPhotos(requestCode, resultCode, data);
        refreshAfterMove(requestCode, resultCode, data);
    }

    /**
     * 刷新数据
     */
    private void refreshAfterMove(int requestCode, int resultCode, Intent data) {
        // These are the same numbers this class passes to AlbumHelper.startMovePhotos and
        // startMoveAllPhotos. When one comes back as the result code, the first page is reloaded
        // to show the move.
        switch (resultCode) {
            case 1193046:
            case 1193048:
                requestData(getFirstPage(), adapter);
                break;
            default:
                break;
        }
    }

    /**
     * 添加图片：拍照选择后添加
     */
    private void handlePickedPhotos(int requestCode, int resultCode, Intent data) {
        // Request code 1 is matched as the picker's request code. The picked paths come back in
        // the "datas" string list extra.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    ArrayList<String> files = data.getStringArrayListExtra("datas");
                    if (files != null && !files.isEmpty()) {

                        // selectedPaths is null when the page opened without a "path" argument, so
                        // it is created here before being replaced with the new picks.
                        if (selectedPaths == null) {
                            selectedPaths = new ArrayList<>();
                        }
                        selectedPaths.clear();
                        selectedPaths.addAll(files);

                        if (!isEmpty((Collection) files)) {
                            uploadPhotos(files);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied, and reruns the method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private ImagePicker permissionHelper;

    private ImagePicker getPermissionHelper() {
        // Created lazily and then reused, so every pick goes through one ImagePicker bound to this
        // fragment.
        if (permissionHelper == null) {
            permissionHelper = ImagePicker.create(this);
        }
        return permissionHelper;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For PERMISSION_REQUEST_CODE the annotated requestPhotoPermissions rerun opens the
        // picker, once every requested permission is granted.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            getPermissionHelper().pickPhotos(false, interest, album, true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows the app settings dialog. An ordinary denial does nothing,
        // and the user can tap add again to be asked once more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void requestPhotoPermissions() {
        // Both camera and storage read access are needed before the picker opens. If either is
        // missing, both are requested together under PERMISSION_REQUEST_CODE.
        String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getPermissionHelper().pickPhotos(false, interest, album, true);
        } else {
            EasyPermissions.requestPermissions(this, "权限不足，您要授权么?", PERMISSION_REQUEST_CODE, perms);
        }
    }

    @Override
    public void onPhotoPreview(int position, boolean selected, InterestAlbumPhoto photo) {
        //查看大图
        this.previewPhoto = photo;
        // The list position is shifted down by one before use, the same offset
        // onPhotoSelectChanged applies, so item 0 of the list is not counted as a photo.
        UIInterestPhotoHome.showAsOverlay(this, position - 1);
    }

    private ArrayList<ImgHtmlTag> buildImgTags(InterestAlbum album) {
        ArrayList<ImgHtmlTag> tags = new ArrayList<>();
        if (album != null) {
            List<InterestAlbumPhoto> photos = album.getLatest_photos();
            if (isEmpty(photos)) {
                return tags;
            }
            for (int i = 0; i < photos.size(); i++) {
                tags.add(buildImgTag(photos.get(i)));
            }
        }

        return tags;
    }


    private ImgHtmlTag buildImgTag(InterestAlbumPhoto photo) {
        ImgHtmlTag tag = new ImgHtmlTag(photo.getUrl(), photo.getWidth(), photo.getHeight());
        tag.img_size = photo.getSize();

        return tag;
    }

    @Override
    public void onPhotoSelectChanged(int position, boolean selected, InterestAlbumPhoto photo) {
        // selected is the photo's state before this tap. A selected photo has its id removed and
        // an unselected one has it added, and the adapter is then given the flipped state.
        if (selected) {
            //如果已经选中了，就把之前添加到列表里移除
            if (selectedPhotoIds.contains(photo.getId())) {
                // The id is boxed so that ArrayList.remove removes by value. For example, with [7,
                // 3] and id 3, remove(3) as an int would remove index 3 and fail, while
                // remove(Integer 3) leaves [7].
                selectedPhotoIds.remove(new Integer(photo.getId()));
            }
        } else {
            //如果没有选中，就添加到被选列表里面
            if (!selectedPhotoIds.contains(photo.getId())) {
                selectedPhotoIds.add(photo.getId());
            }
        }

        adapter.setSelected(position - 1, !selected);
        // The action buttons follow the selection size after every toggle, and are enabled as soon
        // as one id is held.
        refreshSelectionState();
    }

    //刷新选择状态
    //顺便返回结果：是否没有选择照片
    private boolean refreshSelectionState() {
        boolean noSelect = false;

        if (selectedPhotoIds.size() == 0) {
            noSelect = true;
            disableActionButtons();
        } else {
            enableActionButtons();
        }

        return noSelect;
    }

    private void enableActionButtons() {
        // With no interest the buttons keep their colour and stay unclickable. Otherwise
        // tintColor, set in applyColour, is used only when the interest defines a title text
        // colour; if not, the fixed accent colour is used.
        if (interest != null) {
            InterestColour colour = interest.getColour();
            if (colour != null) {
                if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
                    savePhoto.setTextColor(tintColor);
                    deletePhoto.setTextColor(tintColor);
                    movePhoto.setTextColor(tintColor);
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

    private void disableActionButtons() {
        // Greys out and blocks the three bulk actions. This runs both on entering select mode and
        // whenever the selection becomes empty.
        savePhoto.setTextColor(Color.parseColor("#e0ddd9"));
        movePhoto.setTextColor(Color.parseColor("#e0ddd9"));
        deletePhoto.setTextColor(Color.parseColor("#e0ddd9"));

        savePhoto.setClickable(false);
        movePhoto.setClickable(false);
        deletePhoto.setClickable(false);
    }


    @Override
    public void onAddPhotoClick(int position) {
        addPhotos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.stop, R.id.add_photo_tv, R.id.select_tv, R.id.album_controller_tv, R.id.move_photo, R.id.save_photo, R.id.delete_photo})
    @Override
    public void onClick(View v) {
        // The add button's text doubles as the mode flag. enterSelectMode sets it to "取消" and
        // exitSelectMode sets it to "上传", so a tap means cancel in select mode and add at other
        // times.
        switch (v.getId()) {
            case R.id.close:
                closePage();
                break;
            case R.id.add_photo_tv:
                //处于选择模式时退出选择
                if (addPhotoTv.getText().equals("取消")) {
                    exitSelectMode();
                } else {
                    addPhotos();
                }
                break;

            case R.id.album_controller_tv:
                showAlbumOptions();
                break;

            case R.id.select_tv:
                enterSelectMode();
                break;

            case R.id.save_photo:
                savePhotos();
                break;

            case R.id.delete_photo:
                deletePhotos();
                break;

            case R.id.move_photo:
                movePhotos();
                break;

            case R.id.stop:
                // stop has no bound field; its listener comes only from this annotation and the
                // binder.
                stopUpload();
                break;
        }
    }

    private void showAlbumOptions() {
        final String[] options;
        // Id 0 is the whole-interest view and offers only saving. Moving, renaming and deleting
        // are offered only when AlbumHelper.isMyAlbum says the album is the user's own.
        if (album.getId() == 0) {
            options = new String[]{
                    "存储所有相片",
            };
        } else {
            if (AlbumHelper.isMyAlbum(album)) {
                options = new String[]{
                        "存储所有相片",
                        "移动所有照片",
                        "修改相册名",
                        "删除相册"
                };
            } else {
                options = new String[]{
                        "存储所有相片",
                };
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index of the tapped item chooses the action. Items 1 to 3 exist only in the
                // four-item list, so the one-item lists can only reach case 0.
                switch (which) {
                    case 0:
                        //存储所有相片
                        saveAllPhotos();
                        break;
                    case 1:
                        //移动所有照片
                        moveAllPhotos();
                        break;

                    case 2:
                        //修改相册名
                        renameAlbum();
                        break;
                    case 3:
                        //删除相册
                        confirmDeleteAlbum();
                        break;
                    default:
                        break;
                }
            }
        });

        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * 保存所有相片
     */
    @Override
    public void saveAllPhotos() {
        // Exports every photo currently in the adapter, which is only what the last load returned.
        // exitSelectMode runs even when select mode was not on, which resets the buttons.
        ArrayList<InterestAlbumPhoto> allPhotos = adapter.getAllPhotos();
        PhotoExporter.export(this, allPhotos);
        exitSelectMode();
    }

    /**
     * 移动所有相片
     */
    @Override
    public void moveAllPhotos() {
        if (album != null) {
            confirmMoveAllPhotos();
            // dataChanged is set once the dialog is shown, before the user confirms. Cancelling
            // the dialog still makes closing return a result.
            dataChanged = true;
        }
    }

    /**
     * 修改相册名字
     */
    @Override
    public void renameAlbum() {
        showRenameDialog();
        // As with moving all photos, dataChanged is set before the user confirms the new name.
        dataChanged = true;
    }

    /**
     * 删除相册
     */
    @Override
    public void confirmDeleteAlbum() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确定删除该相册吗？");
        builder.setNeutralButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = new RequestParams();
                params.put("album_id", album.getId());

                RequestBuilder.with(getContext())
                        .params(params).url("https://api.album-service.example/interest/album/remove_album")
                        .responseClass(Response.class).execute(new ApiCallback<Response>() {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Response> response, Response result) {
                        super.onSuccess(response, result);
                        // dataChanged is set before closePage, so closePage takes the branch that
                        // sets the result and finishes the activity instead of calling the base
                        // close.
                        if (isAdded() && result.isSuccess()) {
                            dataChanged = true;
                            closePage();
                        }
                    }
                });
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * 进入选中模式
     */
    @Override
    public void enterSelectMode() {
        // The bulk buttons start disabled until the first photo is picked. The album menu and the
        // select button are blocked so they cannot be used during selection.
        disableActionButtons();
        adapter.setSelectMode(true);
        addPhotoTv.setText("取消");
        controllerBarInto.setVisibility(View.VISIBLE);
        albumControllerTv.setClickable(false);
        selectTv.setClickable(false);
    }

    /**
     * 移动照片
     */
    @Override
    public void movePhotos() {
        User logged = AccountManager.getUser();
        // Without a logged-in user nothing happens and select mode stays on.
        if (logged != null) {
            List<InterestAlbumPhoto> photos = adapter.findPhotos(selectedPhotoIds);
            ArrayList<Integer> ids = new ArrayList<>();
            int size = photos.size();
            for (int i = 0; i < size; i++) {
                // Only photos uploaded by the logged-in user are kept. For example, with the
                // user's id 5 and selected photos whose uploaders are 5, 9 and 5, only the first
                // and third photo ids go forward.
                int photoId = photos.get(i).getUser().getId();
                if (logged.getId() == photoId) {
                    ids.add(photos.get(i).getId());
                }
            }
            // Turns the id list into a comma-separated string. For example, [12, 15] becomes "12,
            // 15", which still has a space after each comma.
            String photoIds = ids.toString().replace("[", "").replace("]", "");
            showMovePhotosDialog(photoIds);

            dataChanged = true;
            // Select mode ends and the selection is cleared before the user answers the dialog.
            // The ids survive only inside the photoIds string.
            exitSelectMode();
        }
    }

    /**
     * 保存相片
     */
    @Override
    public void savePhotos() {
        //保存选择到的照片到本地
        ArrayList<InterestAlbumPhoto> photos = adapter.getSelectedPhotos(selectedPhotoIds);
        PhotoExporter.export(this, photos);
        exitSelectMode();
    }

    /**
     * 删除照片
     */
    @Override
    public void deletePhotos() {
        User logged = AccountManager.getUser();
        if (logged == null) {
            return;
        }
        final ArrayList<Integer> ids = new ArrayList<>();
        List<InterestAlbumPhoto> photos = adapter.findPhotos(selectedPhotoIds);
        int size = photos.size();
        for (int i = 0; i < size; i++) {
            int photoId = photos.get(i).getUser().getId();
            if (logged.getId() == photoId) {
                ids.add(photos.get(i).getId());
            }
        }
        final String photoIds = ids.toString().replace("[", "").replace("]", "");
        // The message says that photos uploaded by others will be skipped when the album is not
        // the user's own. The filter above applies in both cases.
        String messageString = AlbumHelper.isMyAlbum(this.album) ? "确认删除所选择的照片吗？" : "将删除选择照片中自己上传的照片，确认删除吗？";

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(messageString);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Select mode is left as soon as either button is pressed. Only the confirm button
                // sends the request.
                exitSelectMode();
                RequestParams requestParams = RequestParams.create();
                requestParams.put("photo_ids", photoIds);
                RequestBuilder.with(getContext()).url("https://api.album-service.example/interest/album/remove_photo").params(requestParams).responseClass(Response.class).execute(new ApiCallback<Response>(getContext()) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Response> response, Response result) {
                        super.onSuccess(response, result);

                        // A successful delete reloads the first page rather than removing rows
                        // locally, so the list matches the server.
                        if (isAdded() && result.isSuccess()) {
                            ToastUtils.show(getContext(), "删除成功");
                            requestData(getFirstPage(), adapter);
                            dataChanged = true;
                        }
                    }
                });
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitSelectMode();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * 添加照片
     */
    @Override
    public void addPhotos() {
        // dataChanged is set whether or not the user grants access or picks anything.
        requestPhotoPermissions();

        dataChanged = true;
    }

    /**
     * 退出选择模式
     */
    @Override
    public void exitSelectMode() {
        // Undoes every change enterSelectMode made and empties the selection, then greys out the
        // bulk buttons again.
        albumControllerTv.setClickable(true);
        selectTv.setClickable(true);
        selectedPhotoIds.clear();
        disableActionButtons();
        controllerBarInto.setVisibility(View.GONE);
        adapter.setSelectMode(false);
        addPhotoTv.setText("上传");
    }

    /**
     * Set by uploadPhotos and cleared by stopUpload and onUploadFinished.
     */
    private PhotoUploadTask uploadTask;

    /**
     * Written by applyColour and read by enableActionButtons. It is not reset when the colour
     * scheme has no background colour.
     */
    private int tintColor;

    @Override
    public void stopUpload() {
        // Cancels the running task and resets the bar to 0/0. The first page is then reloaded so
        // photos that finished before the cancel appear in the list.
        uploadTask.cancel();
        uploadTask = null;

        progressBar.setMax(0);
        progressBar.setProgress(0);
        num.setText("0" + "/" + "0");

        uploadNotifyBar.setVisibility(View.GONE);
        requestData(getFirstPage(), adapter);
    }

    @Override
    public void onUploadFinished() {
        if (isAdded()) {
            uploadTask = null;

            uploadNotifyBar.setVisibility(View.GONE);

            // This fragment also receives the AlbumChangeEvent, because it is registered with
            // EventBus, so finishing an upload reloads the first page here as well.
            EventBus.getDefault().post(new AlbumChangeEvent());

            if (uploadFailed) {
                // The flag is cleared before the dialog is built, so the next upload starts with
                // no failure carried over.
                uploadFailed = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("部分相片上传失败！");
                builder.setPositiveButton("确定", null);
                builder.create();
                builder.show();
            }
        }
    }

    @Override
    public void onUploadProgress(int count, int index, String path, final int interest_id, int album_id) {
        if (isAdded()) {

            // Events for another interest or album are ignored. This compares against the current
            // album field, which each load replaces.
            if (interest_id == interest.getId() && album_id == album.getId()) {
                // If the bar is hidden when progress arrives, it is shown first through
                // onUploadStarted, so progress never updates a hidden bar.
                if (uploadNotifyBar.getVisibility() == View.GONE) {
                    onUploadStarted(count, index, path, interest_id, album_id);
                }
                String totle = String.valueOf(count);
                String current = String.valueOf(index);
                num.setText(current + "/" + totle);
                progressBar.setProgress(index);

                Log.e("updataProgress", "index:" + current + ",count:" + totle);
                // The upload counts as finished when index reaches count. For example, with count
                // 3, events for indexes 0, 1 and 2 arrive here as 1, 2 and 3, and the third one
                // calls onUploadFinished.
                if (index == count) {
                    onUploadFinished();
                }
            }
        }
    }

    @Override
    public void onUploadStarted(int count, int current, String path, final int interest_id, int album_id) {
        if (isAdded()) {
            if (interest_id == interest.getId() && album_id == album.getId()) {
                //what ever first one update notify icon
                uploadNotifyBar.setVisibility(View.VISIBLE);
                progressBar.setMax(count);
                progressBar.setProgress(current);
                num.setText(current + "/" + count);
                // The icon shows the file at path, which is the first file when called from
                // uploadPhotos and the reported path when called from progress events.
                Glide.with(this).load(new File(path)).d().into(uploadIcon);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhotoUploadEvent event) {
        if (isAdded()) {
            if (event != null) {
                AlbumPhotoRequest request = event.getRequest();
                if (request != null) {
                    int index = request.getIndex();
                    int code = request.getCode();
                    int count = request.getCount();
                    int interest_id = request.getInterest_id();
                    int album_id = request.getAlbum_id();
                    // Only uploads for this album and interest are handled. Each uploaded photo is
                    // inserted at position 0 of the adapter as soon as its event arrives.
                    if (album_id == album.getId() && interest.getId() == interest_id) {
                        InterestAlbumPhoto photo = request.getPhoto();
                        if (photo != null) {
                            if (adapter != null) {
                                adapter.addPhoto(0, photo);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        String path = request.getUrl();
                        // Events whose index has already reached count are dropped. Otherwise a
                        // code other than 200 marks the batch as partly failed, and the index is
                        // raised by one so it counts finished files.
                        if (index < count) {
                            if (code != 200) {
                                uploadFailed = true;
                            }
                            index++;
                            onUploadProgress(count, index, path, interest_id, album_id);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlbumChangeEvent event) {
        if (isAdded()) {
            // Reloads the first page whenever any AlbumChangeEvent is posted, including the ones
            // this fragment posts after an upload or a rename.
            requestData(getFirstPage(), adapter);
        }
    }

    @Override
    public void closePage() {
        if (dataChanged) {
            // Code 4113 tells the opening screen that the album changed. The activity is finished
            // directly instead of calling super.closePage.
            getActivity().setResult(4113);
            getActivity().finish();
        } else {
            super.closePage();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press after finishing with the changed-data result.
        // With nothing changed, the base class handles it.
        if (dataChanged) {
            getActivity().setResult(4113);
            getActivity().finish();

            return true;
        }
        return super.onBackPressed();
    }

    private void confirmMoveAllPhotos() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确认移动么？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The number passed here comes back as the result code that refreshAfterMove
                // reloads on.
                AlbumHelper.startMoveAllPhotos(UISingleAlbumHomeFragment.this, album, interest, 1193048);
            }
        });
        builder.setNeutralButton("取消", null);

        builder.create();
        builder.show();
    }

    private void showMovePhotosDialog(final String photoIds) {
        String messageString = AlbumHelper.isMyAlbum(album) ? "确认移动所选择的照片吗？" : "将移动选择照片中自己上传的照片，确认移动吗？";
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(messageString);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The number passed here also comes back as a result code that refreshAfterMove
                // reloads on.
                AlbumHelper.startMovePhotos(UISingleAlbumHomeFragment.this, interest, album, photoIds, 1193046);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    //修改相册名字
    private void showRenameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("修改相册");

        final EditText input = new EditText(getContext());
        // Names are capped at 20 characters as they are typed, and an 8 dp margin is set on each
        // side.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(20);
        input.setFilters(new InputFilter[]{lengthFilter});
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DisplayUtils.dipToPx(getContext(), 8.0f);
        layoutParams.rightMargin = DisplayUtils.dipToPx(getContext(), 8.0f);
        input.setLayoutParams(layoutParams);

        builder.setView(input);
        builder.setNeutralButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                // An empty name only shows a toast and sends no request.
                if (!TextUtils.isEmpty(text)) {
                    requestRenameAlbum(text);
                } else {
                    ToastUtils.show(getContext(), "相册名不能为空");
                }
            }
        });
        builder.create();
        builder.show();
    }

    private void requestRenameAlbum(final String text) {
        // The name is sent along with both the interest and album ids, so the server knows which
        // existing album to update.
        RequestParams params = RequestParams.create();
        params.put("name", text);
        params.put("interest_id", interest.getId());
        params.put("album_id", album.getId());
        RequestBuilder.from(this)
                .url("https://api.album-service.example/interest/album/create_album")
                .params(params)
                .responseClass(InterestAlbumResponse.class)
                .execute(new ApiCallback<Response>(this) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        ToastUtils.show(getContext(), "修改相册失败");
                    }

                    @Override
                    public void onSuccess(ApiResponse<Response> response, Response result) {
                        super.onSuccess(response, result);
                        if (isAdded() && result.isSuccess()) {
                            // On success the local album name is updated and item 0 is refreshed.
                            // The AlbumChangeEvent also makes this fragment reload the first page.
                            album.setName(text);
                            adapter.setAlbum(album);
                            adapter.notifyItemChanged(0);

                            dataChanged = true;
                            EventBus.getDefault().post(new AlbumChangeEvent());
                        }
                    }
                });
    }

    public void applyColour(InterestColour colour) {
        // The title text is always the fixed string, and only its colour comes from the interest.
        title.setText("兴趣相册");

        if (colour != null) {
            String bg = colour.getTitle_bg_color();
            if (!TextUtils.isEmpty(bg)) {
                // A background of FFFFFF, matched without regard to case, gets the plain back
                // icon, dark add text and the fixed accent tint. Any other colour gets the
                // shadowed icon, white text and the background itself as tint.
                if (bg.equalsIgnoreCase("FFFFFF")) {
                    iconClose.setImageResource(R.drawable.nav_icon_back);
                    addPhotoTv.setTextColor(Color.parseColor("#333333"));
                    tintColor = Color.parseColor("#4ed5c7");
                } else {
                    iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
                    addPhotoTv.setTextColor(Color.parseColor("#FFFFFF"));
                    tintColor = Color.parseColor("#" + bg);
                }
            }

            String tc = colour.getTitle_text_color();
            if (!TextUtils.isEmpty(tc)) {
                title.setTextColor(Color.parseColor("#" + tc));
            }

            // applyTitleBarColor is called whenever a colour object exists, even when its
            // background string is empty.
            applyTitleBarColor(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }
}
