/*
 * Grid cell showing a club's name and a rounded, centre-cropped icon whose size is computed once
 * in the constructor from the spanCount argument and the screen width. Clicks report the bound
 * club and the adapter position to the adapter's listener.
 */
package com.caltavan.nn.adapter.holder;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubListAdapter3;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.utils.DensityUtils;

public class InterestViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private ImageView iconView;
    private Fragment fragment;
    private Club club;
    private ClubListAdapter3.ClickListener listener;
    private int spanCount;
    private int width;
    private int height;

    public InterestViewHolder(View itemView, Fragment fragment, int spanCount, ClubListAdapter3.ClickListener clickListener) {
        super(itemView);
        this.spanCount = spanCount;
        this.fragment = fragment;
        this.listener = clickListener;
        iconView = itemView.findViewById(R.id.interest_icon);
        nameView = itemView.findViewById(R.id.interest_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The club is null if the holder was clicked before any successful bind.
                    listener.onClick(club, v, getAdapterPosition());
                }
            }
        });
        resizeIcon(spanCount);
    }

    /**
     * Example: with spanCount 1080, a screen 1080 px wide and dpToPx(16) giving 48, stockWidth is
     * (int)(1080/1080*48) = 48 and width is (1080-192)/3 = 296. The icon is then laid out 296 by
     * 296; height (207) is computed but not used for the layout.
     */
    private void resizeIcon(int spanCount) {
        float scale = fragment.getContext().getResources().getDisplayMetrics().widthPixels;
        int stockWidth = (int) ((float) spanCount / scale * DensityUtils.dpToPx(getContext(), 16.0F));
        width = (spanCount - stockWidth * 4) / 3;
        height = (int) (width * 0.7);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        lp.width = width;
        lp.height = width;
        iconView.setLayoutParams(lp);
    }

    public void bindClub(Club club) {
        // A null club returns early and leaves the previous name, image and click target.
        if (club == null) {
            return;
        }
        this.club = club;
        com.bumptech.glide.load.resource.bitmap.CenterCrop transformer = new com.bumptech.glide.load.resource.bitmap.CenterCrop(getContext());
        nameView.setText(club.getName());
        // Decodes at width by width, centre-crops and then rounds the corners with a 6dp radius;
        // the transformation id is built from that same radius.
        Glide.with(getContext()).load(club.getIcon()).asBitmap().override(width, width).transform(new com.bumptech.glide.load.Transformation[]{transformer, new org.ixrovio.transform.RoundedCornersTransformation(getContext(), "rounded_" + DensityUtils.dpToPx(getContext(), 6.0F), DensityUtils.dpToPx(getContext(), 6.0F))}).diskCacheStrategy(DiskCacheStrategy.ALL).into(iconView);
    }

    private Context getContext() {
        return fragment.getContext();
    }
}
