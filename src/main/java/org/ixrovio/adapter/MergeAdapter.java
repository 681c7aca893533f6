/*
 * Concatenates several RecyclerView adapters. A merged position is found by walking the parts in
 * order to reach the owning part and its local position. Merged view types are indices into two
 * parallel lists that getItemViewType grows on demand, so onCreateViewHolder and the holder
 * callbacks can map a type back to its part. One PartObserver per part shifts that part's
 * notifications by its offset. Changes in item count also rebuild the VirtualLayoutManager's
 * helper list, so each helper covers exactly its part's items.
 */
package org.ixrovio.adapter;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the items of several adapters one after another in one RecyclerView. Each part keeps its
 * own view types, holders and notifications; positions are shifted by the items of the parts
 * before it. Built on a VirtualLayoutManager, it also hands the manager one LayoutHelper per part:
 * the part's own when it is a {@link LayoutSupplier}, else a linear one.
 */
public class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A part that lays out its items with its own vlayout helper. */
    public interface LayoutSupplier {
        /**
         * Asked again on every rebuild of the helper list, and its item count is overwritten each
         * time.
         */
        LayoutHelper getLayoutHelper();
    }

    /**
     * May be null, and then no layout helpers are maintained.
     */
    private final VirtualLayoutManager layoutManager;
    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();
    /**
     * Kept so that clear() can unregister exactly the observer that was registered for each part.
     */
    private final Map<RecyclerView.Adapter, RecyclerView.AdapterDataObserver> observers = new HashMap<>();
    /**
     * Reused across rebuilds, so a plain part keeps the same LinearLayoutHelper for as long as it
     * stays in the list.
     */
    private final Map<RecyclerView.Adapter, LayoutHelper> linearHelpers = new HashMap<>();
    /** Merged view type = index in these lists; each holds the part and its own view type. */
    private final List<RecyclerView.Adapter> typeAdapters = new ArrayList<>();
    /**
     * clear() leaves both lists as they are, so a type number handed out earlier still resolves
     * for holders that already exist.
     */
    private final List<Integer> typeLocal = new ArrayList<>();

    public MergeAdapter() {
        this(null);
    }

    public MergeAdapter(VirtualLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void addAdapter(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            return;
        }
        adapters.add(adapter);
        RecyclerView.AdapterDataObserver observer = new PartObserver(adapter);
        observers.put(adapter, observer);
        adapter.registerAdapterDataObserver(observer);
        // The helpers are resized before the notification, so the layout manager already counts
        // the new part's items when it lays out again.
        updateLayoutHelpers();
        notifyDataSetChanged();
    }

    public void setAdapters(List<? extends RecyclerView.Adapter> list) {
        // clear() unregisters the old parts first. Each addAdapter call notifies, and the final
        // notify also covers a null or empty list.
        clear();
        if (list != null) {
            for (RecyclerView.Adapter adapter : list) {
                addAdapter(adapter);
            }
        }
        notifyDataSetChanged();
    }

    public boolean containsAdapter(RecyclerView.Adapter adapter) {
        return adapters.contains(adapter);
    }

    public RecyclerView.Adapter getAdapterAt(int index) {
        return adapters.get(index);
    }

    public int getAdapterCount() {
        return adapters.size();
    }

    /** Removes every part; the caller notifies. */
    public void clear() {
        for (RecyclerView.Adapter adapter : adapters) {
            adapter.unregisterAdapterDataObserver(observers.get(adapter));
        }
        adapters.clear();
        observers.clear();
        linearHelpers.clear();
        // With no parts, this hands the layout manager an empty helper list.
        updateLayoutHelpers();
    }

    @Override
    public int getItemCount() {
        // Summed on every call rather than cached, so the total follows the parts' current sizes.
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    /** Items of the parts before this one. */
    private int offsetOf(RecyclerView.Adapter part) {
        // An adapter that is not in the list gets the total of all items.
        int offset = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            if (adapter == part) {
                break;
            }
            offset += adapter.getItemCount();
        }
        return offset;
    }

    /** The part index of a merged position, with the local position in local[0]. */
    private int partOf(int position, int[] local) {
        // With parts of 3 and 5 items, position 4 is not below 3, so it drops to 1. Then 1 is
        // below 5, which gives part 1 and local position 1.
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) {
                local[0] = position;
                return i;
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("position " + position + " past the merged items");
    }

    @Override
    public int getItemViewType(int position) {
        int[] local = new int[1];
        RecyclerView.Adapter adapter = adapters.get(partOf(position, local));
        int type = adapter.getItemViewType(local[0]);
        // Pairs match by adapter identity and local type, so two parts that both use local type 0
        // get separate merged types, such as 0 and 1. The == on typeLocal unboxes the Integer
        // because type is an int, so values are compared.
        for (int i = 0; i < typeAdapters.size(); i++) {
            if (typeAdapters.get(i) == adapter && typeLocal.get(i) == type) {
                return i;
            }
        }
        typeAdapters.add(adapter);
        typeLocal.add(type);
        return typeAdapters.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView only passes types returned by getItemViewType, so the index exists and
        // names the part that owns this type.
        return typeAdapters.get(viewType).onCreateViewHolder(parent, typeLocal.get(viewType));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] local = new int[1];
        // A holder is only reused for items of its own view type, so the part binding it is the
        // one that created it.
        adapters.get(partOf(position, local)).onBindViewHolder(holder, local[0]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        // The range check skips a holder whose type was never handed out by this adapter.
        if (type >= 0 && type < typeAdapters.size()) {
            typeAdapters.get(type).onViewRecycled(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        if (type >= 0 && type < typeAdapters.size()) {
            typeAdapters.get(type).onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        if (type >= 0 && type < typeAdapters.size()) {
            typeAdapters.get(type).onViewDetachedFromWindow(holder);
        }
    }

    /** Tells the VirtualLayoutManager (if any) how many items each part's helper lays out. */
    private void updateLayoutHelpers() {
        // Without a layout manager there is nothing to resize.
        if (layoutManager == null) {
            return;
        }
        List<LayoutHelper> helpers = new ArrayList<>();
        for (RecyclerView.Adapter adapter : adapters) {
            LayoutHelper helper;
            if (adapter instanceof LayoutSupplier) {
                helper = ((LayoutSupplier) adapter).getLayoutHelper();
            } else {
                helper = linearHelpers.get(adapter);
                if (helper == null) {
                    helper = new LinearLayoutHelper();
                    linearHelpers.put(adapter, helper);
                }
            }
            // Each helper is sized from its part's current count, in list order, so the helpers'
            // ranges line up with merged positions.
            helper.setItemCount(adapter.getItemCount());
            helpers.add(helper);
        }
        layoutManager.setLayoutHelpers(helpers);
    }

    /** Passes a part's changes on at its merged positions. */
    private class PartObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter part;

        PartObserver(RecyclerView.Adapter part) {
            this.part = part;
        }

        @Override
        public void onChanged() {
            // An unspecified change can alter any count, so the helpers are rebuilt and the whole
            // list is refreshed.
            updateLayoutHelpers();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // A content change keeps every count the same, so the helpers are left untouched and
            // only the shifted range is passed on.
            notifyItemRangeChanged(offsetOf(part) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(offsetOf(part) + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateLayoutHelpers();
            // The count grows, so the helpers are resized before the notification, as in
            // addAdapter.
            notifyItemRangeInserted(offsetOf(part) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateLayoutHelpers();
            notifyItemRangeRemoved(offsetOf(part) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView's notifyItemMoved moves a single item, so a block is sent item by item.
            // With offset 3, moving 2 items from 0 to 4 sends 3 to 7 and then 4 to 8.
            int offset = offsetOf(part);
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(offset + fromPosition + i, offset + toPosition + i);
            }
        }
    }

    /** A part of one item: the given view, full width unless it has its own layout params. */
    public static RecyclerView.Adapter wrapView(final View view) {
        // Layout params the view already has are kept. Only a view without params becomes full
        // width and wraps its content.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // A rebuilt MergeAdapter may wrap a view that the old list still holds.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // The part has one item and one view type, and each created holder wraps this same
                // view.
                return new SimpleViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Always exactly one item.
                return 1;
            }
        };
    }

    /** A blank 8dp gap between two parts. */
    public static RecyclerView.Adapter createSpacer(Context context) {
        Space space = new Space(context);
        // 8dp rounded to the nearest pixel gives 12px at density 1.5 and 24px at density 3.
        int height = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        space.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return wrapView(space);
    }

    /** Holder of a view that binds nothing itself. */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            // Binding lives in the wrapped view itself, since onBindViewHolder of wrapView does
            // nothing.
            super(itemView);
        }
    }
}
