/*
 * Feeds posts into a two-column staggered grid inside a MergeAdapter and binds every row through
 * ClubPostViewHolder. The adapter supplies its own StaggeredGridLayoutHelper and sizes each
 * inflated card to the width of one column. The spacing value feeds both the width calculation and
 * the helper's gap and padding, so changing one without the other would make cards overflow or
 * leave gaps.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubPostViewHolder;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DensityUtils;
import org.ixrovio.adapter.MergeAdapter;

public class HotPostAdapter extends BaseListAdapter<Post>
        implements MergeAdapter.LayoutSupplier {
    public int spacing;
    public int columns;

    public HotPostAdapter(BaseFragment fragment) {
        super(fragment);
        // Stable ids let the RecyclerView keep views matched to items across updates; the ids
        // themselves come from the base list.
        setHasStableIds(true);
        spacing = DensityUtils.dpToPx(getActivity(), 8.0F);
        columns = 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_post_hot, parent, false);

        // Subtracts three gaps (left padding, middle gap, right padding) from the screen width and
        // splits the rest over two columns. For example, a 1080 px screen with 24 px spacing gives
        // (1080 - 72) / 2 = 504 px per card.
        int s = getActivity().getResources().getDisplayMetrics().widthPixels - spacing * (columns + 1);
        int each = s / columns;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = each;
        view.setLayoutParams(lp);
        return new ClubPostViewHolder(getFragment(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
        if (holder instanceof ClubPostViewHolder)
            ((ClubPostViewHolder) holder).bind(getItem(p));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public LayoutHelper getLayoutHelper() {
        return getGridLayoutHelper();
    }

    StaggeredGridLayoutHelper layoutHelper;

    public StaggeredGridLayoutHelper getGridLayoutHelper() {
        if (layoutHelper == null) {
            layoutHelper = new StaggeredGridLayoutHelper();
            layoutHelper.setLane(columns);
            layoutHelper.setGap(spacing);
            layoutHelper.setPadding(spacing, spacing, spacing, spacing);
        }

        return layoutHelper;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
