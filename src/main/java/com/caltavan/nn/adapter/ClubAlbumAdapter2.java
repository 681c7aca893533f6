package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.AlbumHolder;
import com.caltavan.nn.entity.ClubAlbum;

/**
 * Row 0 is a fixed create-album entry. Album i of getItems() is shown at row i+1.
 */
public class ClubAlbumAdapter2 extends BaseListAdapter<ClubAlbum> {
    private Fragment fragment;

    private OnAlbumActionListener listener;

    public ClubAlbumAdapter2(Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    /**
     * The context comes from the fragment, so it is null while the fragment is not attached.
     */
    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    public void setListener(OnAlbumActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_select_album, parent, false);
        AlbumHolder mHolder = new AlbumHolder(view, fragment);
        return mHolder;
    }

    /**
     * Checks every album with the same id as the argument, unchecks the rest, then redraws all
     * rows. album must not be null.
     */
    public void selectAlbum(ClubAlbum album){
        for (ClubAlbum clubAlbum : getItems()
                ) {
            if (clubAlbum.getId() == album.getId()){
                clubAlbum.setChecked(true);
            }else{
                clubAlbum.setChecked(false);
            }
        }
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumHolder) {
            // Rows are offset by one from getItems(). bind receives the row position, not the list
            // index.
            if (position == 0){
                ((AlbumHolder) holder).bindCreate(listener);
            }else {
                ((AlbumHolder) holder).bind(getItem(position -1),listener,position);
            }
        }
    }

    @Override
    public int getItemCount() {
        /* 第一项固定为创建相册 */
        return getItems().size() + 1;
    }

    /**
     * 相册项点击监听接口.
     */
    public interface OnAlbumActionListener {

        /**
         * 添加相册项目
         */
        void onAddAlbum();

        /**
         * 点击相册相册项
         * @param album 相册
         */
        void onAlbumClick(ClubAlbum album,int position);
    }
}
