/*
 * Binds one user row in a club member list: a circle-cropped avatar, name, profile, gold count and
 * an optional user-type badge. It also sets a button whose icon depends on type and whose click
 * reports the user back through the adapter's listener. A row tap normally opens the user's home
 * page, but bindClubUser changes it to open the club user search screen with the given position
 * and club. Both methods set the same root listener, so whichever ran last decides what a row tap
 * does.
 */
package com.caltavan.nn.adapter.holder;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubExpelAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.club.UIClubUserSearchUserFragment2;
import com.caltavan.nn.ui.user.UserHomeFragment2;
import com.caltavan.nn.utils.CommonUtils2;

public class UserSearchViewHolder extends RecyclerView.ViewHolder {

    private Fragment fragment;
    private ImageView iconImage;
    private TextView nameText, profileText, goldText;
    private ImageView expelButton;
    private ImageView userTypeIcon;
    private EditText searchInput;
    private TextView cancelText;
    private ImageView closeIcon;
    private View rootView;


    private Context getContext() {
        return fragment.getContext();
    }

    /**
     * Every lookup gives null when the inflated layout lacks that id.
     */
    public UserSearchViewHolder(View itemView, Fragment f) {
        super(itemView);
        this.fragment = f;
        this.rootView = itemView;
        nameText = itemView.findViewById(R.id.user_name);
        iconImage = itemView.findViewById(R.id.user_icon);
        profileText = itemView.findViewById(R.id.profile);
        goldText = itemView.findViewById(R.id.number_gold);
        expelButton = itemView.findViewById(R.id.expel_user);
        userTypeIcon = itemView.findViewById(R.id.user_type_icon);

        searchInput = itemView.findViewById(R.id.search_input_edit_text);
        cancelText = itemView.findViewById(R.id.cancel);
        closeIcon = itemView.findViewById(R.id.search_close);


    }

    public void bindUser(final User user, final ClubExpelAdapter.OnExpelListener listener, final int position, int type) {
        // A null user returns at once, so the row keeps its previous content and listeners.
        if (user == null) return;

        // The badge shows only when a type icon URL is present; hiding it otherwise stops a
        // recycled row from showing another user's badge.
        if (!TextUtils.isEmpty(user.getIdTypeUrl())) {
            userTypeIcon.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(getContext()).load(user.getIdTypeUrl()).centerCrop().into(userTypeIcon);
        } else {
            userTypeIcon.setVisibility(View.GONE);
        }
        nameText.setText(user.getNickname());
        com.bumptech.glide.Glide.with(fragment).load(user.getIcon()).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new org.ixrovio.transform.CropCircleTransformation(getContext())}).into(iconImage);
        String gold = CommonUtils2.formatCompactNumber(user.getGold());
        profileText.setText(user.getProfile());
        goldText.setText("牛币：" + gold);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomeFragment2.openUserMessage(fragment, user);
            }
        });

        // type 3 shows the eliminate icon and any other value shows the relieve-prohibit icon, but
        // the click does the same thing in both cases.
        if (type == 3) {
            expelButton.setImageResource(R.drawable.eliminate_icon);
        } else {
            expelButton.setImageResource(R.drawable.relieve_prohibit);
        }

        expelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position passed in at bind time, not one looked up when the
                    // click happens.
                    listener.onExpel(user, position);
                }
            }
        });
    }

    /**
     * Replaces only the row's tap action; the text and images keep whatever an earlier bindUser
     * set.
     */
    public void bindClubUser(final int position, final Club club) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIClubUserSearchUserFragment2.start(fragment, position, club);
            }
        });
    }

}
