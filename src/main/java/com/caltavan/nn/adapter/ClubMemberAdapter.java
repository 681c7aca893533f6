/*
 * Lists club members in ClubMemberViewHolder rows and gives only the first row a configurable top
 * margin.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubMemberViewHolder;
import com.caltavan.nn.entity.ClubMember;

public class ClubMemberAdapter extends BaseListAdapter<ClubMember> {

    /**
     * Takes effect when rows are next bound, since onBindViewHolder reads it each time.
     */
    public void setFirstItemTopMargin(int firstItemTopMargin) {
        this.firstItemTopMargin = firstItemTopMargin;
    }

    private int firstItemTopMargin;

    public ClubMemberAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_club_member, parent, false);
        return new ClubMemberViewHolder(view, getFragment());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are skipped entirely, for both binding and margin.
        if (holder instanceof ClubMemberViewHolder) {
            ((ClubMemberViewHolder) holder).bind(getItem(position));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // Later rows reset the margin to 0 because a recycled view may still carry row 0's
            // margin.
            if (position == 0) {
                params.topMargin = firstItemTopMargin;
            } else {
                params.topMargin = 0;
            }
            holder.itemView.setLayoutParams(params);
        }
    }
}
