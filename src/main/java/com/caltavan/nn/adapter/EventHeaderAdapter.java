/*
 * Supplies one spacer row whose height fills whatever vertical space the list's other children
 * leave. A single placeholder item stands in for data and binding does nothing, so only the height
 * set at creation matters.
 */
package com.caltavan.nn.adapter;

import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.ixrovio.adapter.MergeAdapter;

public class EventHeaderAdapter extends BaseListAdapter {

    @LayoutRes
    private int layoutId;

    public EventHeaderAdapter(Fragment fragment, @LayoutRes int layoutId) {
        super(fragment);
        // Placeholder object, so the base list holds one entry.
        addItem(new Object());
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = inflateItem(layoutId, parent, false);

        // Uses measured sizes at creation time. A parent 1920 px tall holding children of 600 and
        // 400 px gives this row 920 px.
        int parentHeight = parent.getMeasuredHeight();

        int childrenHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            childrenHeight += parent.getChildAt(i).getMeasuredHeight();
        }

        //fill the height left over by the other children
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        params.height = parentHeight - childrenHeight;
        view.setLayoutParams(params);

        return new MergeAdapter.SimpleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
