/*
 * Shows selectable Club or Location entries as single text rows and tracks one selected entry. The
 * constructor's style decides the holder colors and which type each row is bound as. STYLE_WHITE
 * binds items as Club names and any other style binds them as Location cities, so the item type
 * must match the style. selectItem sets the select flag on each Club or Location item and redraws
 * the list. SelectableHolder then picks its text and background colors from that flag. Row clicks
 * reach the base adapter's item click listener with the adapter position.
 */
package com.caltavan.nn.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Location;

/**
 * holder and adapter for showing selectable categories; Club or Location
 */
public class SelectableListAdapter<T> extends BaseListAdapter<T> {
    @StyleDef
    private int style = STYLE_DEFAULT;
    public static final int STYLE_WHITE = 1;
    public static final int STYLE_DEFAULT = 2;

    /**
     * A marker annotation with no members, used only to tag style values.
     */
    public @interface StyleDef {
    }

    public SelectableListAdapter(Fragment fragment, @StyleDef int style) {
        super(fragment);
        this.style = style;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_simple_text, parent, false);
        SelectableHolder holder = null;
        switch (style) {
            default:
                holder = SelectableHolder.create(getFragment(), view, getItemClickListener());
                break;
            case STYLE_WHITE:
                holder = SelectableHolder.createWhite(getFragment(), view, getItemClickListener());
                break;
        }

        return holder;
    }

    @SuppressWarnings("unchecked")
    public T selectItem(int position) {
        // Stays null if the position is outside the list or the item there is neither a Club nor a
        // Location.
        T item = null;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            // Every Club or Location item has its flag rewritten, so at most one stays selected.
            // Selecting 2 in a list of 4 sets item 2 and clears items 0, 1 and 3.
            T candidate = items.get(i);

            if (candidate instanceof Club) {
                Club tmpItem = (Club) candidate;

                if (position == i) {
                    tmpItem.setSelect(true);
                    item = (T) tmpItem;
                } else {
                    tmpItem.setSelect(false);
                }
            }
            if (candidate instanceof Location) {
                Location tmpItem = (Location) candidate;

                if (position == i) {
                    tmpItem.setSelect(true);
                    item = (T) tmpItem;
                } else {
                    tmpItem.setSelect(false);
                }
            }
        }

        // The whole list is redrawn because the previously selected row is not tracked.
        notifyDataSetChanged();

        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectableHolder) {
            switch (style) {
                // An item whose type doesn't match the style fails this cast with a
                // ClassCastException.
                default:
                    ((SelectableHolder) holder).bindLocation((Location) getItem(position));
                    break;
                case STYLE_WHITE:
                    ((SelectableHolder) holder).bindClub((Club) getItem(position));
                    break;
            }

        }
    }

    public static class SelectableHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private Fragment fragment;
        private ItemClickListener listener;
        /**
         * Fixed per holder at creation; bindClub and bindLocation pick one pair based on the
         * item's select flag.
         */
        private int normalBgColor, selectedBgColor, normalTextColor, selectedTextColor;

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * The listener is set after construction through setListener, so it can also be replaced
         * later.
         */
        public static SelectableHolder createWithColors(Fragment fragment, View view, ItemClickListener listener, int normalTextColor, int selectedTextColor, int normalBgColor, int selectedBgColor) {
            SelectableHolder holder = new SelectableHolder(fragment, view, normalTextColor, selectedTextColor, normalBgColor, selectedBgColor);
            holder.setListener(listener);
            return holder;
        }

        public static SelectableHolder create(Fragment fragment, View view, ItemClickListener listener) {
            // Selected and unselected rows differ in both text color and background color.
            int normalTextColor = Color.parseColor("#333333");
            int selectedTextColor = Color.parseColor("#4ed5c7");
            int normalBgColor = Color.parseColor("#f8f9fb");
            int selectedBgColor = Color.parseColor("#ffffff");

            return createWithColors(fragment, view, listener, normalTextColor, selectedTextColor, normalBgColor, selectedBgColor);
        }

        public static SelectableHolder createWhite(Fragment fragment, View view, ItemClickListener listener) {
            int normalTextColor = Color.parseColor("#333333");
            int selectedTextColor = Color.parseColor("#4ed5c7");
            // Both backgrounds are white here, so only the text color shows the selection.
            int normalBgColor = Color.parseColor("#ffffff");
            int selectedBgColor = Color.parseColor("#ffffff");

            return createWithColors(fragment, view, listener, normalTextColor, selectedTextColor, normalBgColor, selectedBgColor);
        }

        public SelectableHolder(Fragment fragment, View itemView, int normalTextColor, int selectedTextColor, int normalBgColor, int selectedBgColor) {
            super(itemView);
            this.fragment = fragment;
            textView = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);

            this.normalBgColor = normalBgColor;
            this.normalTextColor = normalTextColor;
            this.selectedBgColor = selectedBgColor;
            this.selectedTextColor = selectedTextColor;
        }

        public void bindClub(Club o) {
            if (o != null) {
                textView.setText(o.getName());
                if (o.isSelect()) {
                    textView.setTextColor(selectedTextColor);
                    textView.setBackgroundColor(selectedBgColor);
                } else {
                    textView.setBackgroundColor(normalBgColor);
                    textView.setTextColor(normalTextColor);
                }
            }

        }

        public void bindLocation(Location o) {
            if (o != null) {
                // Locations are shown by city; a null item leaves the row as it was.
                textView.setText(o.getCity());
                if (o.isSelect()) {
                    textView.setTextColor(selectedTextColor);
                    textView.setBackgroundColor(selectedBgColor);
                } else {
                    textView.setBackgroundColor(normalBgColor);
                    textView.setTextColor(normalTextColor);
                }
            }

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // No view or id is passed. The position can be RecyclerView.NO_POSITION if the row
                // is no longer bound.
                listener.onItemClick(this, null, getAdapterPosition(), 0L);
            }
        }
    }
}
