/*
 * Lays out one album's photos in a three-column vlayout grid behind a full-width title row.
 * Adapter position 0 is always the title, and position p from 1 upward shows photo p - 1. When
 * there are no photos, a single full-width placeholder row fills position 1 instead. An edit-mode
 * flag and the action listener are passed into every bind. Checked flags live on the
 * ClubAlbumPhoto objects themselves, and setEditMode, setPhotoChecked and the id lookups read or
 * write those flags and ids.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubAlbumViewHolder2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubAlbumPhoto;
import com.caltavan.nn.ui.club.album.PhotoActionListener;
import com.caltavan.nn.utils.DensityUtils;
import org.ixrovio.adapter.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClubAlbumPhotoAdapter extends BaseListAdapter<ClubAlbumPhoto> implements MergeAdapter.LayoutSupplier {
    private static final int TYPE_TITLE     = 1;
    private static final int TYPE_CONTENT   = 2;
    private static final int TYPE_EMPTY     = 3;
    /**
     * Passed to every title and photo bind. It changes only through setEditMode, which also
     * redraws every row.
     */
    private boolean editMode = false;
    private PhotoActionListener actionListener;
    private GridLayoutHelper gridHelper;
    private Fragment fragment;
    private Club club;
    private ClubAlbum album;

    public ClubAlbumPhotoAdapter(Fragment fragment, Club club,
                                 ClubAlbum album) {
        super(fragment);
        setHasStableIds(true);
        this.fragment = fragment;
        this.club = club;
        this.album = album;
    }

    public void setAlbum(ClubAlbum album) {
        this.album = album;
    }

    public void setActionListener(PhotoActionListener listener) {
        this.actionListener = listener;
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
        // notifyDataSetChanged only schedules the rebind, so the flags cleared just below are what
        // the rebound rows show when edit mode ends.
        notifyDataSetChanged();

        if (!edit) {// 退出编辑模式
            uncheckAll();
        }
    }

    /**
     * The result follows the adapter's photo order, not the order of ids, and an id listed twice
     * adds its photo twice. For example, photos with ids [7, 3] and ids [3, 7, 3] give [photo 7,
     * photo 3, photo 3]. Ids that match no photo are skipped.
     */
    public List<ClubAlbumPhoto> getPhotosByIds(ArrayList<Integer> ids) {
        int iLen = getItems().size();
        int jLen = ids.size();
        List<ClubAlbumPhoto> list = new ArrayList<>();
        for (int i = 0; i < iLen; i++) {
            ClubAlbumPhoto photo = getItems().get(i);
            for (int j = 0; j < jLen; j++) {
                if (ids.get(j).intValue() == photo.getId())
                    list.add(photo);
            }
        }
        return list;
    }

    /**
     * This uses the same nested matching as getPhotosByIds, so the URLs come out in adapter order,
     * with one entry per matching id occurrence.
     */
    public List<String> getUrlsByIds(ArrayList<Integer> ids) {
        int iLen = getItems().size();
        int jLen = ids.size();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < iLen; i++) {
            ClubAlbumPhoto photo = getItems().get(i);
            for (int j = 0; j < jLen; j++) {
                if (ids.get(j).intValue() == photo.getId())
                    list.add(photo.getUrl());
            }
        }
        return list;
    }

    public List<String> getAllUrls() {
        List<String> list = new ArrayList<>();
        for (ClubAlbumPhoto photo : getItems()) {
            list.add(photo.getUrl());
        }
        return list;
    }

    /**
     * This clears only the flags. The caller is responsible for redrawing.
     */
    private void uncheckAll() {
        int len = getItems().size();
        for (int i = 0; i < len; i++) {
            getItems().get(i).setChecked(false);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    private View inflateView(ViewGroup parent, @LayoutRes int layoutRes) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the view to the
        // parent.
        return LayoutInflater.from(getContext()).inflate(layoutRes,
                                                            parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_TITLE) {// 专辑标题
            view = inflateView(parent, R.layout.item_album_single_title);
        } else if (viewType == TYPE_CONTENT) {// 专辑图片
            view = inflateView(parent, R.layout.item_album_single_content);
        } else {// 无任何图片
            view = inflateView(parent, R.layout.item_album_single_null);
        }
        // All three row types share ClubAlbumViewHolder2. Only the inflated layout differs, and
        // onBindViewHolder picks the matching bind method.
        return new ClubAlbumViewHolder2(view, fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubAlbumViewHolder2) {
            switch (getItemViewType(position)) {
                case TYPE_TITLE:
                    ((ClubAlbumViewHolder2) holder).bindAlbum(position, club,
                            album, editMode, actionListener);
                    break;
                case TYPE_CONTENT:
                    ((ClubAlbumViewHolder2) holder).bindPhoto(position, club,
                            album, getItem(position - 1), editMode,
                            actionListener);
                    break;
                case TYPE_EMPTY:
                    ((ClubAlbumViewHolder2) holder).adjustEmptyViewHeight();
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public boolean isEmpty() {
        // This counts photos only. The title row and the placeholder row do not make the adapter
        // non-empty.
        return items.size() == 0;
    }
    
    /**
     * 标题之外，列表为空时用一个空白条目填充
     */
    @Override
    public int getItemCount() {
        // With 5 photos this gives 6 rows: the title plus photos at positions 1 to 5. With none it
        // gives 2 rows: the title plus the empty placeholder.
        return isListEmpty(getItems()) ? 2 : getItems().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_TITLE;
            case 1:
                // Position 1 is the placeholder only when there are no photos. Otherwise it is the
                // first photo.
                return getItems().size() == 0 ? TYPE_EMPTY : TYPE_CONTENT;
            default:
                return TYPE_CONTENT;
        }
    }

    @Override
    public LayoutHelper getLayoutHelper() {
        return getGridLayoutHelper();
    }

    public GridLayoutHelper getGridLayoutHelper() {
        // The helper is built once and cached, so the span lookup and the 1.5dp spacing are set up
        // a single time. The margins are left, top 0, right and bottom, and the same spacing is
        // used as the gap between cells.
        if (null == gridHelper) {
            GridLayoutHelper helper = new GridLayoutHelper(3);
            int spacing = DensityUtils.dpToPx(Niuren.getContext(), 1.5f);
            helper.setMargin(spacing, 0, spacing, spacing);
            helper.setGap(spacing);
            helper.setAutoExpand(false);
            helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The title and the placeholder span all 3 columns, so each takes a row of its
                    // own. Each photo takes 1 column, giving three photos per row.
                    switch (getItemViewType(position)) {
                        case TYPE_TITLE:
                        case TYPE_EMPTY:
                            return 3;
                        case TYPE_CONTENT:
                            return 1;
                        default:
                            return 1;
                    }
                }
            });
            this.gridHelper = helper;
        }
        return gridHelper;
    }

    /**
     * position is an index into the photo list, not an adapter position, and indices at or beyond
     * the photo count are ignored.
     */
    public void setPhotoChecked(int position, boolean checked) {
        if (position < getItems().size()) {
            ClubAlbumPhoto photo = getItems().get(position);
            photo.setChecked(checked);
            // 第0项为标题，图片条目的位置需要加1
            notifyItemChanged(position + 1);
        }
    }
}
