// Stand-in for zhy FlowLayout (flowlayout-lib): supplies the tag views of a flow layout and the preselected positions.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the tag data and the preselected positions, and calls the one registered listener whenever
 * either is replaced. The List constructor keeps the caller's list itself, so addItems clears and
 * refills that same list.
 */
public abstract class TagAdapter<T> {
    public interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> tagDatas;
    private OnDataChangedListener onDataChangedListener;
    private final HashSet<Integer> checkedPosList = new HashSet<>();

    public TagAdapter(List<T> datas) {
        this.tagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(T[] datas) {
        this(new ArrayList<>(Arrays.asList(datas)));
    }

    public TagAdapter() {
        this(new ArrayList<T>());
    }

    /** Replaces the shown data and redraws the tags. */
    public void addItems(List<T> datas) {
        tagDatas.clear();
        if (datas != null) {
            tagDatas.addAll(datas);
        }
        notifyDataChanged();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public int getCount() {
        return tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int position : positions) {
            set.add(position);
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> positions) {
        checkedPosList.clear();
        if (positions != null) {
            checkedPosList.addAll(positions);
        }
        notifyDataChanged();
    }

    public HashSet<Integer> getPreCheckedList() {
        return checkedPosList;
    }
}
