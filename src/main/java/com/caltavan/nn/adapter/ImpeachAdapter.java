/*
 * Lists reasons taken from a string-array resource as single-choice rows, with the selected row
 * shaded grey and the others white. addItems wraps each string in an ImpeachItem.
 * setSelectedPosition stores the choice and redraws the rows, and getItemText reads a row's string
 * back.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;

public class ImpeachAdapter extends BaseListAdapter2 {

    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_OTHER = 1;


    /**
     * Indexed by view type. A row inflated from item_impeach shows its string as text, while the
     * other layout shows it as a hint.
     */
    private int[] layouts = new int[]{R.layout.item_impeach, R.layout.item_impeach_other};


    /**
     * Starts at 0, so the first reason shows as selected before any choice is made.
     */
    private int selectedPosition = 0;

    public ImpeachAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    /**
     * 将字符串数组中的每一项添加为条目
     */
    public void addItems(int arrayId) {
        // Each call appends, so loading the same array twice lists every reason twice.
        String[] items = getStringArray(arrayId);

        for (String item : items) {
            ImpeachItem impeachItem = new ImpeachItem();
            impeachItem.text = item;

            addItem(impeachItem);
        }
    }

    public String getItemText(int position) {
        // This cast holds for rows added through addItems, which adds only ImpeachItem objects.
        return ((ImpeachItem) getItem(position)).text;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        if (null == convertView) {
            // Recycled views are reused as they are. The text and the background are reset below
            // on every call, so a recycled row does not keep an old highlight.
            convertView = inflateLayout(layouts[type]);
        }

        TextView tv = convertView.findViewById(R.id.title);

        ImpeachItem item = (ImpeachItem) getItem(position);
        if (layouts[type] == R.layout.item_impeach) {
            tv.setText(item.text);
        } else {
            tv.setHint(item.text);
        }

        if (getSelectedPosition() == position) {
            tv.setBackgroundDrawable(new ColorDrawable(0xFFE1E1E1));
        } else {
            tv.setBackgroundResource(R.color.white);
        }

        return convertView;
    }

    static class ImpeachItem {
        String text;
    }
}
