/*
 * Lists schedule categories followed by one extra row for adding a category. getItemCount reports
 * one more than the data, getItemViewType marks that last position as type 2, and onBindViewHolder
 * draws it as the add row instead of a category. Each row's CategoryViewHolder reports clicks
 * through the adapter's item click listener, passing id -1 for the add row and 1 for an editable
 * category. updateCategory swaps in a changed category and returns its position so the caller can
 * refresh that row.
 */
package com.caltavan.nn.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ScheduleCategory;
import com.caltavan.nn.utils.DensityUtils;

public class ScheduleCategoryAdapter extends BaseListAdapter<ScheduleCategory> {
    public ScheduleCategoryAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_schedule_category, parent, false);
        // The listener is captured per holder here, so setItemClickListener must run before any
        // rows are created.
        return new CategoryViewHolder(view, getFragment(), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(holder instanceof CategoryViewHolder) {
            if(viewType == 2) {
                ((CategoryViewHolder) holder).bindAddItem();
            } else {
                ((CategoryViewHolder) holder).bind(getItem(position));
            }

        }
    }

    /**
     * An inner class so it can use the adapter's getContext and getColor.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected Fragment fragment;
        protected ScheduleCategory category;
        protected BaseListAdapter.ItemClickListener listener;
        protected ImageView colorIcon;
        protected TextView contentView;
        protected ImageView selectIcon;

        CategoryViewHolder(View itemView, Fragment fragment, BaseListAdapter.ItemClickListener listener) {
            super(itemView);
            this.fragment = fragment;
            this.listener = listener;
            selectIcon = itemView.findViewById(R.id.select_icon);
            contentView = itemView.findViewById(R.id.content);
            colorIcon = itemView.findViewById(R.id.category_color);

            itemView.setOnClickListener(this);
        }

        public void bind(ScheduleCategory category) {
            this.category = category;
            // Draws an 18dp square with a white background and a filled circle of radius 9dp
            // centred at half the width, so the dot fills the square. The colour string must be
            // hex digits without the leading #, or Color.parseColor throws
            // IllegalArgumentException.
            Bitmap canvasBitmap = Bitmap.createBitmap(DensityUtils.dpToPx(getContext(), 18), DensityUtils.dpToPx(getContext(), 18), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawColor(getColor(R.color.white));

            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#" + category.getColour()));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawCircle(canvasBitmap.getWidth()/2, canvasBitmap.getWidth()/2, DensityUtils.dpToPx(getContext(), 9), paint);

            colorIcon.setImageBitmap(canvasBitmap);
            contentView.setText(category.getName());
            // Holders are recycled, including ones that showed the add row, so every view property
            // is set again on each bind.
            ViewGroup.LayoutParams layoutParams = selectIcon.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(getContext(), 12);
            layoutParams.width = DensityUtils.dpToPx(getContext(), 12);
            selectIcon.setLayoutParams(layoutParams);
            selectIcon.setRotation(180);
            selectIcon.setVisibility(View.VISIBLE);
            selectIcon.setBackgroundResource(R.drawable.nav_icon_back);

                // Category id 1 shows no arrow and, in onClick, reports no click.
                if(category.getId() == 1) {
                    selectIcon.setVisibility(View.GONE);
                } else {
                    selectIcon.setVisibility(View.VISIBLE);
                }

        }

        public void bindAddItem() {
            // onClick recognises the add row by its null category.
            category = null;
            ViewGroup.LayoutParams layoutParams = selectIcon.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(getContext(), 12);
            layoutParams.width = DensityUtils.dpToPx(getContext(), 12);
            selectIcon.setLayoutParams(layoutParams);
            selectIcon.setRotation(180);
            selectIcon.setVisibility(View.VISIBLE);
            selectIcon.setBackgroundResource(R.drawable.nav_icon_back);

            contentView.setText("添加日程种类");
            colorIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.schedule_add_class));
        }
        @Override
        public void onClick(View v) {
            // For the add row, report id -1; for a category whose id is not 1, report id 1; for
            // category id 1 or when there is no listener, report nothing.
            if(category == null || listener == null) {
                if(listener != null) {
                    listener.onItemClick(this, itemView, getAdapterPosition(), -1);
                }
            } else {
                if(category.getId() != 1) {
                    listener.onItemClick(this, itemView, getAdapterPosition(), 1);
                }

            }

        }


    }

    /**
     * Matches with equals, so the argument can be a changed copy. Replaces the first match and
     * returns its index, or returns -1 if nothing matches; no notify is issued.
     */
    public int updateCategory(ScheduleCategory category) {
        int size = items.size();
        for(int i = 0; i < size; i++) {
            ScheduleCategory scheduleCategory = items.get(i);
            if(scheduleCategory.equals(category)) {
                items.set(i, category);
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // There is always one extra row, so an empty list still shows the add row at position 0.
        return items.size() + 1;
    }

    // The extra last position is the "add category" entry.
    @Override
    public int getItemViewType(int position) {
        if(position == items.size()) {
            return 2;
        } else {
            return super.getItemViewType(position);
        }
    }
}
