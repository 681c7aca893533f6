/*
 * Shows a club's icon, name and favourite count in a list row and forwards row taps to an
 * item-click listener. Construction wires the tap handler and finds the views through initViews,
 * which subclasses can override; bindClub then fills them in. Image loads are scoped to the
 * fragment when one was given, and otherwise to the activity.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Constants;
import com.caltavan.nn.utils.ImageLoader;
import com.caltavan.nn.wdget.CircleImageView;

public class ClubViewHolder4 extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView iconView;
    public TextView nameView;
    public TextView favoriteNumView; // 收藏数
    protected Club club;

    private Activity activity;
    private Fragment fragment;

    public Club getClub() {
        return club;
    }

    private BaseListAdapter.ItemClickListener<ClubViewHolder4> listener;

    public ClubViewHolder4(Activity itemView, View hiddenView) {
        super(hiddenView);
        this.activity = itemView;
        initViews(hiddenView);
    }

    /**
     * Delegates to the activity constructor first, so fragment is still null while initViews runs
     * and is set only afterwards.
     */
    public ClubViewHolder4(Fragment fragment, View itemView) {
        this(fragment.getActivity(), itemView);
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Any of the three views may be missing from a layout, which is why bindClub checks each one
     * for null before using it.
     */
    protected void initViews(View itemView) {
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        iconView = itemView.findViewById(R.id.image);
        nameView = itemView.findViewById(R.id.name);
        favoriteNumView = itemView.findViewById(R.id.favorite_num);
    }

    public void bindClub(Club _club) {
        this.club = _club;
        if (iconView != null) {
            // A CircleImageView gets a plain load; any other ImageView gets rounded corners at the
            // default radius.
            if (iconView instanceof CircleImageView) {
                if (fragment != null) {
                    ImageLoader.loadImage(fragment, iconView, club.getIcon());
                } else {
                    ImageLoader.loadImage(activity, iconView, club.getIcon());
                }
            } else {
                if (fragment != null) {
                    ImageLoader.loadRoundedImage(fragment, iconView, club.getIcon(), Constants.ROUND_CORNER_RADIUS_DEFAULT);
                } else {
                    ImageLoader.loadRoundedImage(activity, iconView, club.getIcon(), Constants.ROUND_CORNER_RADIUS_DEFAULT);
                }
            }
        }
        if (nameView != null) {
            nameView.setText(club.getName());
        }
        if (favoriteNumView != null) {
            // For example, 25 favourites renders as "(25人)".
            favoriteNumView.setText(String.format("(%d人)", _club.getBeFavoritedNum()));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Only taps on the row itself are reported, and they carry the holder's current
            // adapter position rather than one captured at bind time.
            if (view == this.itemView) {
                listener.onItemClick(ClubViewHolder4.this, view, getAdapterPosition(), getItemId());
            }
        }
    }

    public void setListener(BaseListAdapter.ItemClickListener<ClubViewHolder4> listener) {
        this.listener = listener;
    }
}
