/*
 * Binds one cell of an album grid, either a real album through bind or the create-album entry
 * through bindCreate. Both methods write to the same check-box image, name text and row click, so
 * each binding resets what the other changes: bind restores the selector background and shows the
 * creation time, while bindCreate swaps in the create icon, clears the selection and hides the
 * time. Clicks go to the adapter's listener, which may be null.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubAlbumAdapter2;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubAlbumPhoto;

import java.util.List;

/**
 *
 * 相册列表holder
 *
 */

public class AlbumHolder extends RecyclerView.ViewHolder {

    // 是否选中
    private ImageView checkBox;

    //  封面
    private ImageView coverIcon;

    //相册名字
    private TextView albumName;

    // 相册创建时间
    private TextView createTime;

    private Fragment fragment;

    private View rootView;

    /**
     * Looks up every child view once. The fragment is kept so that Glide ties image loads to its
     * lifecycle.
     */
    public AlbumHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        this.rootView = itemView;
        checkBox = itemView.findViewById(R.id.check_box);
        coverIcon = itemView.findViewById(R.id.icon);
        albumName = itemView.findViewById(R.id.album_name);
        createTime = itemView.findViewById(R.id.create_at);
    }

    public void bind(final ClubAlbum album, final ClubAlbumAdapter2.OnAlbumActionListener listener, final int pos) {
        if (album != null) {

            checkBox.setBackgroundResource(R.drawable.album_seletor_img_bg);
            // 选择状态
            checkBox.setSelected(album.isChecked());

            // 设置封面
            List<ClubAlbumPhoto> photos = album.getLatest_photos();
            // The cover is the first of the latest photos. With no photo or no URL the cover is
            // cleared.
            String url = null;
            if (photos != null && photos.size() > 0) {
                url = photos.get(0).getUrl();
            }
            Glide.with(fragment).load(url)
                    .centerCrop().into(coverIcon);

            albumName.setText(album.getName());
            createTime.setVisibility(View.VISIBLE);
            createTime.setText(album.getCreated_at());
            // A new listener is set on every bind, so the album and position captured here replace
            // those of whatever item this recycled view showed before.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlbumClick(album, pos);
                    }
                }
            });
        }
    }

    /**
     * Leaves the cover image as it was, because only bind loads it.
     */
    public void bindCreate(final ClubAlbumAdapter2.OnAlbumActionListener listener) {
        checkBox.setBackgroundResource(R.drawable.create_album_icon);
        checkBox.setSelected(false);
        albumName.setText("创建相册");
        createTime.setVisibility(View.GONE);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddAlbum();
                }
            }
        });
    }
}
