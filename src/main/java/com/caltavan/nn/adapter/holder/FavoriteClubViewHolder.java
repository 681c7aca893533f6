/*
 * Extends the club row with an unread-count badge: initViews also looks up the badge view, and
 * bindClub fills it after the parent's binding has run.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;

public class FavoriteClubViewHolder extends ClubViewHolder {

    protected TextView favoriteNumView;

    public FavoriteClubViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    public FavoriteClubViewHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    @Override
    protected void initViews(View itemView) {
        super.initViews(itemView);
        favoriteNumView = itemView.findViewById(R.id.favorite_num);
    }

    @Override
    public void bindClub(Club club) {
        super.bindClub(club);
        int num = club.getUnreadNum();
        // The badge is visible only for a positive unread count; zero or a negative count hides it
        // rather than showing a number.
        if (num > 0) {
            favoriteNumView.setVisibility(View.VISIBLE);
            favoriteNumView.setText(String.valueOf(num));
        }else {
            favoriteNumView.setVisibility(View.GONE);
        }
    }
}
