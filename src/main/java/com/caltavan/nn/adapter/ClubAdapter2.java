/*
 * Lists clubs in ClubViewHolder3 rows on top of ClubAdapter, opens a club's home page on tap and
 * lets callers push the first row down by a configurable top margin. Each holder gets the parent's
 * attention helper as its presenter when it is created, and binding gives it the row's position
 * and club.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubViewHolder3;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;

public class ClubAdapter2 extends ClubAdapter {

    private int firstItemTopMargin;

    public ClubAdapter2(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_club, parent, false);
        final ClubViewHolder3 holder = new ClubViewHolder3(getFragment(), view);
        holder.setPresenter(getAttentionHelper());
        // The listener reads holder.getData() at click time, so it follows whichever club the
        // holder was last bound to.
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
        ClubViewHolder3 viewHolder = (ClubViewHolder3) holder;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Only row 0 gets the extra margin. Other rows are reset to 0 because a recycled view may
        // carry the first row's margin: with a margin of 20, row 0 gets 20, and a view later
        // reused at row 5 goes back to 0.
        if (position == 0) {
            params.topMargin = firstItemTopMargin;
        } else {
            params.topMargin = 0;
        }
        holder.itemView.setLayoutParams(params);

        viewHolder.setPosition(position);
        viewHolder.setData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Read on each bind, so a new value shows once the rows are rebound.
     */
    public void setFirstItemTopMargin(int firstItemTopMargin) {
        this.firstItemTopMargin = firstItemTopMargin;
    }
}
