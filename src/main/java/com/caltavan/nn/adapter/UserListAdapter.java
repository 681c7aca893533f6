/*
 * Lists users in UserJoinViewHolder rows and keeps the session's current user in the list.
 * updateCurrentUser replaces the entry with the same id, or puts the user first when none matches,
 * then refreshes every row. indexOfCurrentUser finds that entry by comparing ids with the session
 * user.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserJoinViewHolder;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;

public class UserListAdapter extends BaseListAdapter<User> {
    /**
     * Kept here as well so each created holder gets the fragment.
     */
    private Fragment fragment;
    public UserListAdapter(Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    public void updateCurrentUser(User user) {
        int index = indexOfCurrentUser();
        if (index == -1) {
            // A user not yet listed is inserted at position 0, ahead of everyone else.
            getItems().add(0, user);
        }
        else {
            getItems().set(index, user);
        }
        notifyDataSetChanged();
    }

    public int indexOfCurrentUser() {
        User currentUser = UserSession.getCurrentUser();
        // Linear search by id; returns -1 when no item has the session user's id.
        for (int i = 0; i < getItems().size(); i++) {
            User user = getItems().get(i);
            if (user.getId() == currentUser.getId()) {
                return getItems().indexOf(user);
            }
        }

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_commodity_user,parent, false);
        return new UserJoinViewHolder(view, fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserJoinViewHolder) {
            ((UserJoinViewHolder) holder).bind(this.getItem(position));
        }
    }
}
