/*
 * Selectable user list whose ordinary rows are BlacklistUserHolder instances holding a reference
 * back to this adapter, while header rows still come from the parent.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.BlacklistUserHolder;
import com.caltavan.nn.ui.base.BaseFragment;

public class UserEditAdapter extends SelectableUserAdapter {

    public UserEditAdapter(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Starts the list out of edit mode, with no check boxes.
     */
    public void init() {
        setEditModeAndCheckBox(false, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 0 covers every non-header row, since the parent returns 2 only for the header.
        switch (position) {
            case 0:
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user, viewGroup, false);
                viewHolder = new BlacklistUserHolder(getFragment(), view);
                ((BlacklistUserHolder)viewHolder).setAdapter(this);
                break;
            default:
                viewHolder = super.onCreateViewHolder(viewGroup, position);
                break;
        }
        return viewHolder;
    }
}
