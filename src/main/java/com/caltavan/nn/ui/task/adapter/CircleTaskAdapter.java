/*
 * Adapter for the task group that sets viewType to 2, so its first row shows the recurring-tasks
 * heading, inflated from the shared task title layout.
 */
package com.caltavan.nn.ui.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.caltavan.nn.R;

public class CircleTaskAdapter extends TaskAdapter {

    public CircleTaskAdapter(Context context) {
        super(context);
        viewType = 2;
    }

    @Override
    RecyclerView.ViewHolder createTypedHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(inflateItem(R.layout.item_niuren_task_title, parent));
    }
}
