/*
 * Shows a plain list of clubs with one row per item and no header or dividers. Each row is
 * inflated from the interest-apply layout as a FavoriteClubViewHolder and wired to the adapter's
 * item click listener. findClubById lets callers find a loaded club by its id.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubViewHolder;
import com.caltavan.nn.adapter.holder.FavoriteClubViewHolder;
import com.caltavan.nn.entity.Club;

public class ClubInterestAdapter extends BaseListAdapter<Club> {

    public ClubInterestAdapter(Activity activity) {
        super(activity);
    }

    public ClubInterestAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_interest_apply, parent, false);
        FavoriteClubViewHolder viewHolder = new FavoriteClubViewHolder(getActivity(), view);
        viewHolder.setClickListener(getItemClickListener());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubViewHolder) {
            // Positions map straight to items because there is no header or divider offset.
            Club club = getItem(position);
            ((ClubViewHolder) holder).bindClub(club);
        }
    }


    /**
     * Linear scan that returns the first club whose id equals clubId, or null when no loaded club
     * matches.
     */
    public Club findClubById(int clubId) {
        Club club = null;
        for (Club club2 : getItems()) {
            if (club2.getId() == clubId) {
                club = club2;
                break;
            }
        }
        return club;
    }
}
