/*
 * Shows clubs as one flat list in which each Club's sort type is also its row kind: 0 is the fixed
 * title, 1 the unfixed title, 2 a fixed club, 3 an unfixed club and 4 an empty placeholder.
 * getItemViewType returns that sort type unchanged, so one number chooses both the layout in
 * onCreateViewHolder and the bind method in onBindViewHolder. Fixed clubs show a relieve button
 * and unfixed clubs a fix button, and taps report the row's adapter position to
 * OnClubActionListener. The query methods scan the same items for sort types 1 and 2.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;

import java.util.ArrayList;
import java.util.List;

public class InterestClubAdapter extends BaseListAdapter<Club> {

    /**
     * Taken from the fragment at construction and handed to every holder for inflation and Glide
     * image loads.
     */
    private Context context;

    /**
     * Read by the holders at click time, not copied, so setting it later still reaches rows
     * already shown; while it is null, taps do nothing.
     */
    private OnClubActionListener listener;

    public InterestClubAdapter(Fragment fragment) {
        super(fragment);
        this.context = fragment.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
            case 1:
                // Both title kinds share one layout; only the text set during binding tells them
                // apart.
                view = LayoutInflater.from(context).inflate(R.layout.item_sort_interest_title, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.item_sort_interest_null, parent, false);
                break;
            default:
                // Types 2, 3 and any other sort type use the club row layout.
                view = LayoutInflater.from(context).inflate(R.layout.item_sort_interest, parent, false);
                break;
        }

        // One holder class serves every layout, so views whose ids are missing from a layout stay
        // null; each bind method touches only the views that its own layout has.
        InterestClubViewHolder holder = new InterestClubViewHolder(view);
        holder.setContext(context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (holder instanceof InterestClubViewHolder) {
            // A sort type outside 0 to 4 has no case here, so its row stays as inflated.
            switch (type) {
                case 0:
                    ((InterestClubViewHolder) holder).showFixedTitle();
                    break;
                case 1:
                    ((InterestClubViewHolder) holder).showUnfixedTitle();
                    break;
                case 2:
                    ((InterestClubViewHolder) holder).bindFixedClub(getItem(position));
                    break;
                case 3:
                    ((InterestClubViewHolder) holder).bindUnfixedClub(getItem(position));
                    break;
                case 4:
                    ((InterestClubViewHolder) holder).showEmpty();
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Title and placeholder rows are real items in the list, so this count includes them.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getSortType();
    }

    private class InterestClubViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private ImageView icon;
        private ImageView fixedButton;
        private ImageView relieveButton;
        private ImageView locationView;
        private TextView titleView;
        private TextView nameView;

        public InterestClubViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.interest_icon);
            fixedButton = view.findViewById(R.id.fixed_button);
            relieveButton = view.findViewById(R.id.relieve_button);
            locationView = view.findViewById(R.id.location);
            nameView = view.findViewById(R.id.interest_name);
            titleView = view.findViewById(R.id.title);
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void bindFixedClub(Club mClub) {
            nameView.setText(mClub.getName());
            locationView.setVisibility(View.VISIBLE);
            fixedButton.setVisibility(View.GONE);
            relieveButton.setVisibility(View.VISIBLE);
            // The fixed row sets a placeholder colour while its icon loads; the unfixed row below
            // does not.
            com.bumptech.glide.Glide.with(context)
                    .load(mClub.getIcon())
                    .placeholder(R.color.color_image_placeholder)
                    .centerCrop()
                    .into(icon);
            // getAdapterPosition is read when the tap happens, so the reported index follows the
            // row even after inserts or moves above it; it is -1 if the row is being removed.
            relieveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRelieveClick(getAdapterPosition());
                    }
                }
            });
        }

        public void bindUnfixedClub(Club mClub) {
            nameView.setText(mClub.getName());
            fixedButton.setVisibility(View.VISIBLE);
            locationView.setVisibility(View.GONE);
            relieveButton.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(context)
                    .load(mClub.getIcon())
                    .centerCrop()
                    .into(icon);
            fixedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFixClick(getAdapterPosition());
                    }
                }
            });
        }

        public void showEmpty() {

        }

        public void showFixedTitle() {
            titleView.setText("固定放置在前面的CLUB");
        }

        public void showUnfixedTitle() {
            titleView.setText("不固定");
        }
    }

    /**
     * 设置选项被点击
     */
    public void setItemClickListener(OnClubActionListener listener) {
        this.listener = listener;
    }

    /**
     * 查找“不固定”标题的位置，找不到返回 -1
     */
    public int findUnfixedTitlePosition() {
        // Returns the first index whose sort type is 1. For example, sort types [0, 2, 2, 1, 3]
        // give 3.
        int count = items.size();
        for (int i = 0; i < count; i++) {
            Club club = items.get(i);
            if (club.getSortType() == 1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 是否存在固定的Club
     */
    public boolean hasFixedClub() {
        // True as soon as one item has sort type 2; an empty list gives false.
        int count = items.size();
        for (int i = 0; i < count; i++) {
            Club club = items.get(i);
            if (club.getSortType() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理固定的Id
     */
    public List<Integer> getFixedClubIds() {
        // Ids are collected in list order, so the result keeps the on-screen order of the fixed
        // clubs and skips title rows.
        List<Integer> ids = new ArrayList<>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Club club = items.get(i);
            if (club.getSortType() == 2) {
                ids.add(club.getId());
            }
        }
        return ids;
    }

    /**
     * Both callbacks receive adapter positions, which count the title rows as well as the clubs.
     */
    public interface OnClubActionListener {
        void onFixClick(int position);

        void onRelieveClick(int position);
    }
}
