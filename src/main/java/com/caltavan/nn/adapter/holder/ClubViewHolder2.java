/*
 * Fills a club list row from a Club: the icon through the base class's placeholder loader, then
 * name, city, score, unread badge and verification marks. initViews overrides the base hook that
 * looks up the child views, and setData fills those views. setData sets each visible state in both
 * directions, so a recycled row shows only the current club, and it ends by handing the club to
 * the base setData.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubFavoriteAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Location;

public class ClubViewHolder2 extends BaseImageViewHolder<Club, ClubFavoriteAdapter> {
    private ImageView iconView;
    private ImageView authView;
    private ImageView authIconView;
    private TextView nameView;
    private TextView addressView;
    private TextView scoreView;
    private View badgeView;

    public ClubViewHolder2(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    @Override
    protected void initViews(View view) {
        iconView = view.findViewById(R.id.icon);
        authView = view.findViewById(R.id.auth);
        nameView = view.findViewById(R.id.name);
        addressView = view.findViewById(R.id.address);
        scoreView = view.findViewById(R.id.score);
        badgeView = view.findViewById(R.id.number);
        // auth_icon2 may be absent from a layout, which is why setData null-checks authIconView
        // and no other view.
        authIconView = view.findViewById(R.id.auth_icon2);
    }

    @Override
    public BaseImageViewHolder setData(Club club) {
        loadPlaceholderImage(iconView, club.getIcon());
        nameView.setText(club.getName());
        // The address falls back to an empty string when the club has no location, which also
        // clears a recycled row's old city.
        String address = "";
        Location location = club.getLocation();
        if (location != null) {
            address = location.getCity();
        }
        addressView.setText(address);
        //设置评分
        try {
            // A score of "87" shows as 87, and "0" shows the no-score text. Text that is not an
            // integer, such as "4.5", or a null makes parseInt throw, and that also shows the
            // no-score text.
            int score = Integer.parseInt(club.getScore());
            scoreView.setText(score == 0 ? "暂无评分" : club.getScore());
        }catch (Exception e){
            scoreView.setText("暂无评分");
        }

        if (club.getUnreadNum() > 0) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        // Only an isAuth value of exactly 1 shows the marks; any other value hides them.
        authView.setVisibility(club.getIsAuth() == 1 ? View.VISIBLE : View.GONE);
        if (authIconView != null) {
            authIconView.setVisibility(club.getIsAuth() == 1 ? View.VISIBLE : View.GONE);
        }


        return super.setData(club);
    }

    @Override
    public void onClick(View v) {

    }
}
