/*
 * Abstract RecyclerView adapter base that offers a null-safe emptiness check and item accessors,
 * which return null unless a subclass overrides them.
 */
package org.ixrovio.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean isListEmpty(List<T> list) {
        return list == null ? true : list.isEmpty();
    }

    public List<T> getItems(int offset, int index) {
        return null;
    }

    public T getItem(int position) {
        return null;
    }
}
