/*
 * Shows a list of club teams, one row each, inflated from the team item layout and filled by
 * ClubTeamViewHolder, which also receives the adapter's fragment. onBindViewHolder binds only
 * holders of that type, which is the only type this adapter creates.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubTeamViewHolder;
import com.caltavan.nn.entity.ClubTeam;

public class ClubTeamAdapter extends BaseListAdapter<ClubTeam> {

    public ClubTeamAdapter(Fragment fragment){
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClubTeamViewHolder(inflateItem(R.layout.item_club_team, parent, false), getFragment());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ClubTeamViewHolder){
            ((ClubTeamViewHolder) holder).bind(getItem(position));
        }
    }

}
