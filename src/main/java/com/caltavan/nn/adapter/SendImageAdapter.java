/*
 * Shows a grid of image categories under a single header row whose image follows the current
 * filter. Position 0 is always the header, and position n maps to categories.get(n - 1), so the
 * count is the list size plus one. setDayFilter and setGoldFilter each clear the other filter and
 * refresh only position 0. There onBindViewHolder passes a day filter to loadLocalImage or a gold
 * filter to loadImage. With a GridLayoutManager, the header spans the full width and each category
 * cell takes one column.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.NetImageHolder2;
import com.caltavan.nn.entity.NetImageCategory;

import java.util.List;

/**
 * The list passed in is stored as given; only the filter setters notify the RecyclerView of
 * changes.
 */
public class SendImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Fragment fragment;

    private String dayFilter;

    private String goldFilter;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final static int TYPE_HEADER = 1;
    private final static int TYPE_ITEM = 2;

    private List<NetImageCategory> categories;

    public void setDayFilter(String dayFilter) {
        this.dayFilter = dayFilter;
        this.goldFilter = null;
        notifyItemChanged(0);
    }

    public void setGoldFilter(String goldFilter) {
        this.goldFilter = goldFilter;
        this.dayFilter = null;
        notifyItemChanged(0);
    }

    private OnHeaderClickListener headerListener;

    public void setHeaderListener(OnHeaderClickListener listener) {
        headerListener = listener;
    }

    public SendImageAdapter(Fragment fragment, List<NetImageCategory> imageCategories) {
        this.fragment = fragment;
        this.categories = imageCategories;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item切换页面布局文件
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.ui_send_header, parent, false);
        } else {
            view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_send_adpter_icon, parent, false);
        }
        // Both view types use NetImageHolder2; only the inflated layout differs.
        return new NetImageHolder2(view, fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Category cells are one behind their position, e.g. position 1 shows categories.get(0).
        if (position != 0 && holder instanceof NetImageHolder2) {
            ((NetImageHolder2) holder).bindCategory(position, categories.get(position - 1));
        } else if (position == 0 && holder instanceof NetImageHolder2) {
            ((NetImageHolder2) holder).bind(headerListener);
            // Either setter leaves at most one filter non-null, so at most one image load runs.
            // Until a setter is called, both are null and the header loads no image.
            if (dayFilter != null) {
                ((NetImageHolder2) holder).loadLocalImage(dayFilter);
            }
            if (goldFilter != null) {
                ((NetImageHolder2) holder).loadImage(goldFilter);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The layout manager is read when the adapter is attached, so a GridLayoutManager
            // installed afterwards gets no span lookup.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 4, the header takes all 4 columns and each category
                    // takes 1.
                    return (position == 0) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    public interface OnHeaderClickListener {
        void onHeaderClick();
    }
}
