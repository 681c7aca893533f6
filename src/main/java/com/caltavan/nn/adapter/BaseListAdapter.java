/*
 * Holds an in-memory list of items for a RecyclerView and gives subclasses helpers for editing the
 * list, looking up items, reading resources and inflating views. Those helpers all reach the host
 * Activity, whether the adapter was built from an Activity or a Fragment. Subclasses create and
 * bind rows, while getItemCount, getItem and the paging call getItems(offset, limit) all read the
 * same protected items list. None of the add, remove or clear methods notify the RecyclerView, so
 * callers must issue the matching notify call after changing the list. start and stop forward to
 * whatever getPresenter returns, which is nothing unless a subclass overrides it.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.presenter.club.Presenter;

import org.ixrovio.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<T> implements Presenter {
    /**
     * Stored raw and handed to subclasses; this class never calls it, so subclass holders decide
     * when a click is reported.
     */
    protected ItemClickListener itemClickListener;

    @Override
    public List getItems(int offset, int limit) {
        // Delegates to subList, so it returns null, not an empty list, when offset plus limit is
        // zero or less.
        return subList(offset, limit);
    }

    public interface ItemClickListener<H extends RecyclerView.ViewHolder> {
        void onItemClick(H holder, View view, int position, long id);
    }

    private boolean enabled = true;

    private Activity activity;
    private Fragment fragment;
    /**
     * Shared backing list: subclasses read it directly, and getItems() returns this same object,
     * so changes made through it show up in the adapter.
     */
    protected ArrayList<T> items = new ArrayList<T>();

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
    }

    public BaseListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public Activity getActivity() {
        // Each constructor sets only one of the two fields. With a Fragment, the Activity comes
        // from the fragment, which yields null while it is not attached, so the context, inflation
        // and resource helpers below need an attached fragment.
        return activity == null ? fragment.getActivity() : activity;
    }

    /**
     * Returns the stored element equal to the argument rather than the argument itself, so a
     * caller holding an equal copy gets the stored instance. The first match wins, and null comes
     * back for a null argument or when nothing matches.
     */
    public T findItem(T item) {
        T t = null;
        if(item == null){
            return null;
        }
        T cur;

        for(int i = 0; i < items.size(); i++) {
            cur = items.get(i);
            if(cur.equals(item)) {
                t = cur;
                break;
            }
        }

        return t;
    }

    @Override
    public boolean isListEmpty(List<T> items) {
        if(items == null) {
            return true;
        }
        return items.isEmpty();
    }

    /**
     * Defaults to true; this class only stores and returns it, for callers that track paging.
     */
    private boolean hasMore = true;

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public Context getContext() {
        return getActivity();
    }

    public List<T> getItems() {
        return this.items;
    }

    protected View inflateItem(int resId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(getActivity()).inflate(resId, root, attachToRoot);
    }

    protected View inflateItemDetached(int resId) {
        return LayoutInflater.from(getActivity()).inflate(resId, null, false);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItemAt(int index, T item) {
        items.add(index, item);
    }

    public void addItems(List<T> list) {
        if(isListEmpty(list)) {
            return;
        }

        items.addAll(list);
    }

    public void addItemsAt(int index, List<T> list) {
        items.addAll(index, list);
    }

    public int indexOfItem(T item) {
        return items.indexOf(item);
    }

    public T removeItemAt(int index) {
        return items.remove(index);
    }

    public boolean removeItem(Object o) {
        return items.remove(o);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int size() {
        return getItemCount();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end give null instead of throwing, which null-checking callers
        // such as the header lookups rely on.
        return position >= items.size() ? null : items.get(position);
    }

    public T getFirstItem() {
        return isListEmpty(items) ? null : items.get(0);
    }

    // Copies up to length items starting at fromIndex; the end is clamped to the list size.
    public ArrayList<T> subList(int fromIndex, int length) {
        ArrayList<T> sublist = null;
        // Example with five items: subList(3, 10) computes an end of 13, clamps it to 5 and
        // returns items 3 and 4. subList(0, 0) returns null, and a start past the end returns an
        // empty list.
        int toIndex = fromIndex + length;

        if(toIndex <= 0) {
            return sublist;
        }

        if(toIndex > items.size()) {
            toIndex = items.size();
        }

        sublist = new ArrayList<T>();
        for(int i = fromIndex; i < toIndex; i++) {
            sublist.add(items.get(i));
        }

        return sublist;
    }

    public T getLastItem() {
        int size = this.size();
        return size > 0 ? getItem(size - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }

    public boolean isNullItem(Object item) {
        return item == null;
    }

    public String getString(int resId) {
        return getActivity().getString(resId);
    }

    public String[] getStringArray(int resId) {
        return getActivity().getResources().getStringArray(resId);
    }

    public String getFormattedString(int resId, Object... args) {
        return getActivity().getString(resId, args);
    }

    public int getColor(int resId) {
        return getActivity().getResources().getColor(resId);
    }


    public boolean isEnabled(int position) {
        // One flag covers every row; the position argument is ignored.
        return enabled;
    }

    public BaseListAdapter setEnabled(boolean enabled) {
        this.enabled = enabled;
       return this;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    @Override
    public void start() {
        Presenter presenter = getPresenter();
        if(presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void stop() {
        Presenter presenter = getPresenter();
        if(presenter != null) {
            presenter.stop();
        }
    }

    public Presenter getPresenter() {
        return null;
    }

}
