/*
 * setKeyword stores the current query and redraws every row, so the highlight follows each new
 * search, while updateItem copies a changed attention value onto the held interest with the same
 * id and redraws only that row. Binding builds a SpannableString from the name and colours the
 * first keyword match; the tap builds a Club that carries only the interest's id.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;

/**
 * The interest results of the older search page (UISearchActivity): icon and name, with the
 * searched keyword coloured in the name; a tap opens the club page of the same id (the interest
 * pages are the older club pages).
 */
public class InterestListAdapter2 extends BaseListAdapter<Interest> {

    /**
     * Null or empty means no highlight.
     */
    private String keyword;

    public InterestListAdapter2(Activity activity) {
        super(activity);
    }

    public static InterestListAdapter2 create(Activity activity) {
        return new InterestListAdapter2(activity);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Redraws all rows because any name may gain or lose its highlight.
        notifyDataSetChanged();
    }

    /**
     * Copies the attention of the held interest with the same id and refreshes its row.
     */
    public void updateItem(Interest interest) {
        for (int i = 0; i < items.size(); i++) {
            // Only the first match changes; an id not held changes nothing.
            if (items.get(i).getId() == interest.getId()) {
                items.get(i).setAttention(interest.getAttention());
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflateItem(R.layout.item_interest_search, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Interest interest = getItem(position);
        // A null name becomes empty text, so indexOf and the span have a string to work on.
        String name = interest.getName() == null ? "" : interest.getName();
        SpannableString text = new SpannableString(name);
        if (!TextUtils.isEmpty(keyword)) {
            // Case-sensitive: for name "city run club" and keyword "run", start is 5 and the span
            // covers characters 5 to 7.
            int start = name.indexOf(keyword);
            if (start >= 0) {
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#4ed5c7")), start, start + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ((TextView) holder.itemView.findViewById(R.id.interest_name)).setText(text);
        Glide.with(getActivity()).load(interest.getIcon()).centerCrop()
                .placeholder(R.color.color_image_placeholder).into((ImageView) holder.itemView.findViewById(R.id.interest_icon));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Club club = new Club();
                // Only the id is set; the other Club fields keep their defaults.
                club.setId(interest.getId());
                UIClubHomePageActivity.launchFromContext(getActivity(), club);
            }
        });
    }
}
