/*
 * Shows a list of posts with one extra footer row after them that displays a single Club. Row
 * indexes below items.size() go to the WonderfulPostsAdapter logic, and the index equal to
 * items.size() becomes the footer, built as a ClubViewHolder and bound to the club from setClub.
 */
package com.caltavan.nn.ui.find.findmvp.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.find.findmvp.holder.ClubViewHolder;

/**
 * 精选页俱乐部部分adapter
 */

public class FindClubAdapter extends WonderfulPostsAdapter {

    private Club club;

    private static final int FOOT_VIEW_TYPE = 2;

    /**
     * Stores the club without notifying; the footer shows it on its next bind.
     */
    public void setClub(Club club) {
        this.club = club;
    }

    @Override
    public void setItemClickListener(ItemClickListener itemClickListener) {
        super.setItemClickListener(itemClickListener);
    }

    public FindClubAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The footer holder takes its context from the owning fragment, so that fragment must be
        // attached when rows are created.
        if (viewType == FOOT_VIEW_TYPE) {
            View view = inflateItem(R.layout.item_find_recommend_interest_foot, parent, false);
            holder = new ClubViewHolder(view, getFragment().getContext());
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is checked before the holder class so a recycled post holder is never
        // bound as the footer.
        if (getItemViewType(position) == FOOT_VIEW_TYPE) {
            if (holder instanceof ClubViewHolder) {
                ((ClubViewHolder) holder).bind(club);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }

    }

    @Override
    public int getItemCount() {
        // The footer is always counted, so an empty post list still shows one row, the club
        // footer.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? FOOT_VIEW_TYPE : super.getItemViewType(position);
    }


}
