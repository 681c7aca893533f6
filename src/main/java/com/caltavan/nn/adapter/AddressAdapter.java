/*
 * Drives one level of an area picker ListView: setItems replaces the areas and redraws,
 * setSelectedPosition moves the highlight, and getView draws each area name as a centred TextView.
 * Row taps are handled by each row's own click listener, which selects that position first and
 * only then forwards the tap to the listener from setOnItemClickListener, so that listener already
 * sees the new row through getSelectedItem. findPosition turns a stored area id back into a row
 * for preselection.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltavan.nn.entity.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the area picker (provinces or cities) in a ListView. A tap selects the row and is
 * then passed to the item click listener; the selected row is shown in the accent colour.
 */
public class AddressAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Address> items = new ArrayList<>();
    /**
     * Not clamped to the list, so getSelectedItem checks the range; it starts at 0, which selects
     * the first area.
     */
    private int selectedPosition;
    private AdapterView.OnItemClickListener onItemClickListener;

    public AddressAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<Address> list) {
        items.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        selectedPosition = 0;
    }

    /**
     * The position of the area with this id, or 0 (the first area) when there is none.
     */
    public int findPosition(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        // On an empty list this 0 is out of range, and getSelectedItem then returns null.
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public Address getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are area ids, so the forwarded click carries the area id.
        return items.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(activity);
            // 12 dp turned into pixels; at density 2 this is 24 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        // Text, colour and click listener are reset on every call because convertView may still
        // hold another row's.
        textView.setText(items.get(position).getArea_name());
        textView.setTextColor(position == selectedPosition ? Color.parseColor("#4ed5c7") : Color.parseColor("#333333"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (onItemClickListener != null) {
                    // The parent is passed only when it is an AdapterView; otherwise the listener
                    // gets null.
                    onItemClickListener.onItemClick(parent instanceof AdapterView ? (AdapterView<?>) parent : null,
                            v, position, getItemId(position));
                }
            }
        });
        return textView;
    }
}
