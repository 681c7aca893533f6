/*
 * Row of a member management list showing nickname, circle-cropped avatar, profile, gold, post
 * count and favorite count, plus an action icon. bindUser sets new click listeners on each call.
 * The row opens the user's page through UserHomeFragment2, and the icon notifies the listener
 * passed in. Type 3 shows the eliminate icon and every other type shows the relieve-prohibit icon.
 */
package com.caltavan.nn.adapter.holder;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.user.UserHomeFragment2;
import com.caltavan.nn.utils.CommonUtils2;

public class UserManageViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private ImageView iconView;
    private TextView profileView;
    private TextView goldView;
    private TextView postNumView;
    private TextView userNumView;
    private ImageView expelView;
    private Fragment fragment;
    private View rootView;

    public UserManageViewHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        rootView = itemView;
        nameView = itemView.findViewById(R.id.user_name);
        iconView = itemView.findViewById(R.id.user_icon);
        profileView = itemView.findViewById(R.id.profile);
        goldView = itemView.findViewById(R.id.number_gold);
        postNumView = itemView.findViewById(R.id.number_post);
        userNumView = itemView.findViewById(R.id.number_user);
        expelView = itemView.findViewById(R.id.expel_user);
    }

    public void bindUser(User user, int position, final BaseListAdapter.ItemClickListener listener,int type) {
        // A null user leaves the previous content and the previous click listeners in place.
        if (user != null) {
            nameView.setText(user.getNickname());
            Glide.with(fragment).load(user.getIcon()).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new org.ixrovio.transform.CropCircleTransformation(getContext())}).into(iconView);
            postNumView.setText(String.valueOf(user.getPostNum()));
            userNumView.setText(String.valueOf(user.getFavoriteNum()));
            String goldNum = CommonUtils2.formatCompactNumber(user.getGold());
            profileView.setText(user.getProfile());
            goldView.setText(goldNum);
            if (type == 3) {
                expelView.setImageResource(R.drawable.eliminate_icon);
            } else {
                expelView.setImageResource(R.drawable.relieve_prohibit);
            }
            // The listener is replaced on every bind, so it always opens the user bound last.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserHomeFragment2.openUserMessage(fragment, user);
                }
            });
            expelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes null for the holder and the view and uses the position as the id
                        // too, so the receiver can rely only on the position.
                        listener.onItemClick(null, null, position, position);
                    }
                }
            });
        }
    }

    public Context getContext() {
        return fragment.getContext();
    }
}
