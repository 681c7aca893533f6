/*
 * Shows one user's published photos as a paged three-column grid, fetched through the inherited
 * list-fragment machinery. onCreate sets the request path, the response type and the target user.
 * buildRequestParams then adds that user and a fixed type to every page request. handleResponse
 * shows or hides the empty view depending on whether the adapter holds items. A tap on a photo
 * bundles all loaded items into an album and opens the photo viewer at that position.
 */
package com.caltavan.nn.ui.club.album;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltavan.nn.adapter.AlbumPhotoAdapter;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubAlbumPhoto;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubPhotosResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.utils.DensityUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class ClubAlbumFragment extends ApiListFragment implements AlbumPhotoAdapter.OnPhotoClickListener{

    /**
     * Read from the "user" argument; when it is absent, page requests go out without a user_id.
     */
    private User user;
    /**
     * Kept from createAdapter so handleResponse and getAlbum can read the loaded items; getAlbum
     * needs createAdapter to have run first.
     */
    private AlbumPhotoAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.service.example/user/top/publishing");
        setEntityClass(ClubPhotosResponse.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.user = (User) bundle.getSerializable("user");
        }
    }

    @Override
    protected void onModeLoad(int mode) {
        // The mode is ignored: every load, first or later, asks for the next page.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {
        adapter = new AlbumPhotoAdapter(this);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
        getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), 3));
        getRecyclerView().addItemDecoration(new SpacingItemDecoration(3, getContext()));
    }

    @Override
    protected PagingParams buildRequestParams(int pageIndex) {
        PagingParams params = super.buildRequestParams(pageIndex);
        if (user != null) {
            params.put("user_id", user.getId());
        }
        params.setType(3);
        return params;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // Runs after the superclass handling, so it sees the items as they stand at that point; a
        // null adapter counts as empty.
        if (adapter != null && !isCollectionEmpty(adapter.getItems())) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    public ClubAlbum getAlbum() {
        ClubAlbum album = new ClubAlbum();
        // The count is the number of items currently in the adapter, not a total reported by the
        // server.
        album.setNumber(adapter.getItems().size());
        album.setLatest_photos(adapter.getItems());
        return album;
    }

    @Override
    public void onPhotoClick(ClubAlbumPhoto photo, int position) {
        UIClubPhotoHome.start(this, null, getAlbum(), photo, position);
    }

    /**
     * Spaces a three-column grid so the outer edges and each inner gap get the same width. With
     * spacing 6px and halfSpacing 3px, column 0 gets 6 left and 3 right, column 1 gets 3 and 3,
     * and column 2 gets 3 left and 6 right, so every gap is 6. Each item also gets spacing below
     * and none above.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private int halfSpacing;

        public SpacingItemDecoration(int spanCount, Context context) {
            super();
            this.spanCount = spanCount;
            spacing = DensityUtils.dpToPx(context, 2.0F);
            halfSpacing = spacing / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            // Only columns 0 to 2 have cases, matching the span of 3 used here. A position of -1,
            // for a view not bound to an adapter position, gives column -1 and leaves outRect
            // unchanged.
            int column = itemPosition % spanCount;
            switch (column) {
                case 0:
                    outRect.set(spacing, 0, halfSpacing, spacing);
                    break;
                case 1:
                    outRect.set(halfSpacing, 0, halfSpacing, spacing);
                    break;
                case 2:
                    outRect.set(halfSpacing, 0, spacing, spacing);
                    break;
            }

        }
    }

}
