/*
 * Lists clubs under a header row that shows a title and an optional "more" action chosen by
 * filterType. A blank Club is kept at index 0 so that the header holds position 0, and the club
 * rows start at position 1. For every filterType except 3, the list is cut to four rows, the
 * header included. Tapping the action opens UIFilterClubFragment with the same filterType.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.club.filter.UIFilterClubFragment;

import java.util.List;

public class ClubListAdapter2 extends ClubAdapter2 {
    public static final int TYPE_HEADER = 100;
    /**
     * Type 3 shows every club and hides the header action. Any other value limits the list to four
     * rows and uses the type to pick the header title.
     */
    private int filterType;

    public void setFilterType(int type) {
        this.filterType = type;
    }

    public ClubListAdapter2(Fragment fragment) {
        super(fragment);
        // The blank Club is a placeholder that fills position 0, which getItemViewType always
        // reports as the header.
        addItem(new Club());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ClubHeaderViewHolder(getFragment(), inflateItem(R.layout.item_club_header, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void clearItems() {
        super.clearItems();

        // The placeholder is added back after clearing, so the header survives a refresh and new
        // clubs still start at position 1.
        addItem(new Club());
    }

    @Override
    public void addItems(List<Club> items) {
        super.addItems(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubHeaderViewHolder) {
            ((ClubHeaderViewHolder) holder).bindType(filterType);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (filterType == 3) {
            return super.getItemCount();
        }

        // With 10 clubs the list holds 11 items and shows 4 rows: the header and the first 3
        // clubs. With 3 clubs it holds 4 items and shows all of them.
        return getItems().size() > 4 ? 4 : super.getItemCount();
    }

    /**
     * The filter type is set before the adapter is returned, so the first bind and count already
     * use it.
     */
    public static ClubListAdapter2 newInstance(int filterType, Fragment fragment) {
        ClubListAdapter2 adapter2 = new ClubListAdapter2(fragment);
        adapter2.setFilterType(filterType);
        return adapter2;
    }

    public static class ClubHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private LinearLayout actionView;
        private Fragment fragment;
        private int type;

        public ClubHeaderViewHolder(Fragment fragment, View itemView) {
            super(itemView);
            this.fragment = fragment;
            titleView = itemView.findViewById(R.id.title);
            actionView = itemView.findViewById(R.id.action);
            actionView.setOnClickListener(this);
        }

        public void bindType(int type) {
            this.type = type;

            String title;
            boolean showAction = true;

            // Unknown types fall back to the same title as type 1 and keep the action visible.
            // Only type 3 hides the action.
            switch (type) {
                case 1:
                    title = "最近收录";
                    break;
                case 2:
                    title = "牛仔热门";
                    break;
                case 3:
                    title = "你可能感兴趣";
                    showAction = false;
                    break;
                default:
                    title = "最近收录";
                    break;
            }

            titleView.setText(title);
            actionView.setVisibility(showAction ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // This uses the type from the most recent bindType call, so the opened screen matches
            // the header the user sees.
            UIFilterClubFragment.start(fragment, type);
        }
    }
}
