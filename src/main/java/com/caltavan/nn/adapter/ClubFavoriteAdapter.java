/*
 * Lists favorite clubs in ClubViewHolder2 rows, opens a club's home page on tap and gives the
 * first row a configurable top margin. Lookup helpers find clubs by id with a linear scan.
 * updateAttention uses that scan to copy a changed attention value onto the stored club and
 * refresh that single row, and getUnreadCount totals the unread numbers over every item.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubViewHolder2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.presenter.club.Presenter;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;

public class ClubFavoriteAdapter extends BaseListAdapter<Club> {

    private int firstItemTopMargin;

    @Override
    public Presenter getPresenter() {
        return createPresenter();
    }

    public void setFirstItemTopMargin(int firstItemTopMargin) {
        this.firstItemTopMargin = firstItemTopMargin;
    }

    public ClubFavoriteAdapter(Fragment fragment) {
        super(fragment);
    }

    public ClubPresenter createPresenter() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_club_favorite, parent, false);
        final ClubViewHolder2 holder = new ClubViewHolder2(getFragment(), view);
        // The listener reads holder.getData() when tapped, so it opens whichever club the holder
        // was last bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIClubHomePageActivity.launchFromFragment(getFragment(), holder.getData());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClubViewHolder2 viewHolder = (ClubViewHolder2) holder;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Other rows reset the margin to 0 because recycled views may keep row 0's margin.
        if (position == 0) {
            params.topMargin = firstItemTopMargin;
        } else {
            params.topMargin = 0;
        }
        holder.itemView.setLayoutParams(params);
        viewHolder.setPosition(position);
        viewHolder.setData(getItem(position));
    }

    /**
     * Matches by id, not by identity, and returns the first matching index, or -1 when no item has
     * that id.
     */
    public int indexOfClub(Club club) {
        int size = super.getItemCount();
        for (int i = 0; i < size; i++) {
            if (super.getItem(i).getId() == club.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sums each item's unread number: for items with 2, 0 and 5 unread the result is 7, and an
     * empty list gives 0.
     */
    public int getUnreadCount() {
        int count = 0;

        for (int i = 0, len = getItemCount(); i < len; i++) {
            count += getItem(i).getUnreadNum();
        }
        return count;
    }

    public int indexOfClubId(int clubId) {
        int size = super.getItemCount();
        for (int i = 0; i < size; i++) {
            if (super.getItem(i).getId() == clubId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the stored instance, so changes to it affect the displayed item. Returns null when
     * no id matches.
     */
    public Club findClubById(int clubId) {
        int size = super.getItemCount();
        for (int i = 0; i < size; i++) {
            Club club = super.getItem(i);
            if (club.getId() == clubId) {
                return club;
            }
        }
        return null;
    }

    public void updateAttention(Club club) {
        // Clubs without a positive id are ignored, since the lookup relies on ids.
        if (club == null || club.getId() <= 0) {
            return;
        }
        int position = indexOfClub(club);
        if (position >= 0) {
            Club item = getItem(position);
            // Only the attention value is copied; the stored club keeps all its other fields.
            item.setAttention(club.getAttention());
            notifyItemChanged(position);
        }
    }
}
