/*
 * Shows an interest's albums in a list, lets the user pick one and, on commit, acts according to
 * the mode passed in type: open the picked album's home page, move a set of photo ids out of a
 * source album, or move from the source album without ids. onCreate reads the arguments that every
 * later step relies on. The album list is fetched through the base list fragment with interest_id
 * added, and the source album is filtered out when the list arrives. selectedAlbum is the shared
 * target, set by a list tap or by creating a new album. canCreateAlbum is filled in asynchronously
 * by loadCreatePermission and gates the create dialog, and each move finishes the hosting activity
 * with type as its result on success.
 */
package com.caltavan.nn.ui.interest.album;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.adapter.InterestAlbumAdapter2;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestAlbum;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.InterestPermission;
import com.caltavan.nn.entity.permission.InterestPermissions;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.InterestAlbumResponse;
import com.caltavan.nn.entity.response.InterestAlbunsResponse;
import com.caltavan.nn.entity.response.InterestPermissonResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.dt.BaseListFragment;
import com.caltavan.nn.ui.event.AlbumChangeEvent;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UISelectAlbumFragment extends BaseListFragment implements InterestAlbumAdapter2.OnAlbumClickListener {

    /**
     * The three mode values only need to be distinct. type holds one of them and picks the commit
     * path. It is also handed to setResult as the activity result code when a move succeeds.
     */
    public static final int MODE_MOVE_PHOTOS = 1193046;//移动某一相册内的图片
    public static final int MODE_SINGLE_ALBUM = 1193047;//跳入UISingleAlbumHomeFragment
    public static final int MODE_MOVE_ALBUM = 1193048;//移动相册
    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.commit)
    TextView commit;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;

    /**
     * Created in createAdapter and attached in onViewCreated. The same instance receives the
     * loaded album list, the selection highlight and newly created albums.
     */
    private InterestAlbumAdapter2 adapter;
    private Interest interest;
    /**
     * selectedAlbum is the move or open target, set by a list tap or by album creation. album is
     * the source album from the arguments; it is hidden from the list and sent as from_id.
     */
    private InterestAlbum selectedAlbum, album;
    /**
     * Passed through unchanged to UISingleAlbumHomeFragment when an album is opened.
     */
    private ArrayList<String> path;
    /**
     * Sent unchanged in the photo_ids parameter of a move by ids.
     */
    private String photoIds;
    private int type;

    /**
     * Stays false until loadCreatePermission grants it, so a create tap before the permission
     * reply arrives gets the no-permission dialog.
     */
    private boolean canCreateAlbum;

    /**
     * Packs the arguments under the keys onCreate reads, and puts this class name under fname for
     * DelegateFragmentActivity.start. No album or ids entry is added, so a page opened this way
     * has no source album.
     */
    public static void open(Context context, Interest interest, int type, ArrayList<String> path) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", interest);
        bundle.putStringArrayList("path", path);
        bundle.putInt("type", type);
        bundle.putString("fname", UISelectAlbumFragment.class.getName());
        DelegateFragmentActivity.start(context, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read here, before createRequestParams and onViewCreated dereference
        // interest. setUrl and setResponseClass tell the base list which request to run and how to
        // parse its reply.
        Bundle bundle = getArguments();
        setUrl("https://api2.caltavan.com/interest/album/find_album_by_interest");
        setResponseClass(InterestAlbunsResponse.class);
        if (bundle != null) {
            interest = (Interest) bundle.getSerializable("interest");
            // A missing type falls back to MODE_SINGLE_ALBUM.
            type = bundle.getInt("type", MODE_SINGLE_ALBUM);
            path = bundle.getStringArrayList("path");
            // album and photoIds stay null when absent, yet both move requests call album.getId().
            album = (InterestAlbum) bundle.getSerializable("album");
            photoIds = bundle.getString("ids");
        }
    }

    @Override
    public AlbumAdapterBase createAdapter() {
        adapter = new InterestAlbumAdapter2(this);
        adapter.setOnAlbumClickListener(this);
        return adapter;
    }

    @Override
    protected BaseParams createRequestParams(int page) {
        // Adds interest_id and a fixed type of 1 to the base paging parameters. interest must
        // already be non-null here.
        BaseParams params = super.createRequestParams(page);
        params.put("interest_id", interest.getId());
        params.put("type", 1);
        return params;
    }

    public UISelectAlbumFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the screen layout, then nests the base list view inside its container frame,
        // filling it. Binding targets the outer view so the title bar views are found.
        View view = inflater.inflate(R.layout.ui_select_album, container, false);
        View view1 = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout layout = ((FrameLayout) view.findViewById(R.id.container));
        layout.addView(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAdapter(adapter);
        setLoadMoreEnabled(false);
        // The theme and the permission check both read interest, which onCreate took from the
        // arguments.
        applyColourTheme(interest.getColour());
        loadCreatePermission();
    }

    @Override
    protected void onPhotosLoaded(ApiResult<Response> result, Response value) {
        // Results that arrive after the fragment is detached, or that carry no value, are ignored.
        if (!isAdded()) {
            return;
        }
        if (value == null) {
            return;
        }

        // Refreshing stops only when a value arrived; a null value leaves the indicator as it was.
        setRefreshing(false);

        if (value.isSuccess()) {
            InterestAlbunsResponse mine = (InterestAlbunsResponse) value;
            List<InterestAlbum> data = mine.getData();
            if (data != null && album != null) {
                // the album being moved from is not offered as a target
                for (int i = 0; i < data.size(); i++) {
                    // With list ids [5, 8, 9] and source album 8, index 1 is removed and the
                    // adapter gets [5, 9]. The break after the first match keeps the removal from
                    // shifting the loop index.
                    if (data.get(i).getId() == album.getId()) {
                        data.remove(i);
                        break;
                    }
                }
            }
            // On a failed response nothing here runs, so the adapter keeps its previous data.
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAlbumClick(InterestAlbum album, int position) {
        adapter.setSelectedAlbum(album);
        selectedAlbum = album;
    }

    @Override
    public void onCreateAlbumClick() {
        showCreateAlbumDialog();
    }

    /**
     * Without permission, only an informational dialog appears. Otherwise a dialog with a name
     * field is shown; a non-empty name goes to createAlbum, and an empty one only shows a toast.
     */
    private void showCreateAlbumDialog() {
        if (!canCreateAlbum) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setMessage("您没有权限执行此操作");
            builder.setPositiveButton("确定", null);
            builder.create();
            builder.show();
        } else {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setTitle("创建相册");
            builder.setMessage("创建相册,跟成员们一起收集照片吧\n(创建相册需要花费10000牛币)");

            View view = LayoutInflater.from(getContext()).inflate(R.layout.create_album_edit_text, null, false);

            final EditText editText = (EditText) view.findViewById(R.id.editText);
            builder.setView(view);
            builder.setNeutralButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String name = editText.getText().toString();
                    // A name made only of spaces passes this check and is sent.
                    if (!TextUtils.isEmpty(name)) {
                        createAlbum(name);
                    } else {
                        ToastUtils.show(getContext(), "相册名不能为空");
                    }
                }
            });
            builder.create();
            builder.show();
        }
    }

    /**
     * Posts the name and interest id. On success the returned album is inserted at the top of the
     * list, the follow-up dialog is shown, and an AlbumChangeEvent is posted on the default
     * EventBus.
     */
    private void createAlbum(String name) {
        final RequestParams params = RequestParams.create();
        params.put("name", name);
        params.put("interest_id", interest.getId());
        RequestBuilder.with(this).url("https://api2.caltavan.com/interest/album/create_album").params(params).responseType(InterestAlbumResponse.class).enqueue(new ApiCallback<Response>(this) {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                ToastUtils.show(getContext(), "创建相册失败");
            }

            @Override
            public void onResponse(ApiResponse<Response> response, Response value) {
                super.onResponse(response, value);
                // Stops here if the fragment was detached while the request was in flight, because
                // the adapter and dialogs need a live fragment.
                if (!isAdded()) {
                    return;
                }
                if (value.isSuccess()) {
                    InterestAlbumResponse action = (InterestAlbumResponse) value;
                    InterestAlbum createdAlbum = action.getData();
                    if (createdAlbum != null) {
                        adapter.addAlbum(0, createdAlbum);
                        adapter.notifyDataSetChanged();
                        showAlbumCreatedDialog(createdAlbum.getId(), createdAlbum);
                        EventBus.getDefault().post(new AlbumChangeEvent());
                    }
                } else {
                    // On failure the server message is shown only when it is non-empty; otherwise
                    // the user sees nothing.
                    String message = value.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(getContext(), value.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Both buttons continue in the current mode with the new album as target, and confirm also
     * sends shareAlbumToInterest first. In MODE_MOVE_PHOTOS, for example, confirm fires the share
     * request and the move request back to back without waiting for either.
     */
    private void showAlbumCreatedDialog(final int id, final InterestAlbum createdAlbum) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage("已建相册\n要作为公开发帖分享给成员吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareAlbumToInterest(id);
                if (type == MODE_SINGLE_ALBUM) {
                    UISingleAlbumHomeFragment.launchFromContext(getContext(), interest, createdAlbum, path);
                    closePage();
                } else if (type == MODE_MOVE_PHOTOS) {
                    selectedAlbum = createdAlbum;
                    movePhotosByIds();
                } else if (type == MODE_MOVE_ALBUM) {
                    selectedAlbum = createdAlbum;
                    movePhotosToSelected();
                }
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == MODE_SINGLE_ALBUM) {
                    UISingleAlbumHomeFragment.launchFromContext(getContext(), interest, createdAlbum, path);
                    closePage();
                } else if (type == MODE_MOVE_PHOTOS) {
                    selectedAlbum = createdAlbum;
                    movePhotosByIds();
                } else if (type == MODE_MOVE_ALBUM) {
                    selectedAlbum = createdAlbum;
                    movePhotosToSelected();
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Sends the interest and album ids. The callbacks add nothing beyond the base ApiCallback
     * handling.
     */
    private void shareAlbumToInterest(int id) {
        RequestParams params = RequestParams.create();
        params.put("interest_id", interest.getId());
        params.put("album_id", id);
        RequestBuilder.with(this).url("https://api2.caltavan.com/interest/album/create_album_post").responseType(Response.class).params(params).enqueue(new ApiCallback<Response>(this) {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void onResponse(ApiResponse<Response> response, Response value) {
                super.onResponse(response, value);
            }
        });
    }

    /**
     * A white title background (FFFFFF in any case) gets dark #333333 button text and keeps the
     * title's own colour. Any other background gets white button text and the interest's title
     * text colour. The colour strings come without a '#', so one is prefixed before parsing.
     */
    private void applyColourTheme(InterestColour colour) {
        if (colour != null) {
            String title_bg_color = colour.getTitle_bg_color();
            // Color.parseColor throws IllegalArgumentException on a malformed string, so a bad
            // title_bg_color stops the method here before any colour is applied.
            Color.parseColor("#" + title_bg_color);

            if (title_bg_color.equalsIgnoreCase("FFFFFF")) {
                cancel.setTextColor(Color.parseColor("#333333"));
                commit.setTextColor(Color.parseColor("#333333"));
            } else {
                cancel.setTextColor(Color.parseColor("#FFFFFF"));
                commit.setTextColor(Color.parseColor("#FFFFFF"));
                String title_text_color = colour.getTitle_text_color();
                title.setTextColor(Color.parseColor("#" + title_text_color));
            }
            // The background and status bar colours are then passed to the base class.
            applyTitleBarColour(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone, because the fragment instance may
        // outlive its view.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.cancel, R.id.commit})
    @Override
    public void onClick(View v) {
        // Any id other than cancel or commit does nothing.
        switch (v.getId()) {

            case R.id.cancel:
                closePage();
                break;
            case R.id.commit:
                commitSelection();
                break;
        }
    }

    /**
     * A selected album is required first. Then MODE_MOVE_PHOTOS moves the given photo ids,
     * MODE_SINGLE_ALBUM opens the album and closes this page, and MODE_MOVE_ALBUM moves from the
     * source album with no photo ids. A type outside the three modes does nothing.
     */
    private void commitSelection() {
        if (selectedAlbum == null) {
            ToastUtils.show(getContext(), "请选择相册");
        } else {
            switch (type) {
                case MODE_MOVE_PHOTOS:
                    movePhotosByIds();
                    break;
                case MODE_SINGLE_ALBUM:
                    UISingleAlbumHomeFragment.launchFromContext(getContext(), interest, selectedAlbum, path);
                    closePage();
                    break;
                case MODE_MOVE_ALBUM:
                    movePhotosToSelected();
                    break;
            }
        }
    }

    /**
     * Asks for confirmation before movePhotosToSelected, and only the positive button proceeds.
     */
    private void confirmMoveToDefault() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage("确认移动么？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                movePhotosToSelected();
            }
        });
        builder.create();
        builder.show();
    }

    private void confirmMovePhotos() {
        // The message depends on whether AlbumHelper treats the source album as a default album.
        // The non-default wording warns that only the user's own uploads among the selected photos
        // will be moved.
        boolean isDefault = AlbumHelper.isDefaultAlbum(album);
        String text = isDefault ? "确认移动所选择的照片吗？" : "将移动选择照片中自己上传的照片，确认移动吗？";
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage(text);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                movePhotosByIds();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Sends to_id, from_id and photo_ids to the move endpoint. Success sets the activity result to
     * type and finishes the activity; a failure or an error shows a toast and closes the page.
     */
    private void movePhotosByIds() {
        if (photoIds == null && album == null) {
            ToastUtils.show(getContext(), "操作失败");
        } else {
            // selectedAlbum must be non-null here. commitSelection checks it, and the
            // created-album dialog sets it before calling.
            int toId = selectedAlbum.getId();
            int fromId = album.getId();
            RequestParams params = RequestParams.create();
            params.put("to_id", toId);
            params.put("from_id", fromId);
            params.put("photo_ids", photoIds);
            RequestBuilder.with(this).responseType(Response.class).url("https://api2.caltavan.com/interest/album/move_photo").params(params).enqueue(new ApiCallback<Response>(this) {
                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    ToastUtils.show(getContext(), "移动相片失败");
                    closePage();
                }

                @Override
                public void onResponse(ApiResponse<Response> response, Response value) {
                    super.onResponse(response, value);
                    if (value.isSuccess()) {
                        ToastUtils.show(getContext(), "移动相片成功");
                        // The caller receives the mode constant as resultCode, for example 1193046
                        // after a MODE_MOVE_PHOTOS move.
                        getActivity().setResult(type);
                        getActivity().finish();
                    } else {
                        ToastUtils.show(getContext(), "移动相片失败");
                        closePage();
                    }
                }
            });
        }
    }

    /**
     * Sends only to_id and from_id, with no photo_ids; this is the MODE_MOVE_ALBUM path. It needs
     * both a selected album and a source album from the arguments.
     */
    private void movePhotosToSelected() {

        if (selectedAlbum == null) {
            ToastUtils.show(getContext(), "请选择相册");
        } else {
            RequestParams params = RequestParams.create();
            params.put("to_id", selectedAlbum.getId());
            params.put("from_id", album.getId());
            RequestBuilder.with(this).responseType(Response.class).url("https://api2.caltavan.com/interest/album/move_photo").params(params).enqueue(new ApiCallback<Response>(this) {
                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    ToastUtils.show(getContext(), "移动相片失败");
                    closePage();
                }

                @Override
                public void onResponse(ApiResponse<Response> response, Response value) {
                    super.onResponse(response, value);
                    // This response is dropped if the fragment was detached in the meantime, so
                    // getActivity is not used on a detached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    if (value.isSuccess()) {
                        ToastUtils.show(getContext(), "移动相片成功");
                        getActivity().setResult(type);
                        getActivity().finish();
                    } else {
                        ToastUtils.show(getContext(), "移动相片失败");
                        closePage();
                    }
                }
            });
        }
    }

    /**
     * Managers get permission at once, without a request. Others ask the server for the
     * create_album setting and get permission only when the returned create_album value is 1. An
     * error or unsuccessful response leaves canCreateAlbum unchanged, and nothing happens when
     * interest is null.
     */
    public void loadCreatePermission() {
        if (interest != null) {
            if (InterestPermissions.isManager(interest)) {
                canCreateAlbum = true;
            } else {
                RequestParams params = RequestParams.create();
                params.put("interest_id", interest.getId());
                params.put("permission", "create_album");
                RequestBuilder.with(this).url("https://api2.caltavan.com/interest/setting/get_permisson_config").params(params).responseType(InterestPermissonResponse.class).enqueue(new ApiCallback<Response>(UISelectAlbumFragment.this) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onResponse(ApiResponse<Response> response, Response value) {
                        super.onResponse(response, value);
                        if (value.isSuccess()) {
                            InterestPermissonResponse resp = (InterestPermissonResponse) value;
                            if (resp != null) {
                                InterestPermission interestPermission = resp.getData();
                                if (interestPermission != null) {
                                    canCreateAlbum = interestPermission.getCreate_album() == 1 ? true : false;
                                }
                            }
                        }
                    }
                });
            }
        }

    }

}
