/*
 * Lists club teams for sign-up, showing each team's name with its club's icon, name and auth
 * badge, and opens the club's home page when a row is tapped. onCreateViewHolder inflates the row
 * and wraps it in a TeamSignUpViewHolder; its initViews override looks up the views and registers
 * the holder as the click listener. onBindViewHolder sets the row's top margin, using topMargin
 * only for position 0, and then hands the team to setData. A value passed to setTopMargin shows on
 * the next bind of the first row.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.BaseImageViewHolder;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;

public class TeamSignUpAdapter extends BaseListAdapter<ClubTeam> {

    /**
     * Top margin for the first row only; it is 0 until setTopMargin is called.
     */
    private int topMargin;

    public TeamSignUpAdapter(BaseFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_team_sigin_up, parent, false);
        return new TeamSignUpViewHolder(getFragment(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeamSignUpViewHolder vh = ((TeamSignUpViewHolder) holder);
        // Every row's margin is written, not just the first row's, because a recycled view can
        // carry the first row's margin to another position. For example, with topMargin 40,
        // position 0 gets 40 and every later position gets 0.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if(position == 0){//第一行的顶部间距和其他不同
            p.topMargin = topMargin;
        }else {
            p.topMargin = 0;
        }
        holder.itemView.setLayoutParams(p);

        vh.setData(getItem(position));
    }

    public static class TeamSignUpViewHolder extends BaseImageViewHolder<ClubTeam,TeamSignUpAdapter>{

        private ImageView icon;
        private ImageView authIcon;
        private ImageView auth;
        private TextView name;
        private TextView address;

        /**
         * Team from the latest setData; onClick reads its club.
         */
        private ClubTeam team;

        public TeamSignUpViewHolder(Fragment mFragment, View itemView) {
            super(mFragment, itemView);

        }

        @Override
        public void onClick(View v) {
            Club club = this.team.getClub();
            if (club != null) {
                UIClubHomePageActivity.launchFromFragment(getFragment(), club);
            }
        }

        @Override
        protected void initViews(View view) {
            icon = view.findViewById(R.id.icon);
            auth = view.findViewById(R.id.auth);
            name = view.findViewById(R.id.name);
            address = view.findViewById(R.id.address);
            authIcon = view.findViewById(R.id.auth_icon2);

            view.setClickable(true);
            view.setOnClickListener(this);
        }


        @Override
        public BaseImageViewHolder setData(ClubTeam team) {
            this.team = team;
            Club club = team.getClub();
            // When the team has no club, the icon string and the club name are empty and the team
            // counts as not authenticated.
            String clubIcon = club == null ? "" : club.getIcon();
            loadPlaceholderImage(icon, clubIcon);
            name.setText(team.getName());
            address.setText(club == null ? "" : club.getName());
            // Both badges follow the same flag. authIcon is checked for null because findViewById
            // returns null when the layout has no auth_icon2 view.
            boolean isAuth = club != null && club.getIsAuth() == 1;
            auth.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            if (authIcon != null) {
                authIcon.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            }
            return super.setData(team);
        }
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
