/*
 * Shows member search results through the parent member adapter and, once there are at least three
 * results, appends one extra row that opens the full result list. getItemCount, isMoreItem and
 * getItemViewType agree on that trailing position. onCreateViewHolder builds a plain holder for
 * it, with the click listener attached at that moment.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.EmptyViewHolder;
import com.caltavan.nn.entity.ClubMember;

import java.util.List;

public class ClubMemberSearchAdapter extends ClubMemberAdapter {

    private String keyword;
    /**
     * Read only when the more row's holder is created, so it must be set before the list is first
     * laid out; setting it later does not reach an existing row.
     */
    private View.OnClickListener moreClickListener;

    public void setMoreClickListener(View.OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public ClubMemberSearchAdapter(Fragment fragment) {
        super(fragment);
    }

    public static View createHeader(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_search_header, null);
        TextView nameView = view.findViewById(R.id.name);
        nameView.setText("选手");

        return view;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 and 1.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType == 0) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        } else if(viewType == 1) {
            View itemView = inflater.inflate(R.layout.item_search_more, parent, false);
            TextView nameView = itemView.findViewById(R.id.name);
            nameView.setText(R.string.search_more_club_member);
            itemView.setOnClickListener(moreClickListener);
            viewHolder = new EmptyViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        return shouldShowMore() ? size + 1 : size;
    }

    public boolean shouldShowMore() {
        // Uses the parent count so the extra row is not counted again. Example: three members give
        // a count of four, and position 3 is the more row.
        return super.getItemCount() >= 3;
    }

    public boolean isMoreItem(int position) {
        return shouldShowMore() && position == getItemCount() - 1;
    }

    // 1 is the trailing "more" entry, 0 a regular item.
    @Override
    public int getItemViewType(int position) {
        return isMoreItem(position) ? 1 : 0;
    }

    public void addMembers(List<ClubMember> clubMembers) {
        if(isListEmpty(clubMembers)) {
            return;
        }

        super.addItems(clubMembers);
    }

}
