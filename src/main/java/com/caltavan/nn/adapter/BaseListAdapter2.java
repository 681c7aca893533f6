/*
 * Base for ListView-style adapters that keep an untyped list of items and a host Activity or
 * Fragment. Subclasses change the list through the add and remove methods, inflate rows against
 * the host and build each row in getView. An optional OnGetViewListener is told about every
 * getView request before the subclass handles it. A row position can be recovered from any child
 * view by walking up to an ancestor tagged with R.id.position, which getItemForView uses to map a
 * clicked view back to its item.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavan.nn.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter2 extends BaseAdapter {

    private Fragment fragment;
    private Activity activity;
    private boolean enabled = true;
    /**
     * Backing list for getCount and getItem; getItems returns this same list, so changes made
     * through it are seen by the adapter.
     */
    private List<Object> items;

    public BaseListAdapter2(Activity activity) {
        this.items = new ArrayList<>();
        this.activity = activity;
    }

    public BaseListAdapter2(Fragment fragment) {
        this.items = new ArrayList<>();
        this.fragment = fragment;
        // Captures the fragment's activity at construction; if the fragment is not attached yet
        // this is null, and getActivity then asks the fragment on each call.
        this.activity = fragment.getActivity();
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Activity getActivity() {
        // Prefers the activity captured at construction and falls back to the fragment's current
        // one.
        return activity == null ? fragment.getActivity() : activity;
    }

    public Context getContext() {
        // With a fragment set, always asks it for its current activity; otherwise returns the
        // stored activity.
        return fragment == null ? activity : fragment.getActivity();
    }

    public List<Object> getItems() {
        return items;
    }

    protected View inflateView(int itemLayout, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(getActivity()).inflate(itemLayout, parent, attach);
    }


    protected View inflateLayout(int itemLayout) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, so layout params on the root of the XML are not applied.
        return inflater.inflate(itemLayout, null);
    }


    public void addItem(Object item) {
        items.add(item);
    }

    public void addItemAt(int index, Object item) {
        items.add(index, item);
    }

    public void addItems(List<Object> items) {
        // Null or empty input is ignored here.
        if (!isNullOrEmpty(items)) {
            this.items.addAll(items);
        }
    }

    public void addItemsAt(int index, List<Object> item) {
        // The list must be non-null and the index within 0..size, or ArrayList.addAll throws.
        items.addAll(index, item);
    }

    public Object removeItemAt(int index) {
        return items.remove(index);
    }

    public boolean removeItem(Object item) {
        // Removes the first element equal to item by equals and reports whether one was found.
        return items.remove(item);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public Object getLastItem() {
        int count = getCount();
        // Returns null on an empty list instead of throwing.
        return count > 0 ? getItem(count - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when items before it are inserted or
        // removed.
        return position;
    }

    public boolean isNull(Object object) {
        return null == object;
    }

    public boolean isNullOrEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    public View getViewAt(View convertView, int layout, int position) {
        return resolveView(convertView, layout, getItem(position));
    }

    public View resolveView(View convertView, int layout, Object object) {
        View view = null;
        // A recycled view is returned as it is; only when none is given is the layout inflated,
        // without a parent.
        if (isNull(convertView)) {
            view = LayoutInflater.from(getContext()).inflate(layout, null);
        } else {
            view = convertView;
        }
        return view;
    }

    public String getString(int arg) {
        // These resource helpers use the activity captured at construction directly, without the
        // fragment fallback that getActivity applies.
        return activity.getString(arg);
    }

    public String[] getStringArray(int arg) {
        return activity.getResources().getStringArray(arg);
    }

    public String formatString(int id, Object... args) {
        return activity.getString(id, args);
    }

    public int getColor(int id) {
        return activity.getResources().getColor(id);
    }

    @Override
    public boolean isEnabled(int position) {
        // One flag for every row: when false, no position is enabled.
        return enabled;
    }

    public BaseListAdapter2 setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        dispatchGetView(position, convertView, parent);
        // convertView is returned unchanged after the listener runs, and the listener's return
        // value is discarded, so subclasses must build the row themselves.
        return convertView;
    }

    public int getPosition(View convertView) {
        int position = -1;
        if (null != convertView) {
            // A view carrying an Integer under R.id.position gives the position directly;
            // otherwise the search moves to the parent, ending with -1 once a null view is
            // reached.
            Object tag = convertView.getTag(R.id.position);
            if (tag instanceof Integer) {
                position = Integer.parseInt(String.valueOf(tag));
            } else {
                position = getPosition((View) convertView.getParent());
            }
        }
        return position;
    }

    public Object getItemForView(View view) {
        int position = getPosition(view);
        Object item = null;
        // -1 from getPosition yields null rather than an index error.
        if (position >= 0) {
            item = getItem(position);
        }
        return item;
    }

    public static void setVisibilityFromText(String text, View convertView, int id) {
        View view = convertView.findViewById(id);
        // The literal text "null" in any letter case counts as empty, so a value stringified from
        // null also hides the view.
        if (TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void dispatchGetView(int position, View view, ViewGroup parent) {
        // Nothing happens when no listener is set.
        if (null != listener) {
            listener.onGetView(position, view, parent);
        }
    }

    private OnGetViewListener listener;

    public BaseListAdapter2 setListener(OnGetViewListener listener) {
        this.listener = listener;
        return this;
    }

    public static interface OnGetViewListener {
        public View onGetView(int position, View view, ViewGroup parent);
    }
}
