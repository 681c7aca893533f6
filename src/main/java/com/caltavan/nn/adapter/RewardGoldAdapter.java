/*
 * Specialises RewardGoldAdapter2 for coins a user can help collect. It builds RewardGoldViewHolder
 * rows and overrides the base holder's text and colour hooks. The holder words each entry as a tip
 * from "@nickname", shows the take_gold amount a helper would earn, and labels the action button
 * "帮收" (help collect).
 */
package com.caltavan.nn.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.entity.RewardGold;
import com.caltavan.nn.entity.User;

public class RewardGoldAdapter extends RewardGoldAdapter2 {


    public RewardGoldAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflateItem(parent);

        RewardGoldViewHolder holder = new RewardGoldViewHolder(itemView, getFragment());

        // The listener is copied when the holder is created, so it must be set on the adapter
        // before rows are made.
        holder.setListener(getItemClickListener());

        return holder;
    }

    static class RewardGoldViewHolder extends RewardViewHolder {

        public RewardGoldViewHolder(View itemView, Fragment fragment) {
            super(itemView, fragment);
        }

        @Override
        protected String buildRewardText(User user) {
            // Example: nickname "abc" gives "@abc 给TA打赏了", roughly "@abc tipped them".
            return String.format("%s 给TA打赏了", "@" + user.getNickname());
        }

        @Override
        protected void applyPositiveColor(TextView textView) {
            // Positive amounts are dark grey and negative ones green.
            textView.setTextColor(Color.parseColor("#333333"));
        }

        @Override
        protected void applyNegativeColor(TextView textView) {
            textView.setTextColor(Color.parseColor("#31df7d"));
        }

        @Override
        protected void bindHelpInfo() {

            friendHelp.setVisibility(View.VISIBLE);
            friendHelp.setText("帮收可得");
            // Without a reward the earnings text keeps its previous value, while the labels are
            // still set.
            if (reward != null) {
                friendObtainGold.setText("+" + reward.getTake_gold());
            }
            okButton.setText("帮收");
        }

        @Override
        protected void setGoldText(TextView gold) {

            // The amount string is shown as given, with no sign prefix added.
            if (reward != null) {

                gold.setText(reward.getGold());
            }

        }

        @Override
        public void bind(RewardGold reward) {
            super.bind(reward);
        }
    }
}
