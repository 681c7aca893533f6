/*
 * Lets one RecyclerView show several sub-adapters, each with its own vlayout LayoutHelper, by
 * wrapping a vlayout DelegateAdapter. Creation, binding, count, type, id and recycle or attach
 * calls go straight to the delegate. The list-editing methods change the delegate's list of
 * sub-adapters. Change events travel the other way: the delegate reports them to the forwarder,
 * which raises them again on this adapter, the one the list observes.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.Collections;
import java.util.List;

/**
 * Special adapter for displaying different layouts in one single RecyclerView
 */
public class DelegatingAdapter extends BaseListAdapter {

    /**
     * Created with the layout manager in each constructor and wired to the forwarder before any
     * sub-adapter is added.
     */
    private DelegateAdapter delegate;

    /**
     * The list observes this adapter, not the delegate, so the delegate's changes (those of its
     * sub-adapters) are passed on to the list from here.
     */
    private final RecyclerView.AdapterDataObserver forwarder = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A full change in the delegate becomes a full refresh of this adapter.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition, toPosition);
        }
    };

    /**
     * The two constructors differ only in the host handed to the base adapter.
     */
    public DelegatingAdapter(Activity activity, VirtualLayoutManager virtualLayoutManager) {
        super(activity);
        delegate = new DelegateAdapter(virtualLayoutManager);
        delegate.registerAdapterDataObserver(forwarder);
    }

    public DelegatingAdapter(Fragment fragment, VirtualLayoutManager virtualLayoutManager) {
        super(fragment);
        delegate = new DelegateAdapter(virtualLayoutManager);
        delegate.registerAdapterDataObserver(forwarder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from delegate.getItemViewType, so the same delegate also resolves them
        // when creating holders.
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The delegate binds only in its payload form; its two-argument form does nothing.
        delegate.onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public int getItemCount() {
        // The count is whatever the delegate reports across its sub-adapters.
        return delegate.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The flag is handed only to the delegate, which also answers getItemId; super is not
        // called.
        delegate.setHasStableIds(hasStableIds);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycle events and window attach or detach events go to the delegate as well.
        delegate.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        delegate.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        delegate.onViewDetachedFromWindow(holder);
    }

    @Deprecated
    public void setLayoutHelpers(List<LayoutHelper> layoutHelpers) {
        delegate.setLayoutHelpers(layoutHelpers);
    }

    /**
     * Replaces the whole sub-adapter list; the resulting changes reach the list through the
     * forwarder.
     */
    public void setAdapters(@Nullable List<DelegateAdapter.Adapter> adapters) {
        delegate.setAdapters(adapters);
    }

    /**
     * The index is a position in the sub-adapter list, not an item position.
     */
    public void addAdaptersAt(int index, @Nullable List<DelegateAdapter.Adapter> adapters) {
        delegate.addAdapters(index, adapters);
    }

    public void addAdapters(@Nullable List<DelegateAdapter.Adapter> adapters) {
        delegate.addAdapters(adapters);
    }

    public void addAdapterAt(int index, @Nullable DelegateAdapter.Adapter adapter) {
        delegate.addAdapter(index, adapter);
    }

    public void addAdapter(@Nullable DelegateAdapter.Adapter adapter) {
        delegate.addAdapter(adapter);
    }

    public void removeFirstAdapter() {
        delegate.removeFirstAdapter();
    }

    public void removeLastAdapter() {
        delegate.removeLastAdapter();
    }

    public void removeAdapterAt(int index) {
        delegate.removeAdapter(index);
    }

    public void removeAdapter(@Nullable DelegateAdapter.Adapter adapter) {
        delegate.removeAdapter(adapter);
    }

    public void removeAdapters(@Nullable List<DelegateAdapter.Adapter> adapters) {
        delegate.removeAdapters(adapters);
    }

    @Override
    public void clearItems() {
        // Clears the delegate's sub-adapters instead of the base adapter's own item list.
        delegate.clear();
    }
}
