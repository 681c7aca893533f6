/*
 * Shows a selectable list of locations for filtering, and places one synthetic city entry first
 * the first time items are added. The adapter is the click listener for each row holder. A tap
 * selects the tapped item's city and rebinds all rows; no listener registered on the adapter is
 * called from here.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.LocationViewHolder;
import com.caltavan.nn.entity.Location;

import java.util.List;

public class LocationFilterAdapter extends BaseListAdapter<Location> implements BaseListAdapter.ItemClickListener {

    /**
     * Set once the synthetic entry exists, so later batches do not insert another.
     */
    boolean allAdded;

    public LocationFilterAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_filter_member, parent, false);
        return new LocationViewHolder(view, getFragment(), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder) {
            ((LocationViewHolder) holder).bindLocation(getItem(position));
        }
    }

    @Override
    public void addItemsAt(int index, List<Location> items) {
        super.addItemsAt(index, items);
        // Added at index 0 after the batch, so it always heads the list. Adding two locations at 0
        // gives the synthetic entry, then those two.
        if (!allAdded) {
            Location all = new Location();
            all.setCity("全部");
            addItemAt(0, all);
            allAdded = true;
        }

    }

    public void selectCity(Location location) {
        // Null locations and empty city names are ignored, which leaves the current selection as
        // it is.
        if (location == null || TextUtils.isEmpty(location.getCity())) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            Location item = getItem(i);
            // Every item whose city equals the given city becomes selected, and all others are
            // cleared.
            item.setSelect(location.getCity().equals(item.getCity()));
        }
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i).isSelect()) {
                return i;
            }
        }
        // Defaults to the first row when no item is selected.
        return 0;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {
        selectCity(getItem(position));

    }

}
