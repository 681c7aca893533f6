/*
 * Lists ranked users for a reward board, giving the top three positions one layout and the rest
 * another. It passes the current reward type to every row when binding.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserRankHolder;
import com.caltavan.nn.entity.User;

public class UserRewardAdapter extends BaseListAdapter<User> {
    private int secondaryType = 1;
    private int primaryType = 0;

    /**
     * Zero unless it is given to the constructor or to setRewardType.
     */
    private int rewardType;

    private Activity activity;


    public UserRewardAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public UserRewardAdapter(Activity activity, int rewardType) {
        super(activity);
        this.activity = activity;
        this.rewardType = rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;

        // Rebinds every row so the new type shows without reloading the data.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts use UserRankHolder, and the view type is passed along so the holder knows
        // which layout it received.
        return (viewType == primaryType) ? new UserRankHolder(inflateItem(R.layout.item_reward_list, parent, false), viewType, activity):
                new UserRankHolder(inflateItem(R.layout.item_reward_list2, parent, false), viewType, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserRankHolder) {
            ((UserRankHolder)holder).bind(getItem(position), getItemViewType(position), position, rewardType);
        }
    }

    // The first three positions use the primary layout.
    @Override
    public int getItemViewType(int position) {
        return (position > 2) ? secondaryType : primaryType;
    }


}
