/*
 * Shows a club's albums in a RecyclerView, one row per ClubAlbum, and each row is an AlbumGridView
 * built in code rather than inflated. The club and the add-photo listener are passed to each view
 * holder when it is created. Binding then hands only the album and the holder's adapter position
 * to the grid view.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.ui.club.album.AlbumGridView;

public class ClubAlbumAdapter extends BaseListAdapter<ClubAlbum> {

    private Fragment fragment;
    private Club club;
    private OnAddPhotoClickListener addPhotoListener;

    /**
     * The listener is copied into each holder and its grid view when the holder is created, so
     * only holders created after this call receive it. Set it before the list first lays out.
     */
    public void setItemClickListener(OnAddPhotoClickListener listener) {
        this.addPhotoListener = listener;
    }

    public ClubAlbumAdapter(Fragment fragment, Club club){
        super(fragment);
        this.fragment = fragment;
        this.club = club;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder type, so viewType and parent are not consulted.
        return new AlbumViewHolder(getFragment(), club, addPhotoListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder){
            ((AlbumViewHolder)holder).bind(getItem(position));
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder{
        private Club club;
        private Fragment fragment;
        private AlbumGridView gridView;
        private OnAddPhotoClickListener listener;

        public AlbumViewHolder(Fragment fragment, Club club,
                               OnAddPhotoClickListener listener){
            super(new AlbumGridView(fragment.getContext()));
            this.gridView = (AlbumGridView)itemView;
            this.listener = listener;
            gridView.setOnAddPhotoClickListener(listener);
            gridView.setClub(club);
        }

        public void bind(ClubAlbum album){
            // The holder's current adapter position is passed along with the album, so the grid
            // view knows which row it is drawing.
            gridView.bind(album, getAdapterPosition());
        }
    }

    public interface OnAddPhotoClickListener{
        void onAddPhotoClick(ClubAlbum album);
    }

}
