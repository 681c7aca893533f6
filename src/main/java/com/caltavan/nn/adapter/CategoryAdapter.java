/*
 * Shows a list of category names with at most one row highlighted, and reports clicks outward.
 * Each holder keeps its bound position and a listener that points back at this adapter. A tap goes
 * from the holder's onClick to this adapter's onItemClick, which moves the highlight, rebinds
 * every row and then passes the event to any listener registered on the adapter.
 */
package com.caltavan.nn.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.CategoryClub;

public class CategoryAdapter extends BaseListAdapter<CategoryClub> implements BaseListAdapter.ItemClickListener<CategoryAdapter.CategoryViewHolder>{

    /**
     * Index of the highlighted row. It starts at 0, so the first category is highlighted before
     * any tap.
     */
    private int selectedPosition = 0;

    public CategoryAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_multiple_interest_choice_item_name, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        // The holder reports this stored index on click, so it must be refreshed on every bind
        // because holders are recycled across positions.
        categoryViewHolder.position = position;
        categoryViewHolder.setListener(this);
        categoryViewHolder.bind(getItem(position));
        // Both branches set the text and background colors, since a recycled holder may still
        // carry the other state's colors.
        if (selectedPosition == position) {
            categoryViewHolder.nameView.setBackgroundColor(0xFFFFFFFF);
            categoryViewHolder.nameView.setTextColor(0xFF4ED5C7);
        } else {
            categoryViewHolder.nameView.setTextColor(0xFF999999);
            categoryViewHolder.nameView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onItemClick(CategoryViewHolder holder, View view, int position, long id) {
        this.selectedPosition = position;
        // A full refresh is used because both the old and the new highlighted rows need
        // repainting.
        notifyDataSetChanged();

        ItemClickListener itemClickListener = getItemClickListener();

        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder, view, position, id);
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public int position;
        private ItemClickListener listener;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root view is cast directly, so it must be a TextView.
            nameView = (TextView) itemView;
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        public void bind(CategoryClub category) {
            nameView.setText(category.getName());
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(this, v, position, getItemId());
            }
        }

        public void setListener(ItemClickListener<CategoryViewHolder> listener) {
            this.listener = listener;
        }
    }

}
