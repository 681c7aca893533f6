/*
 * Adapter for the task group that sets viewType to 3, so its first row shows the extended-tasks
 * heading, inflated from the shared task title layout.
 */
package com.caltavan.nn.ui.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.caltavan.nn.R;

public class ExtendTaskAdapter extends TaskAdapter {
    public ExtendTaskAdapter(Context context) {
        super(context);
        viewType = 3;
    }

    @Override
    RecyclerView.ViewHolder createTypedHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(inflateItem(R.layout.item_niuren_task_title, parent));
    }
}
