/*
 * Lists friends who have pending coin transfers, one row per User with name, avatar, pending count
 * and an optional ID-type badge. removeById and decrementGold change the backing list in place and
 * notify the RecyclerView for the affected row. Whenever the list becomes empty they reset the
 * friend-gold unread count through Niuren.remind. Tapping a row opens UIFriendGoldListFragment for
 * that row's user.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.cashier.UIFriendGoldListFragment;

public class FriendGoldAdapter extends BaseListAdapter<User> {


    public FriendGoldAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = inflateItem(R.layout.item_friend_gold, parent, false);

        FriendGoldViewHolder viewHolder = new FriendGoldViewHolder(inflate, getFragment());

        return viewHolder;

    }

    public void removeById(int userId) {

        // The search stops at the first row with a matching id; an id not in the list changes
        // nothing but still runs the empty check below.
        for (int i = 0, size = getItemCount(); i < size; i++) {

            if (getItem(i).getId() == userId) {

                notifyItemRemoved(i);

                getItems().remove(i);

                break;
            }
        }

        // Resetting the unread count keeps the badge shown elsewhere in step once no friend has
        // pending transfers.
        if (isEmpty()) {
            Niuren.remind.unread_num_friend_gold(0).notifyChanged();
        }

    }
    public void decrementGold(int userId) {

        for (int i = 0, size = getItemCount(); i < size; i++) {

            if (getItem(i).getId() == userId) {

                // Example: a user with goldNum 3 drops to 2 and the row is redrawn, while one with
                // goldNum 1 drops to 0 and the row is removed. Only a result of exactly zero
                // removes the row.
                int goldNum = getItem(i).getGoldNum() - 1;

                getItem(i).setGoldNum(goldNum);

                if (goldNum == 0) {

                    notifyItemRemoved(i);

                    getItems().remove(i);

                    if (isEmpty()) {

                        Niuren.remind.unread_num_friend_gold(0).notifyChanged();
                    }

                } else {

                    notifyItemChanged(i);
                }

                // As in removeById, only the first matching user is changed.
                break;

            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Holders of any other type are left unbound.
        if (holder instanceof FriendGoldViewHolder) {

            ((FriendGoldViewHolder) holder).bindUser(getItem(position));
        }
    }

    public static class FriendGoldViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;

        private TextView name;

        private TextView gold;

        private Fragment fragment;

        /**
         * Set by bindUser and read by the click listener, so a tap before the first bind does
         * nothing.
         */
        private User user;

        private ImageView idTypeIcon;

        public Fragment getFragment() {
            return fragment;
        }

        public FriendGoldViewHolder(View itemView, Fragment fragment) {
            super(itemView);

            this.fragment = fragment;

            name = itemView.findViewById(R.id.user_name);

            icon = itemView.findViewById(R.id.user_icon);

            gold = itemView.findViewById(R.id.gold);

            idTypeIcon = itemView.findViewById(R.id.id_type_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (FriendGoldViewHolder.this.fragment != null && user != null) {

                        UIFriendGoldListFragment.open(FriendGoldViewHolder.this.fragment, user);
                    }
                }
            });

        }

        public void bindUser(User user) {
            // A null user leaves the previous row content and the previous click target in place.
            if (user != null) {

                this.user = user;

                name.setText(user.getNickname());
                Glide.with(getFragment()).load(user.getIcon()).centerCrop().into(icon);

                // The count is followed by a fixed Chinese suffix meaning coin transfers waiting
                // to be collected.
                gold.setText(user.getGoldNum() + "笔牛币待收");

                // The badge is hidden when the URL is null or empty, so a recycled row never keeps
                // another user's badge.
                if (!TextUtils.isEmpty(user.getIdTypeUrl())) {

                    idTypeIcon.setVisibility(View.VISIBLE);

                    Glide.with(getFragment()).load(user.getIdTypeUrl()).centerCrop().into(idTypeIcon);

                } else {

                    idTypeIcon.setVisibility(View.GONE);
                }


            }

        }
    }
}
