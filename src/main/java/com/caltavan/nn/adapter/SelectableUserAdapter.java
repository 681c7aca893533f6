/*
 * Extends the checkable user list with an optional header row and an edit mode. The header is a
 * placeholder User inserted at index 0 while hasHeader is set, drawn with a supplied or inflated
 * view, and inserts through addItemsAt are shifted past it. Every User added gets the adapter's
 * current edit flag, and setEditMode restamps all items and clears their checks. getCheckedUsers
 * returns only rows that are both in edit mode and checked.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.EmptyViewHolder;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectableUserAdapter extends CheckableUserAdapter {

    /**
     * Copied onto each User as it is added; users added later take the value current at that time.
     */
    private boolean editMode = false;
    private boolean hasHeader;

    private View.OnClickListener headerClickListener;


    /**
     * Check-box visibility passed to row holders, separate from the edit flag stored on users.
     */
    private boolean rowCheckBoxVisible;
    /**
     * Distinct from ITEM_TYPE (0), so the header gets its own holder.
     */
    private static final int ITEM_TYPE_HEADER = 2;
    /**
     * Optional header view from the caller; when null, a search-row layout is inflated for each
     * header holder.
     */
    private View headerView;

    public SelectableUserAdapter(BaseFragment fragment) {
        super(fragment);
    }

    public SelectableUserAdapter(BaseFragment fragment, View view) {
        super(fragment);
        headerView = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (position) {
            case ITEM_TYPE_HEADER:
                View view = headerView;
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_user_search, viewGroup, false);
                }
                // The click listener is attached only if it was set before the header holder is
                // created.
                if (null != headerClickListener) {
                    view.setClickable(true);
                    view.setOnClickListener(headerClickListener);
                }
                viewHolder = new EmptyViewHolder(view);
                break;
            default:
                viewHolder = super.onCreateViewHolder(viewGroup, position);
                if (viewHolder instanceof UserViewHolder2) {
                    ((UserViewHolder2) viewHolder).setEditMode(rowCheckBoxVisible);
                }
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This is applied again at bind because setRowCheckBoxVisible does not notify and holders
        // may be older than the flag.
        if (viewHolder instanceof UserViewHolder2) {
            ((UserViewHolder2) viewHolder).setEditMode(rowCheckBoxVisible);
        }
        super.onBindViewHolder(viewHolder, position);
    }

    public void setItemClickListener(View.OnClickListener onClickListener) {
        headerClickListener = onClickListener;
    }

    public View.OnClickListener getHeaderClickListener() {
        return headerClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The header type needs both position 0 and hasHeader, so without a header the first user
        // is an ordinary row.
        return position == 0 && hasHeader ? ITEM_TYPE_HEADER : super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void addItem(User object) {
        super.addItem(object);
        // Each add path stamps the current edit mode on what it adds.
        object.setEdit(editMode);
    }

    @Override
    public void addItemAt(int index, User object) {
        // Unlike addItemsAt, the index is not shifted for the header; addHeader depends on this to
        // put its placeholder at 0.
        super.addItemAt(index, object);
        object.setEdit(editMode);
    }

    @Override
    public void addItems(List<User> objectList) {
        super.addItems(objectList);
        for (User user : objectList) {
            user.setEdit(editMode);
        }
    }

    @Override
    public void addItemsAt(int index, List<User> objectList) {
        // With a header, caller indexes count users only, so index 0 becomes 1, after the
        // placeholder.
        if (hasHeader) {

            super.addItemsAt(index + 1, objectList);
        } else {
            super.addItemsAt(index, objectList);
        }

        for (User user : objectList) {
            user.setEdit(editMode);
        }
    }

    public void addHeader() {
        if (!hasHeader) {
            // Set before the insert; the placeholder User gets the edit flag like any other item.
            hasHeader = true;
            addItemAt(0, new User());
            notifyItemInserted(0);
        }
    }

    public boolean hasHeader() {
        return hasHeader;
    }

    public void removeHeader() {
        if (hasHeader) {
            hasHeader = false;
            // Assumes the placeholder is still at index 0.
            removeItemAt(0);
            notifyItemRemoved(0);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (User user : getItems()) {
            user.setEdit(editMode);
        }
        // Clearing checks also notifies the whole list, so this call refreshes every row.
        uncheckAll();
    }

    public void setEditModeAndCheckBox(boolean editMode, boolean visible) {
        setEditMode(editMode);
        rowCheckBoxVisible = visible;
    }

    public void setRowCheckBoxVisible(boolean visible) {
        this.rowCheckBoxVisible = visible;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Checks every item, the header placeholder included; getCheckedUsers filters by id and edit
     * flag.
     */
    public void checkAll() {
        for (User user : getItems()) {
            user.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        for (User user : getItems()) {
            user.setChecked(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<User> getCheckedUsers() {
        List<User> checkedUsers = new ArrayList<>();
        for (User user : getItems()) {
            // Rows with a non-positive id are skipped before the edit and checked tests.
            if (user.getId() <= 0) {
                continue;
            }
            if (user.isEdit() && user.isChecked()) {
                checkedUsers.add(user);
            }
        }
        return checkedUsers;
    }

}
