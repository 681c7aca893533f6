/*
 * Shows one network image category as a center-cropped thumbnail. Tapping it opens the image
 * fragment for that category, with the fragment given at construction as the host.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.NetImageCategory;
import com.caltavan.nn.ui.post.UINetImageFragment;
import com.caltavan.nn.utils.GalleryImageUtils;

public class NetImageCategoryHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener{

    private NetImageCategory category;
    private ImageView imageView;
    private Fragment fragment;

    public NetImageCategoryHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        imageView = itemView.findViewById(R.id.image);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image:

                // Taps before the first bind do nothing, since no category is set yet.
                if (category != null) {
                    UINetImageFragment.launch(fragment, category);
                }

                break;
        }
    }

    public void bind(NetImageCategory category) {
        this.category = category;
        // Glide is tied to the fragment's lifecycle. RESULT caching stores the transformed
        // thumbnail on disk rather than the original download.
        Glide.with(fragment)
                .load(this.category.getIcon())
                .animate(GalleryImageUtils.createFadeInListener())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .into(imageView);

    }
}
