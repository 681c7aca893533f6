package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserManageViewHolder;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;

public class UserEscAdapter extends BaseListAdapter<User>{
    private Fragment fragment;
    private Club club;
    private int type;

    public void removeItem(int index) {
        // Indexes at or past the end are ignored. This does not notify the RecyclerView, so the
        // caller must.
        if(index < getItems().size()) {
            getItems().remove(index);
        }
    }

    public UserEscAdapter(Fragment fragment, int type, Club club) {
        super(fragment);
        this.fragment = fragment;
        this.club = club;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user_esc, parent, false);
        UserManageViewHolder holder = new UserManageViewHolder(view, fragment);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserManageViewHolder) {
            // Reads the list by row position directly, because there is no header offset.
            User user = getItems().get(position);
            ((UserManageViewHolder) holder).bindUser(user, position, getItemClickListener(), type);
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the application-wide context when no fragment was given.
        return fragment != null ? fragment.getContext() :  Niuren.getContext();
    }
}
