/*
 * Shows view-type-0 rows as SwipeUserHolder rows and leaves every other view type, and all
 * binding, to ClubHeaderAdapter. After the base class binds, each SwipeUserHolder is given this
 * adapter, its position and the club.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.SwipeUserHolder;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.ui.base.BaseFragment;

public class SwipeUserAdapter extends ClubHeaderAdapter {

    public SwipeUserAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user_swipe, parent, false);
            // Swiping is switched off, and the last menu setting applied depends on whether the
            // current user manages the club.
            holder = new SwipeUserHolder(getFragment(), view);
            ((SwipeUserHolder) holder).setMenuEnabled(isMenuEnabled());
            ((SwipeUserHolder) holder).setDeleteEnabled(isDeleteEnabled());
            ((SwipeUserHolder) holder).setSwipeEnabled(false);
            ((SwipeUserHolder) holder).setMenuEnabled(ClubUtils.isClubManager(getClub(), UserSession.getCurrentUser()));

        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first. The fields below are set again on every bind because holders
        // are reused at other positions.
        super.onBindViewHolder(holder, position);

        if (holder instanceof SwipeUserHolder) {
            SwipeUserHolder holder1 = (SwipeUserHolder) holder;
            holder1.adapter2 = this;
            holder1.index = position;
            holder1.club = getClub();
        }

    }
}
