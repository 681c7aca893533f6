/*
 * Shows a single row featuring the first two Stake entries of the whole list, or no row when the
 * list is empty. The adapter hands its entire item list to StakeViewHolder.bind, which fills two
 * side-by-side slots and keeps the list so that clicks on either slot can open StakeDetailFragment
 * for the matching stake. Entries past the second are never shown.
 */
package com.caltavan.nn.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.Stake;
import com.caltavan.nn.ui.shop.StakeDetailFragment;
import com.caltavan.nn.utils.CommonUtils2;

import java.util.Collection;
import java.util.List;

public class StakeAdapter extends BaseListAdapter<Stake> {

    public StakeAdapter(Fragment fragment) {
        super(fragment);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflatemItem = inflateItem(R.layout.item_shop_main_stake, parent, false);
        return new StakeViewHolder(inflatemItem, getFragment());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is ignored because the one row always shows the list from its start.
        if (holder instanceof StakeViewHolder) {
            ((StakeViewHolder) holder).bind(getItems());
        }
    }

    @Override
    public int getItemCount() {
        //没有数据时不显示该条目
        return getItems().size() > 0 ? 1 : 0;
    }

    /**
     * Static, so it takes the fragment as a constructor argument for loading images and launching
     * the detail screen.
     */
    public static class StakeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView stakeImage1,stakeImage2;
        private TextView stakeTitle1,stakeTitle2;
        private TextView stakeGold1,stakeGold2;
        private LinearLayout stakeLayout1,stakeLayout2;
        private Fragment fragment;
        /**
         * Set only by bind when the list is non-empty; until then it is null and onClick does
         * nothing.
         */
        private List<Stake> stakes;

        public StakeViewHolder(View itemView, Fragment fragment) {
            super(itemView);
            this.fragment = fragment;
            stakeLayout1 = itemView.findViewById(R.id.stake1);
            stakeLayout2 = itemView.findViewById(R.id.stake2);
            stakeLayout1.setOnClickListener(this);
            stakeLayout2.setOnClickListener(this);
            stakeImage1 = itemView.findViewById(R.id.stakeImage1);
            stakeImage2 = itemView.findViewById(R.id.stakeImage2);
            stakeTitle1 = itemView.findViewById(R.id.stakeTitle1);
            stakeTitle2 = itemView.findViewById(R.id.stakeTitle2);
            stakeGold1 = itemView.findViewById(R.id.stakeGold1);
            stakeGold2 = itemView.findViewById(R.id.stakeGold2);
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void bind(List<Stake> stakes) {
            // A null or empty list hides both slots and leaves stakes unchanged.
            if(isEmpty(stakes)) {
                stakeLayout1.setVisibility(View.GONE);
                stakeLayout2.setVisibility(View.GONE);
            }else{
                this.stakes = stakes ;
                Stake stake1 = stakes.get(0);
                Glide.with(getFragment()).load(stake1.getImage()).placeholder(R.color.color_image_placeholder).centerCrop().into(stakeImage1);
                stakeTitle1.setText(stake1.getTitle());
                stakeGold1.setText("牛币池 "+ CommonUtils2.insertSeparator(stake1.getGold_pool(), ",", 3));
                // A one-stake list hides the second slot; with two or more, slot two is made
                // visible again, which matters because a reused holder may have hidden it before.
                if(stakes.size()>1) {
                    stakeLayout2.setVisibility(View.VISIBLE);
                    Stake stake2 = stakes.get(1);
                    Glide.with(getFragment()).load(stake2.getImage()).centerCrop().into(stakeImage2);
                    stakeTitle2.setText(stake2.getTitle());
                    stakeGold2.setText("牛币池 "+CommonUtils2.insertSeparator(stake2.getGold_pool(), ",", 3));
                }else {
                    stakeLayout2.setVisibility(View.GONE);
                }
            }

        }
        /**
         * Treats null and a zero-size collection alike, so callers need no separate null check.
         */
        public boolean isEmpty(Collection<?> collection) {
            return collection == null || collection.size() == 0;
        }
        @Override
        public void onClick(View v) {
            // A click before any non-empty bind, or with an empty list, ends here without effect.
            if(!isEmpty(stakes)) {
                switch (v.getId()) {
                    case R.id.stake1:
                        if(!isEmpty(stakes)) {
                            Stake stake = stakes.get(0);
                            StakeDetailFragment.launchFromFragment(getFragment(), stake);
                        }
                        break;
                    case R.id.stake2:
                        if(!isEmpty(stakes)) {
                            // Guards the second slot against a one-item list, where stakes.get(1)
                            // would throw IndexOutOfBoundsException.
                            if(stakes.size()>1) {
                                Stake stake = stakes.get(1);
                                StakeDetailFragment.launchFromFragment(getFragment(), stake);
                            }
                        }

                        break;
                }
            }

        }
    }
}
