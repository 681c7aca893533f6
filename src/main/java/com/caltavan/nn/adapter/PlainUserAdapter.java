/*
 * Same user list as CheckableUserAdapter, but rows are built as UserNoteHolder instead of
 * UserViewHolder2, with the same adapter flags and listeners copied in at creation.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserNoteHolder;
import com.caltavan.nn.ui.base.BaseFragment;

public class PlainUserAdapter extends CheckableUserAdapter {

    public PlainUserAdapter(BaseFragment fragment) {
        super(fragment);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        RecyclerView.ViewHolder viewHolder = null;
        // Switches on the view type; any type other than ITEM_TYPE returns null.
        switch (position) {
            case ITEM_TYPE:
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user, viewGroup, false);
                viewHolder = new UserNoteHolder(getActivity(), view);
                ((UserNoteHolder) viewHolder).setCheckedChangeListener(checkedChangeListener);
                ((UserNoteHolder) viewHolder).setMutualFavoriteEnabled(showAction);
                ((UserNoteHolder) viewHolder).setClickEnabled(showLabel);
                ((UserNoteHolder) viewHolder).setItemClickListener(getItemClickListener());
                ((UserNoteHolder) viewHolder).setEditMode(checkBoxVisible);
                ((UserNoteHolder) viewHolder).setAttentionEnabled(showTag);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The inherited bind acts only on UserViewHolder2 instances, so these rows are bound by it
        // only if UserNoteHolder is one.
        super.onBindViewHolder(viewHolder, position);
    }

}
