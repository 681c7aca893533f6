/*
 * Shows a club's album photos in a RecyclerView, building one PhotoViewHolder per row from the
 * fragment's context and handing each holder the fragment and the photo tap listener. The adapter
 * stores the list it is given by reference, so removePhoto also changes the caller's list and then
 * tells the view which row left.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.PhotoViewHolder;
import com.caltavan.nn.entity.ClubAlbumPhoto;

import java.util.List;

public class ClubAlbumPhotoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ClubAlbumPhoto> photos;
    private Fragment fragment;
    private uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener photoListener;

    public ClubAlbumPhotoAdapter2(List<ClubAlbumPhoto> photos, Fragment fragment, uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener photoListener) {
        this.photos = photos;
        this.fragment = fragment;
        this.photoListener = photoListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(fragment.getContext()).inflate(
                R.layout.item_interest_photo, parent, false);
        return new PhotoViewHolder(itemView, fragment, photoListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bind runs only for a PhotoViewHolder, which is the only type onCreateViewHolder
        // makes.
        if (holder instanceof PhotoViewHolder) {
            ClubAlbumPhoto clubAlbumPhoto = photos.get(position);
            ((PhotoViewHolder) holder).bind(clubAlbumPhoto);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public ClubAlbumPhoto getPhoto(int currentItem) {
        // An index outside 0 to size-1, such as -1 or size, returns null instead of throwing.
        if (currentItem < photos.size() && currentItem >= 0) {
            return photos.get(currentItem);
        }
        return null;
    }

    public void removePhoto(int position) {
        // There is no bounds check here, so position must be a valid index. Calling
        // notifyItemRemoved after the removal lets the view animate just that row.
        photos.remove(position);
        notifyItemRemoved(position);
    }
}
