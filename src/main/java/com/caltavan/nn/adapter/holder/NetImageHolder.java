/*
 * Shows one network image as a center-cropped thumbnail and forwards taps to an item-click
 * listener set by the adapter. The listener receives this holder, the tapped view, the adapter
 * position and the item id.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.NetImage;
import com.caltavan.nn.utils.GalleryImageUtils;

public class NetImageHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    private NetImage image;
    private Fragment fragment;
    private BaseListAdapter.ItemClickListener listener;

    public ImageView imageView;


    public NetImageHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        imageView = itemView.findViewById(R.id.image);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image:

                // Without a listener the tap is dropped. The position comes from
                // getAdapterPosition, so it reflects the row's current place in the adapter.
                if (listener != null) {
                    listener.onItemClick(this, v, getAdapterPosition(), getItemId());
                }
                break;
        }
    }

    public void bind(NetImage image) {
        this.image = image;
        // SOURCE caching keeps the original downloaded image on disk rather than the cropped
        // result.
        Glide.with(fragment)
                .load(this.image.getIcon())
                .animate(GalleryImageUtils.createFadeInListener())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .into(imageView);

    }

    public void setListener(BaseListAdapter.ItemClickListener listener) {
        this.listener = listener;
    }
}
