/*
 * Shows a club's albums as a list under a title bar tinted in the club's colours, lets permitted
 * members create albums, and opens a photo picker for an album once camera and storage permissions
 * are granted. onCreate sets the list endpoint and reads the club, onCreateView nests the base
 * list view inside this fragment's layout, and onViewCreated tints the bar, attaches the adapter
 * and decides the create permission. The list is fetched again through onLoadNextPage when the
 * presenter reports a change, when an AlbumPosition event arrives or when a picker result comes
 * back. Creating an album runs from the name dialog through AlbumPresenter to onAlbumCreated,
 * which can open the share dialog. pendingAlbum carries the chosen album across a permission
 * prompt.
 */
package com.caltavan.nn.ui.club.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubAlbumAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubAlbunsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.album.manage.AlbumPresenter;
import com.caltavan.nn.ui.club.album.manage.AlbumView;
import com.caltavan.nn.ui.event.AlbumPosition;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UIClubAlbumHomeFragment extends ApiListFragment implements
        ClubAlbumAdapter.OnAddPhotoClickListener, AlbumView,
        EasyPermissions.PermissionCallbacks {

    /**
     * This is the request code handed to EasyPermissions; the grant and deny callbacks do not
     * check it.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.create_album)
    TextView createAlbum;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.container)
    FrameLayout container_v;
    @Bind(R.id.nav_bar_delete)
    ImageView navBarDelete;
    /**
     * Assigned in createAdapter. onViewCreated, handleResponse and isListEmpty all use this same
     * instance.
     */
    private ClubAlbumAdapter albumAdapter;
    /**
     * Read from the "club" argument in onCreate. Its id goes into every list and post request, and
     * its colours tint the bar and the empty view.
     */
    private Club club;
    private AlbumPresenter albumPresenter;
    private PhotoHelper photoPicker;
    /**
     * Holds the album chosen before a permission prompt, so onPermissionsGranted can pick into it;
     * it starts as a blank album.
     */
    private ClubAlbum pendingAlbum = new ClubAlbum();
    /**
     * Stays false until updatePermission runs, and it gates the create-album dialog.
     */
    private boolean hasPermission = false;

    /**
     * The bundle carries the club and this class's name under "fname" to DelegateFragmentActivity,
     * which is started for a result from the calling fragment.
     */
    public static void launch(Fragment fragment, Club club) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putString("fname", UIClubAlbumHomeFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleResponse casts every response to ClubAlbunsResponse, so this endpoint and the
        // entity class below must stay in step.
        setApiPath("http://club.example/club/album/lst");
        setEntityClass(ClubAlbunsResponse.class);
        // The presenter reports its results back through the AlbumView methods at the end of this
        // class.
        albumPresenter = new AlbumPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the list view first, and it is placed full-size inside
        // container_v. The outer layout is what gets returned.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_interest_album_home, container, false);
        // Binding must come before container_v is used here and before applyColour touches the bar
        // views in onViewCreated.
        ButterKnife.bind(this, view);
        // This registration is paired with the unregister call in onDestroyView, so events arrive
        // only while a view exists.
        EventBus.getDefault().register(this);
        container_v.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void onModeLoad(int loadMode) {
        // Every load mode goes to the same load. Because handleResponse clears the items first,
        // each load replaces the whole list.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paging and pull-to-refresh are both off, so reloads happen only on the events and
        // results handled below.
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);
        applyColour(club.getColour());
        setAdapter(albumAdapter);
        albumAdapter.setItemClickListener(this);

        // Permission is worked out once per view creation and is not refreshed in onResume.
        updatePermission();
    }

    @Override
    public BaseListAdapter createAdapter() {
        albumAdapter = new ClubAlbumAdapter(this, club);
        return albumAdapter;
    }

    @Override
    protected PagingParams buildRequestParams(int limit) {
        PagingParams params = super.buildRequestParams(limit);
        // "club_id" limits the list to this club, and "type" is sent as 2 on every request.
        params.put("club_id", club.getId());
        params.put("type", 2);
        return params;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlbumPosition position) {
        // The reload is skipped while the fragment is detached from its activity.
        if (isAdded()) {
            onLoadNextPage(getRequestHelper(), albumAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    @OnClick({R.id.nav_bar_delete, R.id.create_album})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.nav_bar_delete:
                goBack();
                break;

            case R.id.create_album:
                // This opens either the no-permission notice or the name dialog, depending on
                // hasPermission.
                showCreateAlbumDialog(isListEmpty());
                break;

            default:
                break;
        }
    }

    private void showCreateAlbumDialog(boolean isFirst) {
        // Without permission, the user sees only a notice with a single button that does nothing
        // else.
        if (!hasPermission) {
            android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("您没有权限执行此操作");
            builder.setPositiveButton("确定", null);
            builder.create();
            builder.show();
        } else {
            android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("创建相册");
            builder.setMessage("创建相册,跟成员们一起收集照片吧\n(创建相册需要花费10000牛币)");
            // The field is inflated without a parent and is read only when the confirm button is
            // tapped.
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.create_album_edit_text, null, false);
            final EditText editText;
            editText = view.findViewById(R.id.editText);
            builder.setView(view);
            builder.setNeutralButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String name = editText.getText().toString();
                    // TextUtils.isEmpty checks only the length, so a name made of one space is
                    // passed to the presenter; a zero-length name shows a toast instead.
                    if (!TextUtils.isEmpty(name))
                        albumPresenter.createAlbum(name, club);
                    else
                        ToastUtils.show(getContext(), "相册名不能为空");
                }
            });
            builder.create();
            builder.show();
        }
    }


    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        setRefreshing(false);
        // The items are replaced only on success. After a failed load, a list of three albums
        // stays on screen, and the empty view is chosen from those three.
        if (response.isSuccess()) {
            albumAdapter.clearItems();
            // This cast relies on the entity class set in onCreate.
            List<ClubAlbum> clubAlbuns = ((ClubAlbunsResponse) response).getData();
            if (clubAlbuns != null) {
                albumAdapter.addItems(clubAlbuns);
            }
        }
        if (albumAdapter.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
            // The adapter is notified only in this branch; when it is empty, the empty view covers
            // the list.
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).
                inflate(R.layout.item_album_empty_view, (ViewGroup) getView(), false);
        emptyView.findViewById(R.id.add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh blank album becomes pendingAlbum, so photos picked from the empty view
                // are not tied to an existing album.
                pickPhotoWithPermission(new ClubAlbum());
            }
        });
        String color = club.getColour() != null ? club.getColour().getTitle_bg_color() : null;
        int backColor;
        // A white or missing title colour would hide the tile, so a fixed colour is used instead.
        // Only all-upper or all-lower case matches: "FfFfFf" falls through and parses as white.
        if (TextUtils.isEmpty(color) || color.equals("FFFFFF") || color.equals("ffffff")) {
            backColor = Color.parseColor("#" + "4ed5c7");
        } else {
            // A title colour that is not valid hex makes Color.parseColor throw here.
            backColor = Color.parseColor("#" + color);
        }
        emptyView.findViewById(R.id.add_photo_bg).setBackgroundColor(backColor);
        return emptyView;
    }

    public boolean isListEmpty() {
        // This state is passed to the photo picker and to the create-dialog call.
        return albumAdapter.isEmpty();
    }


    /**
     * Both buttons open the single-album screen for the new album, and only the confirm button
     * also posts the album through requestSetAlbum. The dialog cannot be cancelled, so one of the
     * two buttons must be tapped.
     */
    private void showShareDialog(final ClubAlbum album) {

        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("已建相册\n要作为公开发帖分享给成员吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UISingleAlbumHomeFragment.startFromFragment(UIClubAlbumHomeFragment.this, club, album);
                requestSetAlbum(album.getId());
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UISingleAlbumHomeFragment.startFromFragment(UIClubAlbumHomeFragment.this, club, album);
            }
        });
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes that key, so together with setCancelable(false) only the
                // two buttons close the dialog.
                return keyCode ==
                        84;/*KeyEvent.KEYCODE_SEARCH*/
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Posts the club and album ids. Both callbacks only defer to ResultCallback, so success and
     * failure get its default handling.
     */
    private void requestSetAlbum(int albumId) {
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        params.put("album_id", albumId);
        RequestBuilder.create(this)
                .post("http://club.example/club/album/post_after_set")
                .setResponseClass(Response.class)
                .setParams(params)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                    }
                });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results are checked first, and a resultCode of 4113 then reloads on its own. One
        // result that matches both, such as request 1 with images and result 4113, triggers two
        // loads.
        onPhotoResult(requestCode, resultCode, data);
        if (resultCode == 4113) {
            onLoadNextPage(getRequestHelper(), albumAdapter);
        }
    }

    private void onPhotoResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, and it reloads only when the "datas" extra holds at
        // least one path.
        switch (requestCode) {

            case 1:
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("datas");
                    if (images != null && !images.isEmpty()) {
                        onLoadNextPage(getRequestHelper(), albumAdapter);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required for the callbacks below to fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The helper is created on first use and reused for every pick after that.
     */
    private PhotoHelper getPhotoPicker() {
        if (photoPicker == null) {
            photoPicker = PhotoHelper.from(this);
        }
        return photoPicker;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Picks into the album that was passed to pickPhotoWithPermission before the prompt.
        getPhotoPicker().pickAlbumImage(isListEmpty(), club, pendingAlbum, false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The app-settings dialog appears only when some permission is permanently denied;
        // otherwise nothing happens, and the user can tap again to be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    public void pickPhotoWithPermission(ClubAlbum album) {
        // The album is stored before the check, so a grant that arrives after the prompt picks
        // into the same album.
        pendingAlbum = album;
        String[] permissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
        // hasPermissions is true only when both permissions are held.
        if (EasyPermissions.hasPermissions(getContext(), permissions)) {
            getPhotoPicker().pickAlbumImage(isListEmpty(), club, album, false);
        } else {
            // The outcome comes back through onRequestPermissionsResult, which forwards to
            // EasyPermissions and then to the grant or deny callback.
            EasyPermissions.requestPermissions(this, "权限不足，您要授权么?", PERMISSION_REQUEST_CODE, permissions);
        }
    }

    @Override
    public void onAddPhotoClick(ClubAlbum album) {
        pickPhotoWithPermission(album);
    }



    /**
     * A null colour changes nothing. The close icon is tinted from title_text_color only when that
     * value is non-empty, even when title_bg_color is empty.
     */
    public void applyColour(ClubColour colour) {
        if (colour != null) {
            String titleBgColor = colour.getTitle_bg_color();
            if (!TextUtils.isEmpty(titleBgColor)) {
                // The bar is tinted only when a background colour is set, using that colour and
                // the status bar colour.
                applyThemeColorStrings(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
                // With a white background in any letter case, the create text turns dark and the
                // title colour is left alone. For example, background "ffffff" with text colour
                // "000000" gives a #333333 create label, an unchanged title and a close icon
                // tinted #000000.
                if (titleBgColor.equalsIgnoreCase("FFFFFF")) {
                    createAlbum.setTextColor(Color.parseColor("#333333"));
                } else {
                    createAlbum.setTextColor(Color.parseColor("#FFFFFF"));
                    String titleTextColor = colour.getTitle_text_color();
                    if (!TextUtils.isEmpty(titleTextColor)) {
                        title.setTextColor(Color.parseColor("#" + titleTextColor));
                    }
                }
            }
            if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
                Drawable drawable = getResources().getDrawable(R.drawable.navigation_bar_close);
                navBarDelete.setImageDrawable(DrawableUtils.tint(drawable, Color.parseColor("#" + colour.getTitle_text_color())));
            }
        }
    }


    @Override
    public void onDestroy() {
        // This override only calls super, and no fragment-level cleanup happens here.
        super.onDestroy();
    }

    public void updatePermission() {
        if (club != null) {
            // Owners can always create albums, and everyone else is decided by
            // ClubUtils.canCreateAlbum. A null club leaves the flag false.
            if (ClubUtils.isCurrentUserOwner(club))
                hasPermission = true;
            else
                hasPermission = ClubUtils.canCreateAlbum(club);
        }

    }


    @Override
    public void onResume() {
        // This override only calls super, so permission and list state are not refreshed when the
        // fragment resumes.
        super.onResume();

    }

    //=======================================interface album=============================================================
    @Override
    public void onAlbumCreated(ClubAlbum album) {
        if (isAdded()) {
            // The list reloads whenever the fragment is attached, but the share dialog opens only
            // while it is resumed, so a result that arrives while paused shows no dialog.
            onLoadNextPage(getRequestHelper(), getListAdapter());
            if (isResumed()) {
                showShareDialog(album);
            }
            // These lines log the fragment's lifecycle flags at the moment the creation result
            // arrives.
            Log.i("isAdded", isAdded() + "");
            Log.i("isHidden", isHidden() + "");
            Log.i("isVisible", isVisible() + "");
            Log.i("isResumed", isResumed() + "");
        }
    }

    @Override
    public void onAlbumDeleted(ClubAlbum album) {
        // Deletions, moves, removals and renames all reload the whole list while the fragment is
        // attached.
        if (isAdded())
            onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void onAlbumUpdated(ClubAlbum album) {

    }

    @Override
    public void onPhotosMoved() {
        if (isAdded())
            onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void onPhotosRemoved() {
        if (isAdded())
            onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void showError(String message) {
        // The toast needs a context, which is available only while the fragment is attached.
        if (isAdded())
            ToastUtils.show(getContext(), message);
    }

    @Override
    public void onAlbumRenamed(ClubAlbum album) {
        if (isAdded())
            onLoadNextPage(getRequestHelper(), getListAdapter());
    }
}
