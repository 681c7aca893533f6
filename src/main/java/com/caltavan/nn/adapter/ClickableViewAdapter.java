/*
 * Wires click, long-click and visibility settings onto child views of each list row, keyed by
 * child view id, and routes row clicks to an AdapterView.OnItemClickListener. The settings sit in
 * three sparse arrays keyed by id. Each getView call gets the row through getViewAt, then
 * bindListeners finds each registered id in that row, applies its setting and tags the row
 * position under R.id.position. With an item listener set, the row gets this adapter as its click
 * listener, and onClick reads the position tag back and forwards it. Settings registered after a
 * row is bound reach that row only when it is bound again.
 */
package com.caltavan.nn.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.BaseActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.base.ListContentFragment;
import com.caltavan.nn.utils.NiuLogger;

/**
 * 封装了View.OnClickListener标准点击事件，点击事件直接回调给ListView.OnItemClickListener
 */
public class ClickableViewAdapter extends BaseListAdapter2 implements View.OnClickListener {

    /**
     * Long-click listeners by child view id; bindListeners applies them first, then click
     * listeners, then visibilities.
     */
    private SparseArray<View.OnLongClickListener> longClickListeners;

    private SparseArray<View.OnClickListener> clickListeners;

    /**
     * Values passed to setVisibility, by child view id; each applies to the matching child of
     * every row, not to one position.
     */
    private SparseArray<Integer> visibilities;

    private AdapterView.OnItemClickListener itemClickListener;

    private final int layoutId;

    /**
     * Set only by the fragment constructor; when the adapter is built from an activity it stays
     * null and dispatchItemClick passes a null ListView.
     */
    private BaseFragment host;

    public ClickableViewAdapter(BaseActivity activity, int simpleListItem) {
        super(activity);
        this.longClickListeners = new SparseArray<>();
        this.clickListeners = new SparseArray<>();
        this.visibilities = new SparseArray<>();
        this.layoutId = simpleListItem;
    }

    public ClickableViewAdapter(BaseFragment fragment, int itemLayoutId) {
        super(fragment);
        this.longClickListeners = new SparseArray<>();
        this.clickListeners = new SparseArray<>();
        this.visibilities = new SparseArray<>();
        this.host = fragment;
        this.layoutId = itemLayoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A subclass that returns true from isInflateSkipped keeps convertView as passed, and a
        // null convertView then gets no listeners bound.
        if (!isInflateSkipped()) {
            convertView = getViewAt(convertView, layoutId, position);
        }
        if (convertView != null) {
            bindListeners(position, convertView, parent);
        }
        return super.getView(position, convertView, parent);
    }

    protected boolean isInflateSkipped() {
        return false;
    }

    /**
     * 绑定事件处理
     */
    protected void bindListeners(int position, View convertView, ViewGroup parent) {
        convertView.setTag(R.id.position, position);
        int index;
        int count = longClickListeners.size();
        View resIdView;
        int resId;
        if (count > 0) {
            for (index = 0; index < count; index++) {
                resId = longClickListeners.keyAt(index);
                resIdView = convertView.findViewById(resId);
                if (resIdView != null) {
                    resIdView.setClickable(true);
                    // The position tag on the child lets one listener shared by all rows tell
                    // which row was clicked, by reading R.id.position from the view it receives.
                    resIdView.setTag(R.id.position, position);
                    resIdView.setOnLongClickListener(longClickListeners.valueAt(index));
                } else {
                    // An id missing from this row is logged and skipped, and binding goes on with
                    // the next id.
                    NiuLogger.wtf("Not found #id# %d", resId);
                }
            }
        }
        count = clickListeners.size();
        if (count > 0) {
            for (index = 0; index < count; index++) {
                resId = clickListeners.keyAt(index);
                resIdView = convertView.findViewById(resId);
                if (resIdView != null) {
                    resIdView.setClickable(true);
                    resIdView.setTag(R.id.position, position);
                    resIdView.setOnClickListener(clickListeners.valueAt(index));
                } else {
                    NiuLogger.wtf("Not found #id# %d", resId);
                }
            }
        }
        count = visibilities.size();
        if (count > 0) {
            for (index = 0; index < count; index++) {
                resId = visibilities.keyAt(index);
                resIdView = convertView.findViewById(resId);
                if (resIdView != null) {
                    resIdView.setVisibility(visibilities.valueAt(index));
                } else {
                    NiuLogger.wtf("Not found #id# %d", resId);
                }
            }
        }

        // The row itself becomes clickable, with this adapter as its listener, only while an item
        // listener is set.
        if (itemClickListener != null) {
            convertView.setClickable(true);
            convertView.setOnClickListener(this);
            convertView.setTag(R.id.position, position);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without an Integer position tag are ignored. The tag goes back to an int through
        // its string form, e.g. Integer 3 becomes "3" and then 3. The id passed on is the clicked
        // view's resource id, not an item id.
        if (v.getTag(R.id.position) instanceof Integer) {
            dispatchItemClick(v, Integer.parseInt(String.valueOf(v.getTag(R.id.position))), v.getId());
        }
    }

    private void dispatchItemClick(View v, int position, long id) {
        if (itemClickListener != null) {
            ListView listView = null;
            // Only a ListContentFragment host supplies a ListView; any other host gives the
            // listener null as its parent.
            if (host instanceof ListContentFragment) {
                listView = ((ListContentFragment) host).getListView();
            }
            itemClickListener.onItemClick(listView, v, position, id);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * A second put for the same id replaces the earlier listener.
     */
    public void putClickListener(int resId, View.OnClickListener clickListener) {
        this.clickListeners.put(resId, clickListener);
    }

    /**
     * Removal only stops later binds from attaching the listener; rows already bound keep it until
     * they are bound again.
     */
    public void removeClickListener(int resId) {
        this.clickListeners.remove(resId);
    }

    public void putLongClickListener(int resId, View.OnLongClickListener longClickListener) {
        this.longClickListeners.put(resId, longClickListener);
    }

    public void putVisibility(int visibleResId, int visibility) {
        this.visibilities.put(visibleResId, visibility);
    }

    public int getLayoutId() {
        return layoutId;
    }
}
