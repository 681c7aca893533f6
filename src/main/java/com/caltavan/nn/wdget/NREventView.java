/*
 * Shows a horizontally scrolling row of CategoryClub tags in the LinearLayout that is this view's
 * first child, and highlights the tag at selectedPosition. setCategory rebuilds the row through
 * buildItems and createItemView. Each tag's click goes straight to selectItem, which moves the
 * highlight and notifies the OnItemSelectedListener. No listener can veto a selection, and the
 * index is not saved across configuration changes.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.CategoryClub;

import java.util.List;

public class NREventView extends HorizontalScrollView {

    private OnItemSelectedListener itemSelectedListener;

    private List<CategoryClub> categories;

    private LinearLayout container;

    /**
     * One shared listener; the tapped tag's index is read from the R.id.position tag set in
     * createItemView.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(R.id.position);
            selectItem(position);
        }
    };

    /**
     * Defaults to 0, so the first tag of a new row is highlighted.
     */
    private int selectedPosition = 0;

    public NREventView(Context context) {
        this(context, null);
    }

    public NREventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The one-argument constructor also passes through here. categories is still null, so
        // buildItems returns at once; the row is built by setCategory.
        buildItems();
    }

    public NREventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The container is also looked up in buildItems, so setCategory may come before attach.
        container = (LinearLayout) getChildAt(0);
    }

    public void setCategory(List<CategoryClub> categories) {
        this.categories = categories;
        buildItems();
    }

    /**
     * Both selectedPosition and position must refer to existing tags. The listener is called
     * before selectedPosition changes. Selecting the current tag re-applies its style and notifies
     * again.
     */
    public void selectItem(int position) {
        // 还原旧选中项的样式,再设置新选中项的样式
        TextView oldView = container.getChildAt(selectedPosition).findViewById(R.id.tag);
        TextView newView = container.getChildAt(position).findViewById(R.id.tag);
        setNormalStyle(oldView);
        setSelectedStyle(newView);
        if (itemSelectedListener != null) {
           itemSelectedListener.onItemSelected(this, position);
        }
        selectedPosition = position;
    }

    public CategoryClub getCategory(int i) {
        return categories.get(i);
    }

    private void buildItems() {
        if (categories == null || categories.size() == 0) {
            return;
        }
        if (container == null) {
            container = (LinearLayout) getChildAt(0);
        }
        // Keeps the highlight inside the new list: with selectedPosition 5 and a new list of 3
        // categories, the first tag becomes selected.
        if (selectedPosition >= categories.size()) {
            selectedPosition = 0;
        }
        container.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            View childView = createItemView(i, getCategory(i));
            container.addView(childView);
        }
    }

    public View createItemView(int position, CategoryClub category) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_category_interest, this, false);
        TextView view = itemView.findViewById(R.id.tag);
        view.setTag(R.id.position, position);
        view.setClickable(true);
        view.setOnClickListener(tagClickListener);
        view.setText(category.getName());
        view.setTextSize(14);
        if (selectedPosition == position) {
            setSelectedStyle(view);
        } else {
            setNormalStyle(view);
        }
        return itemView;
    }

    private void setSelectedStyle(TextView view) {
        view.setBackgroundResource(R.drawable.shape_category_interest);
        view.setTextColor(Color.WHITE);
    }

    private void setNormalStyle(TextView view) {
        view.setBackgroundResource(0);
        // Unselected tags have no background and dark grey text.
        view.setTextColor(0xff333333);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.itemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(NREventView parent, int position);
    }
}
