/*
 * Shows one title row followed by one row per Club, both held by ClubViewHolder2. Position 0 is
 * bound to the FindData from setFindData, and position n to club n - 1. Through ClubCallback,
 * clicks and follows write the club's attention back into the list and redraw it.
 */
package com.caltavan.nn.ui.find.findmvp.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.club.callback.ClubCallback;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.ui.find.findmvp.holder.ClubViewHolder2;

import java.util.List;

public class TodayThemeAdapter extends BaseListAdapter<Club> implements ClubCallback {

    /**
     * Passed to each club row at bind time; changing it does not redraw rows already bound.
     */
    private boolean showFollow = false;

    private FindData findData;

    public TodayThemeAdapter(Activity activity) {
        super(activity);
    }

    public TodayThemeAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }

    public void setFindData(FindData findData) {
        this.findData = findData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = null;
        // Type 2 is every club row and any other type the title row, matching getItemViewType.
        if (viewType == 2) {
            root = inflateItemDetached(R.layout.item_today_theme_interest);
        } else {
            root = inflateItemDetached(R.layout.item_today_theme_title);
        }

        // The row count is read when each holder is created, so holders made before the list grows
        // keep the smaller number.
        return new ClubViewHolder2(getActivity(), root, getItemCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubViewHolder2) {
            // Club rows shift by one for the title, e.g. position 2 binds getItem(1).
            if (position == 0) {
                ((ClubViewHolder2) holder).bindTitle(findData);
            } else {
                ((ClubViewHolder2) holder).bindClub(getItem(position - 1), showFollow);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts the title row as well, so 3 clubs give 4 rows and an empty list still shows the
        // title.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onClubsLoaded(List<Club> clubs) {

    }

    @Override
    public void onClubClick(Club club) {
        // Copies the clicked club's own attention value onto the list entry with the same id.
        updateClubAttention(club, club.getAttention());
    }

    @Override
    public void onClubFollow(Club club) {
        updateClubAttention(club, club.getAttention());
    }

    @Override
    public void onClubUnfollow(Club club) {

    }

    /**
     * Updates only the first entry with a matching id, then redraws the whole list even when no
     * entry matched; a null club does nothing.
     */
    public void updateClubAttention(Club club, int attention) {
        if (club != null) {
            for (int k = 0; k < items.size(); k++) {
                if (items.get(k).getId() == club.getId()) {
                    items.get(k).setAttention(attention);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }
}
