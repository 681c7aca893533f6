/*
 * Extends RecyclerView so fixed header and footer views can be added around a BaseRecyclerAdapter
 * by wrapping it in a HeaderFooterAdapter. headerViews and footerViews record what was added, so
 * setAdapter can copy them, together with headerMode, into a fresh wrapper whenever a base adapter
 * is set. With a MergeAdapter, footers go into a separate footer-only HeaderFooterAdapter appended
 * to it. A LayoutSupplier that is not a MergeAdapter gets wrapped in a new MergeAdapter. The class
 * also retries item-removal notifications that arrive during layout and assigns grid positions for
 * layout animations.
 */
package org.ixrovio.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.caltavan.nn.im.adapter.SingleViewAdapter;

import java.util.ArrayList;

import org.ixrovio.adapter.BaseRecyclerAdapter;
import org.ixrovio.adapter.HeaderFooterAdapter;
import org.ixrovio.adapter.MergeAdapter;

/**
 * 支持HeaderView.FooterView. Adapter接受BaseRecyclerAdapter
 */
public class URecyclerView extends RecyclerView {
    private HeaderFooterAdapter headerAdapter;
    /**
     * Footer-only adapter appended to a MergeAdapter; created on the first footer added in that
     * mode and reused afterwards.
     */
    private HeaderFooterAdapter footerAdapter;
    /**
     * Header views added so far, in order; setAdapter copies them into each HeaderFooterAdapter it
     * creates.
     */
    final ArrayList<View> headerViews = new ArrayList<>();
    final ArrayList<View> footerViews = new ArrayList<>();
    public static final int TYPE_HEADER = 0x01;
    public static final int TYPE_FOOTER = 0x02;
    /**
     * Mode passed to HeaderFooterAdapter.setMode; -1 leaves the wrapper's default.
     */
    public int headerMode = -1;
    /**
     * When true, setAdapter wraps a base adapter even when no header or footer views exist.
     */
    public boolean headerAdapterEnabled = false;

    public URecyclerView(Context context) {
        this(context, null);
    }

    public URecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public URecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(int index,View view){
        // The view is recorded at index even when the adapter is null or of another type, so a
        // later setAdapter call includes it.
        headerViews.add(index,view);
        Adapter adapter = getAdapter();
        if(adapter instanceof BaseRecyclerAdapter){
            if(!(adapter instanceof HeaderFooterAdapter)){
                // A plain base adapter is replaced by a wrapper. The first visible child's adapter
                // position and top are saved so a LinearLayoutManager can be scrolled back to the
                // same spot after the swap; for example, item 12 at top -40 returns to item 12 at
                // -40.
                LayoutManager lm = getLayoutManager();
                int top = 0;
                int position = 0;
                if(lm != null){
                    if(lm.getChildCount() > 0){
                        final View child = lm.getChildAt(0);
                        top = child.getTop();
                        position = lm.getPosition(child);
                    }
                }

                setAdapter(new HeaderFooterAdapter((BaseRecyclerAdapter) adapter));

                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager)lm).scrollToPositionWithOffset(position, top);
                }
            } else {
                // An existing wrapper just receives the view at the same index.
                HeaderFooterAdapter outerAdapter = (HeaderFooterAdapter) adapter;
                outerAdapter.addHeaderView(index,view);
            }
        } else if(adapter instanceof MergeAdapter){
            SingleViewAdapter.ofView(view);
            MergeAdapter mAdapter = (MergeAdapter) adapter;
        }
    }

    /** 将视图添加HeaderViews*/
    public void addHeaderView(View view){
        // Appends instead of inserting at an index; for base adapters the rest matches the indexed
        // method.
        headerViews.add(view);
        Adapter adapter = getAdapter();
        if(adapter instanceof BaseRecyclerAdapter){
            if(!(adapter instanceof HeaderFooterAdapter)){
                LayoutManager lm = getLayoutManager();
                int top = 0;
                int position = 0;
                if(lm != null){
                    if(lm.getChildCount() > 0){
                        final View child = lm.getChildAt(0);
                        top = child.getTop();
                        position = lm.getPosition(child);
                    }
                }

                setAdapter(new HeaderFooterAdapter((BaseRecyclerAdapter) adapter));

                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager)lm).scrollToPositionWithOffset(position, top);
                }
            } else {
                HeaderFooterAdapter outerAdapter = (HeaderFooterAdapter) adapter;
                outerAdapter.addHeaderView(view);
            }
        }
    }

    /** 返回当前RecyclerView的HeaderViews个数*/
    public int getHeaderCount(){
        return headerViews.size();
    }

    /** 返回当前RecyclerView的FooterViews个数*/
    public int getFooterCount(){
        return footerViews.size();
    }


    public int indexOfHeader(View view){
        return headerViews.indexOf(view);
    }

    /** 判断view是否为HeaderView*/
    public boolean isHeaderView(View view){
        return indexOfHeader(view) >= 0;
    }


    public int indexOfFooter(View view){
        return footerViews.indexOf(view);
    }

    /** 移除HeaderView*/
    public boolean removeHeaderView(View view){
        boolean removed = false;
        Adapter adapter = getAdapter();
        if(adapter instanceof HeaderFooterAdapter){
            HeaderFooterAdapter outerAdapter = (HeaderFooterAdapter) adapter;
            // The return value comes only from the wrapper, so with any other adapter the method
            // returns false.
            headerViews.remove(view);
            removed = outerAdapter.removeHeaderView(view);
        } else if(adapter instanceof MergeAdapter){
            if(headerViews.indexOf(view) >= 0){
                headerViews.remove(view);
                MergeAdapter mAdapter = (MergeAdapter) adapter;
            }
        }

        return removed;
    }

    /** 判断当前View是否为footerView*/
    public boolean isFooterView(View view){
        boolean isFooter = false;
        Adapter adapter = getAdapter();
        if(adapter instanceof HeaderFooterAdapter){
            // With a wrapper, the local list answers. With a MergeAdapter, only the footer-only
            // adapter is asked, and the answer is false if none was created.
            isFooter = footerViews.contains(view);
        } else if(adapter instanceof MergeAdapter){
            if(footerAdapter != null){
                isFooter = footerAdapter.hasFooterView(view);
            }
        } else if(adapter instanceof  MergeAdapter){
            return footerViews.contains(view);
        }

        return isFooter;
    }

    /** 添加FooterView*/
    public void addFooterView(View view) {
        Adapter adapter = getAdapter();

        // Footer views are recorded in the local list only for base adapters; with a MergeAdapter
        // they live in footerAdapter alone.
        if(adapter instanceof BaseRecyclerAdapter) {
            footerViews.add(view);
            if(!(adapter instanceof HeaderFooterAdapter)){//尚未使用HeaderFooterAdapter
                setAdapter(new HeaderFooterAdapter((BaseRecyclerAdapter) adapter));
            } else {
                HeaderFooterAdapter outerAdapter = (HeaderFooterAdapter) adapter;
                outerAdapter.addFooterView(view);
                // Notifies a one-item insert at the last position, where the new footer is
                // expected.
                outerAdapter.notifyItemRangeInserted(outerAdapter.getItemCount() - 1, 1);
            }
        } else if(adapter instanceof MergeAdapter){
            MergeAdapter lpa = (MergeAdapter) adapter;
            if(footerAdapter == null) {
                footerAdapter = new HeaderFooterAdapter();
            }
            footerAdapter.addFooterView(view);
            // The containsAdapter check keeps the footer adapter from being added to the merge
            // adapter twice.
            if(!lpa.containsAdapter(footerAdapter)){
                lpa.addAdapter(footerAdapter);
            }
        }
    }


    public void notifyItemRemovedSafely(final int position){
        Adapter adapter = getAdapter();
        if(adapter == null){
            return;
        }
        // RecyclerView rejects notifications while it computes layout, so the call is retried
        // every 100 ms until layout is done. With no adapter, it returns without notifying.
        if(!isComputingLayout()){
            adapter.notifyItemRemoved(position);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    URecyclerView.this.notifyItemRemovedSafely(position);
                }
            },100);
        }
    }

    /**
     * 将FooterView从当前RecyclerView移除
     * @param view 需要移除的View
     * @return 成功返回true,其他为false
     */
    public boolean removeFooterView(View view){
        boolean removed = false;
        Adapter adapter = getAdapter();
        if(adapter instanceof HeaderFooterAdapter){
            HeaderFooterAdapter outerAdapter = (HeaderFooterAdapter) adapter;
            footerViews.remove(view);
            // Only the wrapper's result is returned; the MergeAdapter path removes the view from
            // footerAdapter but still reports false.
            removed = outerAdapter.removeFooterView(view);
        } else if(adapter instanceof MergeAdapter){
            MergeAdapter lpa = (MergeAdapter) adapter;
            if(footerAdapter != null) {
                footerAdapter.removeFooterView(view);
            }
        }

        return removed;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter outerAdapter = null;
        if(adapter instanceof BaseRecyclerAdapter) {
            // Wrapping happens when any header or footer is recorded or wrapping is forced;
            // otherwise the base adapter is used as is.
            if(footerViews.size() > 0 || headerViews.size() > 0 || headerAdapterEnabled){
                outerAdapter = new HeaderFooterAdapter((BaseRecyclerAdapter) adapter);
                HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) outerAdapter;
                if(!headerViews.isEmpty()){
                    headerFooterAdapter.addHeaderViews(headerViews);
                }

                if(!footerViews.isEmpty()){
                    headerFooterAdapter.addFooterViews(footerViews);
                }
                if(headerMode != -1) {
                    headerFooterAdapter.setMode(headerMode);
                }
            } else {
                outerAdapter = adapter;
            }
        } else if(adapter instanceof MergeAdapter.LayoutSupplier &&
                !(adapter instanceof MergeAdapter)){
            // A supplier that is not itself a MergeAdapter is wrapped in a new MergeAdapter
            // backed by a VirtualLayoutManager.
            outerAdapter = new MergeAdapter(new VirtualLayoutManager(getContext()));
            ((MergeAdapter)outerAdapter).addAdapter(adapter);
        } else {
            outerAdapter = adapter;
        }
        super.setAdapter(outerAdapter);
    }

    public void setHeaderMode(int headerMode) {
        this.headerMode = headerMode;
    }

    public void setHeaderRecyclerViewAdapter(boolean headerRecyclerViewAdapter) {
        this.headerAdapterEnabled = headerRecyclerViewAdapter;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Rows are counted with integer division. Positions are taken from the end, so the
            // last child lands in the last column of the last row. With count 10 and 3 columns
            // there are 3 rows; index 9 is column 2 row 2, and index 7 is column 0 row 2.
            animationParams.rowsCount = count / columns;

            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;

        } else {
            // Other layout managers use the default layout animation parameters.
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }


}
