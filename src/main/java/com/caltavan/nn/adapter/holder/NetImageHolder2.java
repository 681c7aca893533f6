package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.SendImageAdapter;
import com.caltavan.nn.entity.NetImageCategory;
import com.caltavan.nn.ui.post.UINetImageFragment;

import java.io.File;

/**
 * Cell of the sign-in image grid (SendImageAdapter). The header cell shows the chosen picture (a
 * local file or a preset's URL) and a tap on it asks the listener for another; a category cell
 * shows the category icon and a tap opens that category's presets.
 */
public class NetImageHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Fragment fragment;
    private final ImageView imageView;
    private NetImageCategory category;
    private SendImageAdapter.OnHeaderClickListener headerListener;

    public NetImageHolder2(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        imageView = itemView.findViewById(R.id.image);
        itemView.setOnClickListener(this);
    }

    public void bind(SendImageAdapter.OnHeaderClickListener headerListener) {
        this.headerListener = headerListener;
        this.category = null;
    }

    public void bindCategory(int position, NetImageCategory category) {
        this.category = category;
        this.headerListener = null;
        Glide.with(fragment).load(category.getIcon()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop().into(imageView);
    }

    public void loadLocalImage(String path) {
        Glide.with(fragment).load(new File(path)).centerCrop().into(imageView);
    }

    public void loadImage(String url) {
        Glide.with(fragment).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(imageView);
    }

    @Override
    public void onClick(View v) {
        if (category != null) {
            UINetImageFragment.launch(fragment, category);
        } else if (headerListener != null) {
            headerListener.onHeaderClick();
        }
    }
}
