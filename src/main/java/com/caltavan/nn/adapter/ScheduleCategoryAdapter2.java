/*
 * Shows schedule categories in a RecyclerView, plus one extra last row for adding a new category.
 * getItemCount reports one more than the item list, and getItemViewType marks that last position
 * as type 2. onBindViewHolder binds type 2 as the add placeholder. Every other row shows the
 * category's colour dot and name, with a check mark when its id equals selectedId. All rows share
 * one layout and holder class. A click on a category row goes to the item click listener when one
 * is set; otherwise, and always for the placeholder, it goes to the OnAddClickListener.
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

/**
 * 可设置一个被点击的分类
 */
public class ScheduleCategoryAdapter2 extends BaseListAdapter<ScheduleCategory> {

    /* 默认被选中 */
    public int selectedId;

    /**
     * Changing the id does not refresh any row; the check mark moves only when rows are bound
     * again.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public ScheduleCategoryAdapter2(Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemCount() {
        // The extra row is the add row at index items.size(). For example, 3 categories give 4
        // rows, with the add row at position 3.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = this.inflateItem(R.layout.item_schedule_category, parent, false);
        // The holder keeps the itemClickListener value it is given here, so holders created
        // earlier do not see a listener set later.
        return new ScheduleCategoryViewHolder(view, getFragment(), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int what = getItemViewType(position);
        if (holder instanceof ScheduleCategoryViewHolder) {
            if (what == 2) {
                ((ScheduleCategoryViewHolder) holder).bindAddPlaceholder();
            } else {
                ((ScheduleCategoryViewHolder) holder).bindCategory(getItem(position));
            }
        }
    }

    private OnAddClickListener addListener;

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.addListener = listener;
    }

    public interface OnAddClickListener {

        void onAddClick();
    }

    public class ScheduleCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Null on the placeholder row; onClick uses this to tell the add row from a category row.
         */
        private ScheduleCategory category;

        private ImageView selectIcon;
        private TextView contentText;
        private ImageView colorIcon;
        private Fragment fragment;
        private ItemClickListener clickListener;

        ScheduleCategoryViewHolder(View view, Fragment fragment, ItemClickListener clickListener) {
            super(view);
            this.fragment = fragment;
            this.clickListener = clickListener;
            selectIcon = view.findViewById(R.id.select_icon);
            contentText = view.findViewById(R.id.content);
            colorIcon = view.findViewById(R.id.category_color);
            itemView.setOnClickListener(this);
        }

        public void bindCategory(ScheduleCategory category) {
            this.category = category;
            // An 18dp square bitmap filled white. The category colour must be hex digits without a
            // leading '#', e.g. "FF8800" becomes "#FF8800"; Color.parseColor throws
            // IllegalArgumentException on a malformed value.
            Bitmap dotBitmap = Bitmap.createBitmap(DensityUtils.dpToPx(getContext(), 18), DensityUtils.dpToPx(getContext(), 18), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(dotBitmap);
            // 设置画布颜色
            canvas.drawColor(getColor(R.color.white));
            Paint paintColor = new Paint();
            paintColor.setColor(Color.parseColor("#" + category.getColour()));
            paintColor.setAntiAlias(true);
            paintColor.setStyle(Paint.Style.FILL);
            // The bitmap is square, so half its width centres the dot on both axes. The 9dp radius
            // is half the 18dp side, so the dot reaches the edges.
            canvas.drawCircle(dotBitmap.getWidth() / 2, dotBitmap.getWidth() / 2, (float) DensityUtils.dpToPx(getContext(), 9), paintColor);
            colorIcon.setImageBitmap(dotBitmap);
            contentText.setText(category.getName());
            // Size, rotation and background are reset here because a recycled holder may last have
            // been the placeholder, which shrinks this icon to 12dp and turns it 180 degrees.
            ViewGroup.LayoutParams lp = selectIcon.getLayoutParams();
            lp.height = DensityUtils.dpToPx(getContext(), 20);
            lp.width = DensityUtils.dpToPx(getContext(), 20);
            selectIcon.setLayoutParams(lp);
            selectIcon.setRotation(0);
            selectIcon.setBackgroundResource(R.drawable.schedule_page_check_icon);
            // INVISIBLE rather than GONE keeps the icon's space, so unselected rows stay aligned
            // with the selected one.
            if (category.getId() == selectedId) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.INVISIBLE);
            }
        }

        public void bindAddPlaceholder() {
            category = null;
            ViewGroup.LayoutParams lp = selectIcon.getLayoutParams();
            lp.height = DensityUtils.dpToPx(getContext(), 12);
            lp.width = DensityUtils.dpToPx(getContext(), 12);
            selectIcon.setLayoutParams(lp);
            // The back-navigation icon is turned 180 degrees so that it faces the other way on the
            // add row.
            selectIcon.setRotation(180.0f);
            selectIcon.setVisibility(View.VISIBLE);
            selectIcon.setBackgroundResource(R.drawable.nav_icon_back);
            contentText.setText("添加日程种类");
            colorIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.schedule_add_class));
        }

        @Override // 作点击处理
        public void onClick(View v) {
            // Reaching the add listener needs either the placeholder row (category null) or no
            // item listener; both listeners are optional.
            if (null != category && clickListener != null) {
                clickListener.onItemClick(this, itemView, getAdapterPosition(), 0L);
            } else {
                if (addListener != null) {
                    addListener.onAddClick();
                }
            }
        }

    }
}
