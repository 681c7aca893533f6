/*
 * Shows ClubAuth entries in club item rows and lets callers replace one entry in place, matched by
 * id, when its data changes.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubAuthHolder;
import com.caltavan.nn.entity.ClubAuth;

public class ClubAuthAdapter extends BaseListAdapter<ClubAuth> {

    public ClubAuthAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_club, parent, false);
        return new ClubAuthHolder(view, getFragment());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ClubAuthHolder) {
            ((ClubAuthHolder) holder).bind(getItem(position));
        }
    }

    /**
     * Replaces the first entry whose id equals the given one and refreshes only that row. A null
     * argument, an empty list or no matching id leaves the list untouched.
     */
    public void updateAuth(ClubAuth auth) {
        if (auth == null || isListEmpty(getItems())) {
            return;
        }
        int size = getItems().size();

        for (int i = 0; i < size; i++) {
            if (getItems().get(i).getId() == auth.getId()) {
                getItems().set(i, auth);
                notifyItemChanged(i);
                break;
            }
        }
    }
}
