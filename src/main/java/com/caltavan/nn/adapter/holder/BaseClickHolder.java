/*
 * Routes clicks to two optional receivers: the item listener in the SimpleListFragment.Arguments
 * given to one setItemListener overload, and the item click listener of the adapter given to the
 * other. setData stores the data in the parent class, then calls bindData, the hook subclasses
 * override to fill their views.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.ui.base.SimpleListFragment;

/**
 * Holder built by reflection (ReflectiveViewHolderAdapter). Clicks that reach onClick go to the
 * list's SimpleListFragment.ItemClickListener and to the adapter's item click listener.
 */
public abstract class BaseClickHolder extends BaseImageViewHolder<Object, BaseListAdapter> {

    private SimpleListFragment.Arguments config;

    public BaseClickHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    public void setItemListener(SimpleListFragment.Arguments config) {
        this.config = config;
    }

    public void setItemListener(BaseListAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public BaseImageViewHolder setData(Object data) {
        super.setData(data);
        return bindData(data);
    }

    public BaseImageViewHolder bindData(Object data) {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both receivers run when both are set, the Arguments listener first.
        if (config != null && config.itemClickListener != null) {
            config.itemClickListener.onClick(v, getData(), position);
        }
        BaseListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getItemClickListener() != null) {
            adapter.getItemClickListener().onItemClick(this, v, position, adapter.getItemId(position));
        }
    }
}
