/*
 * Shows a horizontally scrolling row of category tags, one per CategoryClub, inside the
 * LinearLayout that is this scroll view's first child, and tracks one selected index in
 * selectedPosition. setCategory stores the list and rebuilds the row through buildItems and
 * createItemView. A tap goes through tagClickListener, which can first offer it to an
 * OnItemClickListener. If not consumed, selectItem restyles the old and new tags and notifies the
 * OnItemSelectedListener. The selected index is kept across configuration changes through
 * SavedState.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.CategoryClub;

import java.util.List;

public class NRCategoryView extends HorizontalScrollView {

    private OnItemClickListener onItemClickListener;

    private OnItemSelectedListener onItemSelectedListener;

    /**
     * Held by reference, as passed to setCategory; getCategory and buildItems index into it
     * directly.
     */
    private List<CategoryClub> categories;

    /**
     * Cast from getChildAt(0); set in onAttachedToWindow, or looked up lazily by buildItems when
     * setCategory comes first.
     */
    private LinearLayout container;

    /**
     * Shared by every tag; the index comes from the R.id.position tag that createItemView set, so
     * one listener serves the whole row.
     */
    private View.OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(R.id.position);
            if (onItemClickListener != null) {
                // A true return means the listener consumed the tap and the selection stays where
                // it was; false selects the tag just as when no listener is set.
                if (!onItemClickListener.onClick(NRCategoryView.this, position)) {
                    // 监听器未消费点击事件时才选中
                    selectItem(position);
                }
            } else {
                selectItem(position);
            }
        }
    };

    /**
     * Starts at 0, so the first tag is styled as selected on the first build even before any tap.
     */
    private int selectedPosition = 0;

    public NRCategoryView(Context context) {
        this(context, null);
    }

    public NRCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NRCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // categories is still null here, so buildItems only turns on state saving and returns; the
        // row is built when setCategory is called.
        buildItems();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        container = (LinearLayout) getChildAt(0);
    }

    public void setCategory(List<CategoryClub> categories) {
        this.categories = categories;
        buildItems();
    }

    /**
     * position must index an existing tag. The order is: old tag normalized, new tag highlighted,
     * listener called, then selectedPosition updated. Re-selecting the current tag re-applies the
     * selected style and notifies again.
     */
    public void selectItem(int position) {
        // 还原旧选中项的样式,再设置新选中项的样式
        View oldItem = container.getChildAt(selectedPosition);
        TextView newView = container.getChildAt(position).findViewById(R.id.tag);
        // getChildAt returns null for an out-of-range index, for example after a rebuild with
        // fewer tags than the old selected index, so the old tag is restyled only when it still
        // exists.
        if (oldItem != null) {
            setNormalStyle((TextView) oldItem.findViewById(R.id.tag));
        }
        setSelectedStyle(newView);
        if (onItemSelectedListener != null) {
           onItemSelectedListener.onItemSelected(this, position);
        }
        selectedPosition = position;
    }

    public CategoryClub getCategory(int i) {
        return categories.get(i);
    }

    private void buildItems() {
        // Runs on every build, including the early return in the constructor; Android saves view
        // state only for views that have an id.
        setSaveEnabled(true);
        if (categories == null || categories.size() == 0) {
            return;
        }
        if (container == null) {
            container = (LinearLayout) getChildAt(0);
        }
        // Every rebuild discards the existing tags, so a new list fully replaces the old row.
        container.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            View childView = createItemView(i, getCategory(i));
            container.addView(childView);
        }
    }

    public View createItemView(int position, CategoryClub category) {
        // Inflated against this view but not attached; buildItems adds the returned view to
        // container.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_category_interest, this, false);
        TextView view = itemView.findViewById(R.id.tag);
        // The cast relies on the tag's parent inside the item layout being a LinearLayout. The 8dp
        // left margin is converted to pixels for the screen density, for example 16px at density
        // 2.0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        view.setTag(R.id.position, position);
        view.setClickable(true);
        view.setOnClickListener(tagClickListener);
        view.setText(category.getName());
        view.setTextSize(14);
        // Styling at creation is what lets a rebuild or a restored selectedPosition show the right
        // tag without calling selectItem.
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
        // Unselected tags get no background and opaque grey text.
        view.setTextColor(0xff999999);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        NRCategoryView.SavedState ss = new SavedState(superState);
        // Only the selected index is saved; the category list is not part of the saved state and
        // must be set again by the owner.
        ss.position = selectedPosition;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof NRCategoryView.SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        NRCategoryView.SavedState ss = (NRCategoryView.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Only the index is restored. Tags already built are restyled here; later builds apply
        // styles because createItemView compares each position against selectedPosition. The
        // restored index is not checked against the list size.
        selectedPosition = ss.position;
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                TextView tag = container.getChildAt(i).findViewById(R.id.tag);
                if (i == selectedPosition) {
                    setSelectedStyle(tag);
                } else {
                    setNormalStyle(tag);
                }
            }
        }
        requestLayout();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(NRCategoryView parent, int position);
    }

    public interface OnItemClickListener {
        boolean onClick(NRCategoryView parent, int position);
    }

    /**
     * Parcelable wrapper for the selected index. The parent's state is written first and the int
     * after it, and the Parcel constructor reads them back in that same order.
     */
    static class SavedState extends BaseSavedState {

        public int position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            this.position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        /**
         * Parcelable requires this static CREATOR so the system can rebuild a SavedState from a
         * Parcel.
         */
        public static final Creator<NRCategoryView.SavedState> CREATOR =
                new Creator<NRCategoryView.SavedState>() {
                    public NRCategoryView.SavedState createFromParcel(Parcel in) {
                        return new NRCategoryView.SavedState(in);
                    }

                    public NRCategoryView.SavedState[] newArray(int size) {
                        return new NRCategoryView.SavedState[size];
                    }
                };

        @Override
        public String toString() {
            return "NRCategoryView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " position=" + position + "}";
        }
    }
}
