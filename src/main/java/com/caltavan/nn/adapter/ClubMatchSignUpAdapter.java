/*
 * Lists clubs signed up for a match, each row showing a rounded club icon and the club name, and
 * opens the club's home page on tap. It inherits from ClubAdapter2 but replaces both holder
 * creation and binding with its own layout and SignUpViewHolder. From the parent it keeps only the
 * first-row top margin behaviour.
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
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Constants;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.utils.ImageLoader;

public class ClubMatchSignUpAdapter extends ClubAdapter2 {

    /**
     * Kept in this class rather than the parent, and the overridden setter writes here, so this is
     * the value onBindViewHolder reads.
     */
    private int firstItemTopMargin;

    public ClubMatchSignUpAdapter(BaseFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_club_match_sigin_up,parent,false);
        return new SignUpViewHolder(getFragment(),itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SignUpViewHolder viewHolder = (SignUpViewHolder) holder;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Other rows are reset to 0 because recycled views may keep row 0's margin.
        if (position == 0) {
            params.topMargin = firstItemTopMargin;
        } else {
            params.topMargin = 0;
        }
        holder.itemView.setLayoutParams(params);

        viewHolder.bind(getItem(position));
    }


    @Override
    public void setFirstItemTopMargin(int firstItemTopMargin) {
        this.firstItemTopMargin = firstItemTopMargin;
    }

    /**
     * The holder keeps the last bound club so that its click handler can open that club's page.
     */
    static public class SignUpViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;
        public TextView nameView;
        private Club club;
        private Fragment fragment;

        public SignUpViewHolder(Fragment fragment, View itemView) {
            super(itemView);

            this.fragment = fragment;

            imageView = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);

            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the club from the latest bind; before any bind it is null.
                    UIClubHomePageActivity.launchFromFragment(getFragment(), club);
                }
            });
        }


        public Fragment getFragment() {
            return fragment;
        }

        public void bind(Club club){
            this.club = club;
            // The icon and the name both come from the club instance stored just above.
            ImageLoader.loadRoundedImage(getFragment(), imageView, club.getIcon(), Constants.ROUND_CORNER_RADIUS_DEFAULT);
            nameView.setText(club.getName());
        }
    }

}
