/*
 * Lists a club's albums so the user can pick one, or create one, as the target for photos, then
 * acts according to the mode. onCreate reads the club, mode, paths, source album and ids from the
 * arguments. The inherited list loads albums, handleResponse drops the source album, and
 * onAlbumClick records the choice. Commit, or the dialog that follows album creation, then either
 * moves photos through AlbumPresenter or opens UISingleAlbumHomeFragment, and the presenter
 * answers through the AlbumView callbacks.
 */
package com.caltavan.nn.ui.club.album;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubAlbumAdapter2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubPermission;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubAlbunsResponse;
import com.caltavan.nn.entity.response.ClubPermissonResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.album.manage.AlbumPresenter;
import com.caltavan.nn.ui.club.album.manage.AlbumView;
import com.caltavan.nn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UISelectAlbumFragment extends ApiListFragment implements ClubAlbumAdapter2.OnAlbumActionListener, AlbumView {

    private ClubAlbumAdapter2 adapter;

    private Club club;
    private ClubAlbum album;
    /**
     * The mode arrives as the "type" argument. onCreate falls back to MODE_VIEW_ALBUM when the
     * arguments lack that key, and onCommit does nothing for any value outside these three.
     */
    public static final int MODE_ADD_PHOTOS = 1193046;
    public static final int MODE_VIEW_ALBUM = 1193047; // -> go to album
    public static final int MODE_POST_ALBUM = 1193048;
    private int mode;

    /**
     * The target album, set by a list click or by a newly created album. While it is null, commit
     * shows a select-an-album toast instead of acting.
     */
    private ClubAlbum selectedAlbum;
    /**
     * Only start() supplies these paths, and they are forwarded unchanged to
     * UISingleAlbumHomeFragment.
     */
    private ArrayList<String> paths;

    /**
     * Stays false until loadCreatePermission grants it, so a create tap made before the permission
     * request returns gets the no-permission dialog.
     */
    private boolean canCreateAlbum;
    private String albumIds;
    public AlbumPresenter presenter;

    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.commit)
    TextView commit;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;

    /**
     * Starts without waiting for a result and sets no album, so nothing is filtered out of the
     * fetched list.
     */
    public static void start(Context context, Club interest, int type, ArrayList<String> paths) {
        Bundle args = new Bundle();
        args.putSerializable("club", interest);
        args.putStringArrayList("path", paths);
        args.putInt("type", type);
        args.putString("fname", UISelectAlbumFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivity(context, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // handleResponse casts each successful response to ClubAlbunsResponse, so this entity
        // class must match what the endpoint returns.
        setApiPath("http://club.example/club/album/lst");
        setEntityClass(ClubAlbunsResponse.class);

        // The presenter reports back through this fragment's AlbumView methods.
        presenter = new AlbumPresenter(this);

        if (args != null) {
            club = (Club) args.getSerializable("club");
            mode = args.getInt("type", MODE_VIEW_ALBUM);
            paths = args.getStringArrayList("path");
            album = (ClubAlbum) args.getSerializable("album");
            albumIds = args.getString("ids");
        }
    }

    @Override
    public BaseListAdapter createAdapter() {
        adapter = new ClubAlbumAdapter2(this);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);
        // club must be non-null here; a fixed type of 1 is sent with every page request.
        params.put("club_id", club.getId());
        params.put("type", 1);
        return params;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_select_album, container, false);
        // The list view built by the base class goes inside this layout's container and fills it
        // both ways.
        View content = super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout list = view.findViewById(R.id.container);
        list.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The views are bound against the outer layout, so cancel, title, commit and tab_bar must
        // exist in ui_select_album.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAdapter(adapter);
        setLoadMoreEnabled(false);
        // Runs after the binding in onCreateView, because applyColour writes to the bound title,
        // buttons and tab bar.
        applyColour(club.getColour());
        loadCreatePermission();
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (!isAdded() || response == null) {
            return;
        }
        setRefreshing(false);
        if (response != null && response.isSuccess()) {

            ClubAlbunsResponse response1 = (ClubAlbunsResponse) response;
            List<ClubAlbum> albums = response1.getData();

            // Removes the first album whose id matches the source album, so the source is not
            // offered as a target. For example, ids 3, 7, 9 with source 7 become 3, 9.
            if (album != null && albums != null) {
                for (int i = 0; i < albums.size(); i++) {
                    if (albums.get(i).getId() == album.getId()) {
                        albums.remove(i);
                        break;
                    }

                }
            }
            // Appends to whatever the adapter already holds.
            adapter.addItems(albums);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAlbumClick(ClubAlbum album, int position) {
        // The adapter marks the row, and the field keeps the choice that onCommit and the mode
        // actions read.
        adapter.selectAlbum(album);
        this.selectedAlbum = album;
    }

    /**
     * 创建相册对话框
     */
    private void showCreateAlbumDialog() {
        // When canCreateAlbum is false, including while the permission request is pending, only a
        // notice is shown.
        if (!canCreateAlbum) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("您没有权限执行此操作");
            builder.setPositiveButton("确定", null);
            builder.create();
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("创建相册");
            builder.setMessage("创建相册,跟成员们一起收集照片吧\n(创建相册需要花费10000牛币)");
            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.create_album_edit_text, null, false);
            final EditText editText = dialogView.findViewById(R.id.editText);

            builder.setView(dialogView);
            builder.setNeutralButton("取消", null);
            // The dialog closes on confirm either way. An empty name only shows a toast, so the
            // user must reopen the dialog to try again.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String albumName = editText.getText().toString();
                    if (!TextUtils.isEmpty(albumName)) {
                        createAlbum(albumName);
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
     * 执行相册创建命令
     *
     * @param albumName 相册名
     */
    private void createAlbum(String albumName) {
        // The presenter reports the new album through onAlbumCreated, which adds it to the list
        // and opens the follow-up dialog.
        presenter.createAlbum(albumName, club);
    }

    /**
     * 显示添加相册成功的对话框
     *
     * @param albumId 相册ID
     * @param newAlbum 刚创建的相册
     */
    private void showAlbumCreatedDialog(final int albumId, final ClubAlbum newAlbum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("已建相册\n要作为公开发帖分享给成员吗？");
        // Both buttons run the same mode flow with the new album as target; only confirm also
        // sends the post_after_set request first. In MODE_VIEW_ALBUM the album home opens and this
        // screen closes; the other two modes move the photos into the new album.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postAfterSet(albumId);
                if (mode == MODE_VIEW_ALBUM) {
                    UISingleAlbumHomeFragment.start(getContext(), club, newAlbum, paths);
                    goBack();
                } else if (mode == MODE_ADD_PHOTOS) {
                    selectedAlbum = newAlbum;
                    moveSelectedPhotos();
                } else if (mode == MODE_POST_ALBUM) {
                    selectedAlbum = newAlbum;
                    shareToAlbum();
                }
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mode == MODE_VIEW_ALBUM) {
                    UISingleAlbumHomeFragment.start(getContext(), club, newAlbum, paths);
                    goBack();
                } else if (mode == MODE_ADD_PHOTOS) {
                    selectedAlbum = newAlbum;
                    moveSelectedPhotos();
                } else if (mode == MODE_POST_ALBUM) {
                    selectedAlbum = newAlbum;
                    shareToAlbum();
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * The request is sent without waiting, and the dialog flow continues at once. Both callbacks
     * only run ResultCallback's default handling, so the outcome changes nothing here.
     */
    private void postAfterSet(int albumId) {
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        params.put("album_id", albumId);

        RequestBuilder.create(this).post("http://club.example/club/album/post_after_set")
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

    private void applyColour(ClubColour uiColour) {
        if (uiColour != null) {

            String colorStr = uiColour.getTitle_bg_color();
            // The colour strings come without a leading #. Color.parseColor throws
            // IllegalArgumentException if the result is not a valid colour.
            int color = Color.parseColor("#" + colorStr);

            // A white bar, compared case-insensitively, gets dark grey button text and leaves the
            // title colour as it was. Any other bar gets white buttons and the server's title text
            // colour.
            if (colorStr.equalsIgnoreCase("FFFFFF")) {
                cancel.setTextColor(Color.parseColor("#333333"));
                commit.setTextColor(Color.parseColor("#333333"));
            } else {
                cancel.setTextColor(Color.parseColor("#FFFFFF"));
                commit.setTextColor(Color.parseColor("#FFFFFF"));

                String t_title_color = uiColour.getTitle_text_color();
                int titlecolor = Color.parseColor("#" + t_title_color);
                title.setTextColor(titlecolor);
            }

            applyThemeColorStrings(tabBar, uiColour.getTitle_bg_color(), uiColour.getStatusBarColor(), true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is unregistered first, then the @Bind fields are nulled through the
        // ViewBinder's unbind.
        presenter.unregister();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.cancel, R.id.commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                goBack();
                break;
            case R.id.commit:
                onCommit();
                break;
            default:
                break;
        }
    }

    private void onCommit() {
        if (selectedAlbum == null) {
            ToastUtils.show(getContext(), "请选择相册");
        } else {
            // Any mode outside the three constants falls through without action.
            switch (mode) {
                case MODE_ADD_PHOTOS:
                    moveSelectedPhotos();
                    break;
                case MODE_VIEW_ALBUM:
                    UISingleAlbumHomeFragment.start(getContext(), club, selectedAlbum, paths);
                    goBack();
                    break;
                case MODE_POST_ALBUM:
                    shareToAlbum();
                    break;
            }
        }
    }

    @Override
    public void onAddAlbum() {
        showCreateAlbumDialog();
    }

    private void moveSelectedPhotos() {
        // Needs either the ids from openSelectAlbumByIds or a source album. With neither, a
        // failure toast appears and no request is made.
        if (albumIds == null && album == null) {
            ToastUtils.show(getContext(), "操作失败");
        } else {
            presenter.movePhotosByIds(selectedAlbum, album, albumIds);
        }
    }

    private void shareToAlbum() {
        if (selectedAlbum == null) {
            ToastUtils.show(getContext(), "请选择相册");
        } else {
            // Unlike moveSelectedPhotos, no ids are sent, and album may be null here.
            presenter.movePhotos(selectedAlbum, album);

        }
    }

    public void loadCreatePermission() {
        // 加载权限状态
        if (club != null) {

            // The club owner is granted creation at once, without a request; anyone else waits for
            // the server's answer.
            if (ClubUtils.isCurrentUserOwner(club)) {
                canCreateAlbum = true;
            } else {

                RequestParams params = RequestParams.create();
                // This endpoint takes the club id as interest_id, not as club_id like the album
                // requests.
                params.put("interest_id", club.getId());
                params.put("permission", "create_album");


                RequestBuilder.create(this).post("http://club.example/club/setting/access_config")
                        .setParams(params)
                        .setResponseClass(ClubPermissonResponse.class)
                        .send(new ResultCallback<Response>(this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);

                                // Only a successful response with permission data whose
                                // createAlbum value is 1 grants the right. Errors, failures and
                                // missing data leave canCreateAlbum as it was.
                                if (response.isSuccess()) {
                                    ClubPermissonResponse r = (ClubPermissonResponse) response;
                                    if (r != null) {
                                        ClubPermission p = r.getData();
                                        if (p != null) {
                                            canCreateAlbum = p.getCreateAlbum() == 1;
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void onAlbumCreated(ClubAlbum newAlbum) {
        if (isAdded()) {
            // The new album goes to the top of the list before the follow-up dialog opens.
            adapter.addItemAt(0, newAlbum);
            adapter.notifyDataSetChanged();
            showAlbumCreatedDialog(newAlbum.getId(), newAlbum);
        }
    }

    @Override
    public void onAlbumUpdated(ClubAlbum updatedAlbum) {

    }

    @Override
    public void onAlbumRenamed(ClubAlbum updatedAlbum) {

    }

    @Override
    public void onAlbumDeleted(ClubAlbum deletedAlbum) {

    }

    @Override
    public void onPhotosMoved() {
        ToastUtils.show(getContext(), "移动相片成功");
        // Finishing the hosting activity closes this selection screen.
        getActivity().finish();
    }

    @Override
    public void onPhotosRemoved() {

    }
}
