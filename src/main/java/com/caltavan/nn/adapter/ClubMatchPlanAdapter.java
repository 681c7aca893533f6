/*
 * Lists club match plans and separates the rows with top padding on every row after the first.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubMatchPlanViewHolder;
import com.caltavan.nn.entity.ClubMatchPlan;
import com.caltavan.nn.utils.DensityUtils;

public class ClubMatchPlanAdapter extends BaseListAdapter<ClubMatchPlan> {


    private int topPadding;

    public ClubMatchPlanAdapter(Fragment fragment) {
        super(fragment);
        // The default of 11dp is converted to pixels using the fragment's activity at construction
        // time.
        setTopPadding(DensityUtils.dpToPx(fragment.getActivity(), 11.0F));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_club_match_plan, parent, false);
        return new ClubMatchPlanViewHolder(getFragment(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubMatchPlanViewHolder) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // Row 0 sits flush with no padding and no margin. Each later row gets the configured
            // top padding as spacing above it.
            if (position == 0) {
                holder.itemView.setPadding(0, 0, 0, 0);
                params.topMargin = 0;
            } else {
                holder.itemView.setPadding(0, topPadding, 0, 0);
            }
            ((ClubMatchPlanViewHolder) holder).bindPlan(getItem(position));
        }
    }

    /**
     * Read on each bind, so a change appears once the rows are rebound.
     */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }


}
