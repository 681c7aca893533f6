/*
 * Shows users with a single row layout, each as a UserViewHolder wired to the inherited item click
 * listener. The editable flag is passed to the holder on every bind, so a change reaches rows as
 * they are next bound.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserViewHolder;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;

public class UserChoiceAdapter extends BaseListAdapter<User> {


    private boolean editable;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public UserChoiceAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user_choice2, viewGroup, false);
        UserViewHolder userViewHolder = new UserViewHolder(getActivity(), view);
        // The listener is read once at creation, so set it on the adapter before rows are built.
        userViewHolder.setItemClickListener(getItemClickListener());
        return userViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) viewHolder;
            userViewHolder.position = position;
            userViewHolder.bindUser(getItem(position), editable);
        }
    }

}
