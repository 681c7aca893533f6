/*
 * Shows an interest group's photo albums in a list screen and lets members create albums and add
 * photos. The base list fragment runs the request cycle: onCreate sets the album endpoint,
 * buildParams adds the interest id, and onRequestSuccess refills the adapter that createAdapter
 * made. The create, empty-check and pick paths share that adapter. Create permission is looked up
 * in onViewCreated and kept in a flag that the create dialog reads. Photo picking waits on a
 * runtime camera and storage permission check, and the target album is held in a field across the
 * prompt.
 */
package com.caltavan.nn.ui.interest.album;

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
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.adapter.InterestAlbumAdapter;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestAlbum;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.InterestPermission;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.permission.InterestPermissions;
import com.caltavan.nn.entity.response.InterestAlbumResponse;
import com.caltavan.nn.entity.response.InterestAlbunsResponse;
import com.caltavan.nn.entity.response.InterestPermissonResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.im.util.DrawableTint;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.dt.BaseListFragment;
import com.caltavan.nn.ui.event.AlbumChangeEvent;
import com.caltavan.nn.utils.ImagePicker;
import com.caltavan.nn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UIInterestAlbunHomeFragment extends BaseListFragment implements InterestAlbumAdapter.AlbumActionListener, EasyPermissions.PermissionCallbacks {

    /**
     * Read from the arguments in onCreate. onViewCreated, buildParams and the request builders use
     * it without a null check, so the arguments must carry it.
     */
    private Interest interest;
    private static final int REQUEST_CAMERA = 101;
    /**
     * Starts false and stays false until refreshPermission sets it. Until then a tap on create
     * shows the no-permission dialog.
     */
    private boolean hasCreatePermission = false;
    /**
     * Assigned only in createAdapter and shared by the list, the empty check, album insertion and
     * the reloads.
     */
    private InterestAlbumAdapter adapter;
    private ImagePicker imagePicker;
    /**
     * Album that photos will be added to once the permission prompt returns. pickPhotos overwrites
     * it on each call.
     */
    private InterestAlbum pendingAlbum = new InterestAlbum();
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
     * Opens this fragment through the delegate activity. The interest goes in under "interest",
     * the key onCreate reads back, and the class name goes in under "fname".
     */
    public static void start(Fragment fragment, Interest interest){
        Bundle args = new Bundle();
        args.putSerializable("interest", interest);
        args.putString("fname", UIInterestAlbunHomeFragment.class.getName());
        DelegateFragmentActivity.start(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUrl("https://api.service.example/interest/album/find_album_by_interest");
        setResponseClass(InterestAlbunsResponse.class);
        Bundle args = getArguments();
        if(args != null){
            interest = (Interest) args.getSerializable("interest");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base class builds the list content, which is then nested inside this fragment's own
        // layout under container_v.
        View layout_content =  super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_interest_album_home, container, false);
        // Must run before container_v is used on the next lines, because binding is what assigns
        // that field.
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so album change events are only
        // received while the view exists.
        EventBus.getDefault().register(this);

        container_v.addView(layout_content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is neither pulled to refresh nor paged; it reloads only through refresh and
        // reload calls made in this class.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);

        applyColour(interest.getColour());
        // Relies on createAdapter having already assigned adapter; a null adapter would fail on
        // the next line.
        setAdapter(adapter);
        adapter.setListener(this);

        // Permission is checked after the view exists, so a tap on create that comes before the
        // server replies sees the flag still false.
        refreshPermission();
    }

    @Override
    public AlbumAdapterBase createAdapter() {
        adapter = new InterestAlbumAdapter(this, interest);
        return adapter;
    }

    @Override
    protected BaseParams buildParams(int p) {
        BaseParams baseParams = super.buildParams(p);
        baseParams.put("interest_id", interest.getId());
        // Sent with every list request, next to the interest id and whatever paging values the
        // base params hold for page p.
        baseParams.put("type", 2);
        return baseParams;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlbumChangeEvent event) {
        // Skips the refresh when the event arrives while the fragment is detached.
        if (isAdded()){
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.nav_bar_delete, R.id.create_album})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.nav_bar_delete:
                close();
                break;
            case R.id.create_album:
                // The list's emptiness is read now, when the tap happens. createAlbum later uses
                // this value to choose between a full refresh and a single insert.
                showCreateAlbumDialog(isAlbumListEmpty());
                break;
        }
    }

    private void showCreateAlbumDialog(boolean isDataEmpty){
        // Shows only an information dialog with an OK button; nothing is sent to the server.
        if(!hasCreatePermission){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("您没有权限执行此操作");
            builder.setPositiveButton("确定",null);
            builder.create();
            builder.show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("创建相册");
            builder.setMessage("创建相册,跟成员们一起收集照片吧\n(创建相册需要花费10000牛币)");
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.create_album_edit_text,null, false);
            final EditText editText = (EditText) contentView.findViewById(R.id.editText);
            builder.setView(contentView);
            builder.setNeutralButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String content = editText.getText().toString();
                    // With an empty name the dialog still closes, because the positive button
                    // dismisses it, and only a toast is shown.
                    if(!TextUtils.isEmpty(content)){
                        createAlbum(isDataEmpty, content);
                    }else{
                        ToastUtils.show(getContext(), "相册名不能为空");
                    }
                }
            });
            builder.create();
            builder.show();
        }
    }

    @Override
    protected void onRequestSuccess(ApiResult<Response> apiResult, Response response) {

        setRefreshing(false);
        // The list is cleared only on a successful response. After a failed one the old albums
        // stay, and the empty view follows whatever the adapter still holds.
        if(response.isSuccess()){
            adapter.clear();
            List<InterestAlbum> albums = ((InterestAlbunsResponse) response).getData();
            // A successful response with no data list leaves the adapter empty, so the empty view
            // is shown.
            if(albums != null){
                adapter.addAll(albums);
            }
        }
        if(adapter.isEmpty()){
            showEmptyView();
        }else{
            hideEmptyView();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_album_empty_view, (ViewGroup) getView(), false);
        // This button passes a fresh album object to pickPhotos, not one of the listed albums.
        view.findViewById(R.id.add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhotos(new InterestAlbum());
            }
        });
        InterestColour interestColour = interest.getColour();
        // A missing colour object is treated the same as a missing title colour.
        String string = interestColour != null ? interestColour.getTitle_bg_color() : null;
        int color;
        // A white or missing title colour would hide the add-photo background, so a fixed colour
        // is used instead. Only "FFFFFF" and "ffffff" match; mixed case falls through to the parsed
        // colour.
        if(TextUtils.isEmpty(string) || string.equals("FFFFFF") || string.equals("ffffff")){
            color = Color.parseColor("#4ed5c7");
        }else{
            // Example: "ff8800" becomes "#ff8800". A value that is not a valid hex colour makes
            // Color.parseColor throw IllegalArgumentException.
            color = Color.parseColor("#" + string);
        }
        view.findViewById(R.id.add_photo_bg).setBackgroundColor(color);
        return view;
    }

    public boolean isAlbumListEmpty(){
        // Lets the adapter or caller check whether any albums are loaded. The create and pick
        // paths pass this value on.
        return adapter.isEmpty();
    }

    /**
     * isDataEmpty is the list state captured when create was tapped, not the state when the server
     * replies.
     */
    private void createAlbum(boolean  isDataEmpty, String name) {

        RequestParams requestParams = RequestParams.create();
        requestParams.put("name", name);
        requestParams.put("interest_id", interest.getId());
        RequestBuilder.with(this)
                .url("https://api.service.example/interest/album/create_album")
                .params(requestParams)
                .responseType(InterestAlbumResponse.class)
                .execute(new ApiCallback<Response>(this){
                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        ToastUtils.show(getContext(), "创建相册失败");
                    }

                    @Override
                    public void onResponse(ApiResponse<Response> response, Response responseT) {
                        super.onResponse(response, responseT);
                        // Nothing on screen changes if the fragment was detached before the reply
                        // came back.
                        if(isAdded()){
                            if(responseT.isSuccess()){
                                InterestAlbumResponse albumResponse = (InterestAlbumResponse) responseT;
                                if (albumResponse != null ){
                                    final InterestAlbum album = albumResponse.getData();
                                    if(album != null){
                                        // An empty list shows the empty view instead of rows, so
                                        // it is reloaded whole. Otherwise the new album goes in at
                                        // position 1 and position 0 is left as it is.
                                        if(isDataEmpty){
                                            hideEmptyView();
                                            refresh();
                                        }else{
                                            adapter.add(1, album);
                                            adapter.notifyItemInserted(1);
                                        }
                                        // Shown for both branches, as soon as the server returns a
                                        // non-null album.
                                        showShareDialog(album);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void showShareDialog(final InterestAlbum album){
        AlertDialog.Builder shareDialog = new AlertDialog.Builder(getContext());
        shareDialog.setMessage("已建相册\n要作为公开发帖分享给成员吗？");
        shareDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons open the new album; only this one also asks the server to post it
                // to the members.
                UISingleAlbumHomeFragment.launchFromFragment(UIInterestAlbunHomeFragment.this, interest, album);
                createAlbumPost(album.getId());
            }
        });

        shareDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UISingleAlbumHomeFragment.launchFromFragment(UIInterestAlbunHomeFragment.this, interest,album);
            }
        });
        // Back and outside taps cannot close the dialog, so the user must pick one of the two
        // buttons.
        shareDialog.setCancelable(false);
        // Swallow the search key so it cannot dismiss the dialog
        shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == android.view.KeyEvent.KEYCODE_SEARCH){
                    return true;
                }
                return false;
            }
        });
        shareDialog.create();
        shareDialog.show();
    }

    private void createAlbumPost(int albumId){
        RequestParams requestParams = RequestParams.create();
        requestParams.put("interest_id", interest.getId());
        requestParams.put("album_id", albumId);
        // Any result is left to the base callback; the screen does not change whether the post
        // succeeds or fails.
        RequestBuilder.with(this)
                .url("https://api.service.example/interest/album/create_album_post")
                .responseType(Response.class)
                .params(requestParams)
                .execute(new ApiCallback<Response>(this){
                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                    }

                    @Override
                    public void onResponse(ApiResponse<Response> response, Response responseT) {
                        super.onResponse(response, responseT);
                    }
                });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks run on every result, so one result can match both and trigger two reloads.
        handleActivityResult(requestCode, resultCode, data);
        // Any request code with result code 0x1011 reloads the list.
        if (resultCode == 0x1011) {
            reload(getRecyclerView(), adapter);
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // For request code 1, the list reloads only when the returned "datas" list is present
            // and non-empty.
            case 1:
                if (data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra("datas");
                    if(result != null && !result.isEmpty()){
                        reload(getRecyclerView(), adapter);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result on to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private ImagePicker getImagePicker() {
        // Created lazily and kept for the life of the fragment, so both pick paths use the same
        // picker.
        if (imagePicker == null) {
            imagePicker = ImagePicker.create(this);
        }
        return imagePicker;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Picks into the album that was passed to pickPhotos before the prompt.
        getImagePicker().pick(isAlbumListEmpty(), interest,pendingAlbum, false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If every denial can still be asked again, nothing happens and the user may simply tap
        // add again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog appSettingsDialog = new AppSettingsDialog.Builder(this).build();
            appSettingsDialog.show();
        }
    }

    public void pickPhotos(final InterestAlbum interestAlbum) {
        // Stored before the permission check so the granted callback can still reach this album
        // after the asynchronous prompt.
        pendingAlbum = interestAlbum;
        // Both permissions must already be held to pick at once; if either is missing, both are
        // requested.
        String[] perms = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getImagePicker().pick(isAlbumListEmpty(), interest,interestAlbum, false);
        } else {
            // REQUEST_CAMERA ties this request to onPermissionsGranted/Denied.
            EasyPermissions.requestPermissions(this, "权限不足，您要授权么?", REQUEST_CAMERA, perms);
        }
    }

    @Override
    public void onAddPhoto(InterestAlbum interestAlbum) {
        pickPhotos(interestAlbum);
    }

    public void applyColour(InterestColour colour){
        // A null colour changes nothing: the title bar, text colours and close icon all keep their
        // defaults.
        if(colour != null){
            String backgroundColour = colour.getTitle_bg_color();
            // With an empty background the title bar and both text colours stay as they are, but
            // the close icon can still be tinted below.
            if(!TextUtils.isEmpty(backgroundColour)){
                setTitleBarColor(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
                // Matched without regard to case here, so "ffffff" also gives dark text on create.
                // On a white background the title text colour is not applied.
                if(backgroundColour.equalsIgnoreCase("FFFFFF")){
                    createAlbum.setTextColor(Color.parseColor("#333333"));

                }else{
                    createAlbum.setTextColor(Color.parseColor("#FFFFFF"));
                    String textColour = colour.getTitle_text_color();
                    if(!TextUtils.isEmpty(textColour)){
                        title.setTextColor(Color.parseColor("#" + textColour));
                    }
                }
            }
            Drawable vectorDrawable = getResources().getDrawable(R.drawable.navigation_bar_delete);
            // When a title text colour is set, the close icon is tinted with it on every branch,
            // including a white or empty background.
            String tintColour = colour.getTitle_text_color();
            if(!TextUtils.isEmpty(tintColour)){
                navBarDelete.setImageDrawable(DrawableTint.tint(vectorDrawable, Color.parseColor("#" + tintColour)));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when interest is null. Full permissions set the flag at once; otherwise one
     * request asks the server for the create_album setting.
     */
    public void refreshPermission(){
        if (interest != null){
            if(InterestPermissions.hasAllPermissions(interest)){
                hasCreatePermission = true;
            }else{
                RequestParams params = RequestParams.create();
                params.put("interest_id", interest.getId());
                params.put("permission", "create_album");
                RequestBuilder.with(this)
                        .url("https://api.service.example/interest/setting/get_permisson_config")
                        .params(params)
                        .responseType(InterestPermissonResponse.class)
                        .execute(new ApiCallback<Response>(this){
                            @Override
                            public void onError(VolleyError volleyError) {
                                super.onError(volleyError);
                            }

                            @Override public void onResponse(ApiResponse<Response> response, Response responseT) {
                                super.onResponse(response, responseT);
                                if(responseT.isSuccess()){
                                    InterestPermissonResponse responseC = (InterestPermissonResponse) responseT;
                                    if (responseC != null) {
                                        InterestPermission config = responseC.getData();
                                        if (config != null) {
                                            // Only a value of 1 grants creation; any other value,
                                            // for example 0, clears the flag. A failed response or
                                            // empty data leaves the flag unchanged.
                                            hasCreatePermission = config.getCreate_album() == 1? true : false;
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
