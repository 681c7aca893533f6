/*
 * Shows posts as picture cells in a RecyclerView and counts taps per t_id in a map the owner reads
 * with getClickCounts and can replace with setClickCounts. Each cell is an ImageView built in
 * code, 120 by 70 dp with an 8 dp right margin, filled by Glide from the post icon; the count is
 * raised before navigating.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.utils.PostNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * The horizontal strip of event pictures on the older Discover page (UIFind2Fragment). A tap is
 * counted under the post's t_id and opens the post through PostNavigator.navigateFromPost.
 */
public class EventBannerAdapter extends BaseListAdapter<Post> {

    /**
     * Not final: after setClickCounts the adapter writes into the caller's map.
     */
    private HashMap<Integer, Integer> clickCounts = new HashMap<>();

    public EventBannerAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Adds the taps counted so far into the given map and keeps counting in it, so saved counts
     * and new taps add up.
     */
    public void setClickCounts(HashMap<Integer, Integer> counts) {
        // A null map keeps the current map and its counts.
        if (counts == null) {
            return;
        }
        // Earlier counts are added in before the swap: holding {5: 2} and given {5: 3} gives {5:
        // 5}; keys the given map lacks start from 0.
        for (Map.Entry<Integer, Integer> entry : clickCounts.entrySet()) {
            Integer old = counts.get(entry.getKey());
            counts.put(entry.getKey(), (old == null ? 0 : old) + entry.getValue());
        }
        clickCounts = counts;
    }

    public HashMap<Integer, Integer> getClickCounts() {
        return clickCounts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // dp times density: at density 2 a cell is 240 by 140 px.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((int) (120 * density), (int) (70 * density));
        lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Post post = getItem(position);
        Glide.with(getFragment()).load(post.getIcon()).centerCrop().placeholder(R.color.color_image_placeholder).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer old = clickCounts.get(post.getT_id());
                // A post's first tap stores 1.
                clickCounts.put(post.getT_id(), (old == null ? 0 : old) + 1);
                PostNavigator.navigateFromPost(getActivity(), post);
            }
        });
    }
}
