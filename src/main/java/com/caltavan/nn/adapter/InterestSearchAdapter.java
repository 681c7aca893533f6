/*
 * Shows interest search results through the parent club adapter and, when there are at least three
 * results, adds one trailing row that opens the full result list. The row count, isMoreItem and
 * getItemViewType agree on that last position. onCreateViewHolder gives it a plain holder carrying
 * the more click listener. onBindViewHolder binds only club holders, so the more row is never
 * bound.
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
import com.caltavan.nn.adapter.holder.ClubViewHolder3;
import com.caltavan.nn.adapter.holder.EmptyViewHolder;
import com.caltavan.nn.entity.Club;

import java.util.List;

public class InterestSearchAdapter extends ClubAdapter2 {

    private String keyword;
    /**
     * Captured when the more row's holder is created, so set it before the list lays out.
     */
    private View.OnClickListener moreClickListener;

    public void setMoreClickListener(View.OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public InterestSearchAdapter(Fragment fragment) {
        super(fragment);
    }

    public static View createHeader(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_search_header, null);
        TextView nameView = view.findViewById(R.id.name);
        nameView.setText(R.string.search_item_name_interest);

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
        if(viewType == 0) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        } else if(viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_more, parent, false);
            TextView nameView = itemView.findViewById(R.id.name);
            nameView.setText(R.string.search_more_interest);
            itemView.setOnClickListener(moreClickListener);
            viewHolder = new EmptyViewHolder(itemView);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ClubViewHolder3) {
            ((ClubViewHolder3) holder).setData(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        return shouldShowMore() ? size + 1 : size;
    }

    public boolean shouldShowMore() {
        // Counts only the clubs, not the extra row, so getItemCount does not recurse into itself.
        // Example: five clubs give six rows, with the more row at position 5.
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

    public void addClubs(List<Club> clubs) {
        // A null or empty page leaves the list untouched.
        if(isListEmpty(clubs)) {
            return;
        }

        super.addItems(clubs);
    }

}
