/*
 * Wraps an inner BaseRecyclerAdapter and lays out one position space: headers at 0..h-1, the inner
 * items after them, then the footers. Each header or footer is an ItemInfo whose id comes from a
 * shared counter. getItemViewType packs either that id or the inner view type, together with a
 * kind code, into one int using Cantor pairing. onCreateViewHolder unpacks that int, then either
 * wraps the stored view in a FixedViewHolder or asks the inner adapter for a holder. Binding,
 * lifecycle callbacks and the inner adapter's change notifications are forwarded with positions
 * shifted by the header count.
 */
package org.ixrovio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;

public class HeaderFooterAdapter extends BaseRecyclerAdapter implements MergeAdapter.LayoutSupplier {
    /**
     * Kind code for both headers and footers, since both hold a fixed view looked up by id; only
     * the position range tells them apart.
     */
    private static final int TYPE_HEADER = 1;
    /**
     * Kind code for rows served by the inner adapter; for these rows the inner adapter's own view
     * type sits in the id slot of the paired value.
     */
    private static final int TYPE_INNER = 2;
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_HIDE_WHEN_EMPTY = 2;
    /**
     * Adapter whose items sit between the headers and the footers; most methods check it for null
     * and then treat it as holding zero items.
     */
    private BaseRecyclerAdapter innerAdapter;
    /**
     * One counter serves headers and footers alike, so each ItemInfo id in one adapter is distinct
     * and findItemInfoById can search both lists.
     */
    private int nextItemId = 0;
    private ArrayList<ItemInfo> headers = new ArrayList<ItemInfo>();
    private ArrayList<ItemInfo> footers = new ArrayList<ItemInfo>();
    private InnerDataObserver innerObserver;
    /**
     * With MODE_HIDE_WHEN_EMPTY, getItemCount reports 0 while the inner adapter is empty, which
     * hides the headers and footers as well.
     */
    private int mode = MODE_DEFAULT;

    public HeaderFooterAdapter() {
        super();
        setMode(MODE_DEFAULT);
    }

    public HeaderFooterAdapter(BaseRecyclerAdapter innerAdapter) {
        super();
        if (innerAdapter != null && !(innerAdapter instanceof BaseRecyclerAdapter)) {
            throw new RuntimeException("your adapter must be a BaseRecyclerViewAdapter");
        }
        if (this.innerAdapter != null) {
            notifyItemRangeRemoved(getHeaderCount(), this.innerAdapter.getItemCount());
            this.innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
        this.innerAdapter = innerAdapter;
        // The observer relays the inner adapter's change events to this adapter, with positions
        // shifted past the headers.
        innerObserver = new InnerDataObserver();
        this.innerAdapter.registerAdapterDataObserver(innerObserver);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The stable-id setting goes only to the inner adapter; this adapter's own flag is left
        // unchanged because super is not called.
        innerAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        // Headers and footers answer with their ItemInfo id, while inner rows return the inner
        // adapter's id for the shifted position.
        int numHeaders = getHeaderCount();
        long id;
        if (position < numHeaders) {
            id = headers.get(position).id;
        } else {
            int adjPosition = position - numHeaders;
            int adapterCount = 0;
            if (innerAdapter != null) {
                adapterCount = innerAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return innerAdapter.getItemId(adjPosition);
                }
            }
            id = footers.get(adjPosition - adapterCount).id;
        }
        return id;
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every recycled holder, fixed ones included, is passed to the inner adapter.
        if (innerAdapter != null) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Fixed holders get the default answer, inner holders are referred to the inner adapter,
        // and without an inner adapter the result is false.
        return holder instanceof FixedViewHolder ? super.onFailedToRecycleView(holder) : (innerAdapter != null ? innerAdapter.onFailedToRecycleView(holder) : false);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // FixedViewHolder instances get the base handling; all other holders come from the inner
        // adapter and go back to it.
        if (holder instanceof FixedViewHolder) {
            super.onViewAttachedToWindow(holder);
        } else {
            if (innerAdapter != null) {
                innerAdapter.onViewAttachedToWindow(holder);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            super.onViewDetachedFromWindow(holder);
        } else {
            if (innerAdapter != null) {
                innerAdapter.onViewDetachedFromWindow(holder);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (innerAdapter != null) {
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    public boolean isHeader(int position) {
        return getHeaderCount() != 0 && position < getHeaderCount() && decodeViewType(getItemViewType(position))[0] == TYPE_HEADER;
    }

    /**
     * Footers also encode TYPE_HEADER, so the kind check passes for them and the range test
     * against the header count plus the inner count decides.
     */
    public boolean isFooter(int position) {
        return getFooterCount() != 0 && position >= getHeaderCount() + getInnerItemCount() && decodeViewType(getItemViewType(position))[0] == TYPE_HEADER;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (innerAdapter != null) {
            innerAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    public BaseRecyclerAdapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, false);
    }

    public void addHeaderView(int pos, View v) {
        addHeaderView(pos, v, null, false);
    }

    public void addHeaderViews(ArrayList<View> views) {
        for (View v : views) {
            addHeaderView(v);
        }
    }

    /**
     * The new header goes last in the header list, and that index is also its adapter position
     * because headers come first.
     */
    public void addHeaderView(View v, Object data, boolean fullSpan) {
        ItemInfo ii = new ItemInfo();
        ii.id = (nextItemId++);
        ii.view = v;
        ii.data = data;
        ii.fullSpan = fullSpan;
        headers.add(ii);
        notifyItemInserted(headers.size() - 1);
    }

    /**
     * Inserting at pos moves the later headers down by one; pos must lie between 0 and the header
     * count, or ArrayList.add throws.
     */
    public void addHeaderView(int pos, View v, Object data, boolean fullSpan) {
        ItemInfo ii = new ItemInfo();
        ii.id = (nextItemId++);
        ii.view = v;
        ii.data = data;
        ii.fullSpan = fullSpan;
        headers.add(pos, ii);
        notifyItemInserted(pos);
    }

    public boolean hasFooterView(View v) {
        for (ItemInfo ii : footers) {
            if (ii.view == v) {
                return true;
            }
        }
        return false;
    }

    public void addFooterView(View v) {
        addFooterView(v, null, false);
    }

    /**
     * Appends the footer with the next shared id; unlike the header methods, it sends no change
     * notification.
     */
    public void addFooterView(View v, Object data, boolean fullSpan) {
        ItemInfo ii = new ItemInfo();
        ii.id = (nextItemId++);
        ii.view = v;
        ii.data = data;
        ii.fullSpan = fullSpan;
        footers.add(ii);
    }

    public void addFooterViews(ArrayList<View> views) {
        for (View v : views) {
            addFooterView(v);
        }
    }

    /**
     * Only the first header whose view is the same instance is removed, and its list index equals
     * its adapter position.
     */
    public boolean removeHeaderView(View view) {
        boolean result = false;
        for (int i = 0; i < headers.size(); ++i) {
            ItemInfo ii = headers.get(i);
            if (ii.view == view) {
                headers.remove(i);
                notifyItemRemoved(i);
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean removeFooterView(View view) {
        boolean result = false;
        for (int i = 0; i < footers.size(); ++i) {
            ItemInfo ii = footers.get(i);
            if (ii.view == view) {
                // Footers start after all headers and inner items, so index i maps to the header
                // count plus the inner count plus i. For example, 2 headers, 5 inner items and i =
                // 1 give position 8.
                int position = getHeaderCount() + getInnerItemCount() + i;
                footers.remove(i);
                notifyItemRemoved(position);
                result = true;
                break;
            }
        }
        return result;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public int getInnerItemCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    public int getFooterPosition(View footerView) {
        int footerPosition = -1;
        for (int i = 0; i < getFooterCount(); i++) {
            if (footers.get(i).view == footerView) {
                footerPosition = i;
                break;
            }
        }
        if (footerPosition >= 0) {
            // Adds the number of rows before the footers (getItemCount minus the footer count) to
            // turn the list index into an adapter position.
            footerPosition = footerPosition + (getItemCount() - getFooterCount());
        }
        return footerPosition;
    }

    public int getHeaderPosition(View headViews) {
        int headerPosition = -1;
        for (int i = 0; i < getHeaderCount(); i++) {
            if (headers.get(i).view == headViews) {
                headerPosition = i;
                break;
            }
        }
        return headerPosition;
    }

    /**
     * Headers are searched first, then footers; a null result means no fixed view has that id.
     */
    public ItemInfo findItemInfoById(int id) {
        ItemInfo result = null;
        for (ItemInfo v : headers) {
            if (v.id == id) {
                result = v;
                break;
            }
        }
        if (result == null) {
            for (ItemInfo v : footers) {
                if (v.id == id) {
                    result = v;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns null for positions in the inner range, because those rows have no ItemInfo; a
     * position past the last footer makes ArrayList.get throw.
     */
    public ItemInfo getItemInfo(int position) {
        ItemInfo view;
        int numHeaders = getHeaderCount();
        if (position < numHeaders) {
            view = headers.get(position);
        } else {
            position -= numHeaders;
            int adapterCount = 0;
            if (innerAdapter != null) {
                adapterCount = innerAdapter.getItemCount();
                if (position < adapterCount) {
                    return null;
                }
            }
            view = footers.get(position - adapterCount);
        }
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unpacks the value built by getItemViewType into {kind, id}.
        int[] type = decodeViewType(viewType);

        RecyclerView.ViewHolder holder = null;
        switch (type[0]) {
            case TYPE_HEADER:
                ItemInfo info2 = findItemInfoById(type[1]);
                if (info2 != null) {
                    holder = new FixedViewHolder(info2.view);
                }
                break;
            case TYPE_INNER:
                // For inner rows, the id slot carries the inner adapter's own view type, which is
                // handed back to it unchanged.
                holder = innerAdapter.onCreateViewHolder(parent, type[1]);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed views need no binding, so only positions inside the inner range are forwarded,
        // shifted back by the header count.
        if (innerAdapter == null) return;
        int numHeaders = getHeaderCount();
        if (position >= numHeaders) {
            position -= numHeaders;
            if (position < innerAdapter.getItemCount()) {
                innerAdapter.onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int id;
        int type = TYPE_HEADER;
        int numHeaders = getHeaderCount();
        if (position < numHeaders) {
            id = getItemInfo(position).id;
        } else {
            int innerPosition = position - numHeaders;
            if (innerAdapter != null && innerPosition < innerAdapter.getItemCount()) {
                type = TYPE_INNER;
                id = innerAdapter.getItemViewType(innerPosition);
            } else {
                id = getItemInfo(position).id;
            }
        }
        // For example, header id 3 gives pairId(3, 1) = 11 and inner view type 0 gives pairId(0,
        // 2) = 5; distinct kind and id pairs give distinct values, so fixed rows and inner rows
        // never share a view type.
        return (int) pairId(id, type);
    }

    /**
     * Uses the same range split as getItemViewType but without the pairing: TYPE_INNER inside the
     * inner range, TYPE_HEADER for header and footer positions.
     */
    protected int getItemKind(int position) {
        int result = TYPE_HEADER;
        int numHeaders = getHeaderCount();
        if (position < numHeaders) {
            result = TYPE_HEADER;
        } else {
            position -= numHeaders;
            if (innerAdapter != null && position < innerAdapter.getItemCount()) {
                result = TYPE_INNER;
            } else {
                result = TYPE_HEADER;
            }
        }
        return result;
    }

    /** Cantor pairing of an id and an item kind into a single view type. */
    public static long pairId(long x, long y) {
        // The result grows with the square of x + y, so id plus kind must stay below about 65,000
        // for it to fit the int cast in getItemViewType.
        return (x + y) * (x + y + 1) / 2 + y;
    }

    /** Inverse of {@link #pairId}; returns {kind, id}. */
    public static int[] decodeViewType(int z) {
        // Finds the diagonal w, the largest value with w(w+1)/2 <= z. For example, z = 11 gives
        // floor((sqrt(89) - 1) / 2) = 4, then y = 11 - 10 = 1 and x = 3, which returns {1, 3}. 8 *
        // z + 1 is computed in int, so z must stay below about 268 million.
        int w = (int) Math.floor((Math.sqrt(8 * z + 1) - 1) / 2);
        int y = z - (w * w + w) / 2;
        int x = w - y;
        return new int[]{y, x};
    }

    /**
     * Keeps this adapter's notifications in step with the inner adapter by adding the current
     * header count to each inner position.
     */
    private class InnerDataObserver extends RecyclerView.AdapterDataObserver {
        public InnerDataObserver() {
        }

        @Override
        public void onChanged() {
            if (innerAdapter != null) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headers = getHeaderCount();
            // Reports a single move, with both ends shifted past the headers.
            notifyItemMoved(fromPosition + headers, toPosition + headers);
        }
    }


    /**
     * Marks holders built around header or footer views, so the lifecycle callbacks can tell them
     * apart from inner holders.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        if (mode == MODE_HIDE_WHEN_EMPTY && getInnerItemCount() == 0) {
            return 0;
        } else {
            // Counts headers, inner items and footers in that order; for example, 2 headers, 5
            // inner items and 1 footer give 8.
            return innerAdapter == null ? getFooterCount() + getHeaderCount() : getFooterCount() + getHeaderCount() + innerAdapter.getItemCount();
        }
    }

    @Override
    public Object getItem(int position) {
        // Headers and footers return the data object given when they were added; inner rows
        // delegate to the inner adapter's getItem.
        int numHeaders = getHeaderCount();
        Object view;
        if (position < numHeaders) {
            view = headers.get(position).data;
        } else {
            position -= numHeaders;
            int adapterCount = 0;
            if (innerAdapter != null) {
                adapterCount = innerAdapter.getItemCount();
                if (position < adapterCount) {
                    return innerAdapter.getItem(position);
                }
            }
            view = footers.get(position - adapterCount).data;
        }
        return view;
    }

    public static HeaderFooterAdapter wrap(BaseRecyclerAdapter other) {
        // An adapter that is already a HeaderFooterAdapter is returned as it is, so wrapping it
        // twice adds no second layer.
        if (other instanceof HeaderFooterAdapter) {
            return (HeaderFooterAdapter) other;
        } else {
            return new HeaderFooterAdapter(other);
        }
    }

    @Override
    public LayoutHelper getLayoutHelper() {
        // A new LinearLayoutHelper is built on each call.
        return new LinearLayoutHelper();
    }

    /**
     * Record for one header or footer: the view shown, the payload that getItem returns, the id
     * packed into its view type, and the fullSpan flag as given.
     */
    public class ItemInfo {
        public View view;
        public Object data;
        public int id;
        public boolean fullSpan;
    }
}
