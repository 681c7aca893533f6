/*
 * Adapter for the task group that sets viewType to 1, so its first row shows the one-time-tasks
 * heading, inflated from the shared task title layout.
 */
package com.caltavan.nn.ui.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.caltavan.nn.R;

public class SingleTaskAdapter extends TaskAdapter {

    public SingleTaskAdapter(Context context) {
        super(context);
        viewType = 1;
    }

    @Override
    RecyclerView.ViewHolder createTypedHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(inflateItem(R.layout.item_niuren_task_title, parent));
    }
}
