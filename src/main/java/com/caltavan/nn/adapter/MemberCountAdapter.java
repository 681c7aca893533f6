package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.CountMemberViewHolder;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.CountMember;

import java.util.ArrayList;
import java.util.List;

public class MemberCountAdapter extends BaseListAdapter<CountMember> {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 2;

    private Fragment fragment;
    private Club club;
    List<String> names = new ArrayList<>();

    public MemberCountAdapter(Fragment fragment, Club club, int total) {
        super(fragment);
        this.fragment = fragment;
        this.club = club;
        this.total = total;
    }

    private int total;

    @Override
    public int getItemCount() {
        // Adds one row at position 0 for the column header. An empty list still shows that header.
        return getItems().size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder. The position alone decides whether a row
        // shows the header or a member.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_member_count_title, parent, false);
        CountMemberViewHolder holder = new CountMemberViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CountMemberViewHolder) {
            if (position == 0) {
                ((CountMemberViewHolder) holder).setColumns(total);
            } else {
                // Subtract one because row 0 is the header, so row 1 shows item 0.
                CountMember member = getItem(position - 1);
                ((CountMemberViewHolder) holder).bindCountMember(member, total);
            }
        }
    }
}
