/*
 * Lists club matches and opens a detail fragment for the tapped match, with configurable padding,
 * margin and background for the rows. Only the first row receives the top padding and top margin,
 * while every row gets the same background color. updateSignUpStatus copies a sign-up status onto
 * the stored match that equals the given one and reports whether it found one.
 */
package com.caltavan.nn.adapter;

import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubMatchViewHolder;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.ui.clubmatch.ClubMatchInfoFragment;
import com.caltavan.nn.utils.DensityUtils;

public class ClubMatchAdapter extends BaseListAdapter<ClubMatch> {


    /**
     * Defaults to 5dp, converted to pixels in the constructor through the fragment's activity.
     */
    private int topPadding;
    private int firstItemTopMargin;
    /**
     * Defaults to 0, which as an ARGB color int is fully transparent.
     */
    @ColorInt
    private int backgroundColor;

    public ClubMatchAdapter(Fragment fragment) {
        super(fragment);
        setTopPadding(DensityUtils.dpToPx(fragment.getActivity(), 5.0F));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_club_match, parent, false);
        final ClubMatchViewHolder holder = new ClubMatchViewHolder(getFragment(), view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder may not hold a match yet, so a null result opens nothing.
                ClubMatch match = holder.getMatch();
                if (match != null) {
                    ClubMatchInfoFragment.addTo(getFragment(), match);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubMatchViewHolder) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // Both branches set padding and margin explicitly, because a recycled view could still
            // carry the first row's values.
            if (position == 0) {
                holder.itemView.setPadding(0, topPadding, 0, 0);
                params.topMargin = firstItemTopMargin;
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
                params.topMargin = 0;
            }
            holder.itemView.setBackgroundColor(backgroundColor);
            holder.itemView.setLayoutParams(params);
            ((ClubMatchViewHolder) holder).bind(getItem(position));
        }
    }

    /**
     * Matching uses ClubMatch.equals, and only the first equal item is changed. No notify call is
     * made here, so the row shows the new status only after the caller refreshes the adapter; the
     * return value tells the caller whether a match was updated.
     */
    public boolean updateSignUpStatus(ClubMatch match) {
        boolean success = false;
        if (match != null) {
            for (int i = 0; i < getItemCount(); i++) {
                ClubMatch m = getItem(i);
                if (m.equals(match)) {
                    m.setSignUpStatus(match.getSignUpStatus());
                    success = true;
                    break;
                }
            }
        }
        return success;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setFirstItemTopMargin(int firstItemTopMargin) {
        this.firstItemTopMargin = firstItemTopMargin;
    }

    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

}
