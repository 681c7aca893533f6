/*
 * Shows eight preset amount strings plus a trailing "buy" button in a three-column RecyclerView
 * grid. attachToRecyclerView must be called first. It installs the grid layout and spacing
 * decoration and keeps the RecyclerView that onClick uses to map a tapped view back to its holder.
 * Clicks on any cell are reported through OnItemClickListener with the adapter position and the
 * view's id. The buy button is marked with R.id.gold_sponsor_buy_gold.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ItemHeightViewHolder;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DensityUtils;

import java.math.BigDecimal;

public class GoldSponsorGridAdapter extends BaseListAdapter<String> implements View.OnClickListener {

    private final static int SPAN_COUNT = 3;


    /**
     * This is null until attachToRecyclerView is called, and onClick reads it.
     */
    private RecyclerView recyclerView;
    private GoldSponsorGridAdapter.OnItemClickListener onItemClickListener;

    private float itemWidth = 0;

    public GoldSponsorGridAdapter(Activity activity) {
        super(activity);
        addDefaultItems();
    }

    public GoldSponsorGridAdapter(BaseFragment fragment) {
        super(fragment.getActivity());
        addDefaultItems();
    }

    /**
     * Each item must be a numeric string, because onBindViewHolder parses it with BigDecimal.
     */
    private void addDefaultItems() {
        addItem("6");
        addItem("74");
        addItem("888");
        addItem("9527");
        addItem("55555");
        addItem("666666");
        addItem("48000000");
        addItem("99000000");
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * A fresh GridLayoutManager and another spacing decoration are added on each call.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        GridLayoutManager gridManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        recyclerView.setLayoutManager(gridManager);

        Resources resources = getActivity().getResources();

        int space = (int) resources.getDimension(R.dimen.ui_margin_large);
        DisplayMetrics dm = resources.getDisplayMetrics();
        recyclerView.addItemDecoration(new GridSpacingDecoration(space));

        int screenWidth = dm.widthPixels;
        // The width leaves four gaps, one at each edge and two between cells, and splits the rest
        // by 3 using integer division. For example, a 1080px screen with 30px spacing gives (1080
        // - 120) / 3 = 320.
        itemWidth = (screenWidth - (space * 4)) / 3;
    }

    @Override
    public int getItemCount() {
        // The extra position at the end is the buy button.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemCount() - 1 == position ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // The buy row's id is its resource id. All other rows defer to the base class.
        if (getItemViewType(position) == 1) {
            return R.id.gold_sponsor_buy_gold;
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public void onClick(View v) {
        // The view passed in is the holder's itemView, because the click listener is set on
        // itemView in onCreateViewHolder.
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);

        if (onItemClickListener != null) {
            // The id reported is the view's id, so listeners can tell the buy button
            // (R.id.gold_sponsor_buy_gold) apart from the preset cells.
            onItemClickListener.onItemClick(getRecyclerView(), holder.itemView, holder.getAdapterPosition(),
                    holder.itemView.getId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Both types inflate the same layout at a 40dp height. The buy row differs only in its
        // view id and background.
        if (viewType == 0) {
            View itemView = inflateItem(R.layout.item_gold_sponsor_v2, parent, false);
            itemView.setOnClickListener(this);
            itemView.setClickable(true);
            itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 40)));

            holder = new ItemHeightViewHolder(itemView);
        } else {
            View itemView = inflateItem(R.layout.item_gold_sponsor_v2, parent, false);
            itemView.setOnClickListener(this);
            itemView.setId(R.id.gold_sponsor_buy_gold);
            itemView.setBackgroundResource(R.drawable.selector_sponsor_gold_buy);
            itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 40)));

            holder = new ItemHeightViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            TextView tv = (TextView) holder.itemView;
            BigDecimal decimal = new BigDecimal(getItem(position));
            // Amounts of one million or more are shortened with formatCompactNumber. For example,
            // "48000000" is compacted while "666666" is shown as it is.
            if (decimal.compareTo(new BigDecimal("1000000")) >= 0) {

                tv.setText(CommonUtils2.formatCompactNumber(getItem(position)) + " 牛币");
            } else {
                tv.setText(getItem(position) + " 牛币");
            }
        } else {
            TextView tv = (TextView) holder.itemView;
            tv.setText("购买牛币");
        }
    }

    // 设置item的间距
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(Context ctx, int spacingRes) {
            spacing = ctx.getResources().getDimensionPixelSize(spacingRes);
        }

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // column is the layout position modulo the span count, so the buy row counts too.
            // Outer columns get the full spacing on their outer edge and half of it on inner
            // edges, so neighbouring cells are separated by a full spacing. Every row gets top
            // spacing and no bottom spacing.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(); // item position

            RecyclerView.LayoutManager manager = parent.getLayoutManager();

            int column;

            if (manager instanceof GridLayoutManager) {
                column = position % ((GridLayoutManager) manager).getSpanCount(); // item column
                // With spacing 20 and 3 spans, column 0 gets left 20 and right 10, column 1 gets
                // 10 and 10, and column 2 gets 10 and 20.
                outRect.set((column == 0) ? spacing : spacing / 2, spacing, ((column == ((GridLayoutManager) manager).getSpanCount() - 1)) ? spacing : spacing / 2, 0);
            }
        }
    }


    class QuantityWatcher implements TextWatcher {
        private EditText editText;
        private int position;

        public QuantityWatcher(EditText editText) {
            this.editText = editText;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    public void setOnItemClickListener(GoldSponsorGridAdapter.OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }


    public static interface OnItemClickListener {
        /**
         * The id argument is the clicked view's id, not an item id.
         */
        public void onItemClick(RecyclerView recyclerView, View view, int position, long id);
    }

    public void refresh(int position) {
        notifyDataSetChanged();
    }
}
