/*
 * Adapter for a user selection list. It inflates item_user_choice2 rows, creates a
 * UserChoiceViewHolder with the adapter's activity and passes on the adapter's item-click
 * listener. Each position's user is then bound through bindUser.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;

public class UserChoiceAdapter extends BaseListAdapter<User> {

    public UserChoiceAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_choice2, parent, false);
        UserChoiceViewHolder vh = new UserChoiceViewHolder(getActivity(), itemView);
        vh.setListener(getItemClickListener());
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof UserChoiceViewHolder) {
            ((UserChoiceViewHolder) holder).bindUser(getItem(position), position);
        }
    }
}
