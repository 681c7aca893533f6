/*
 * Shows a list of clubs as one RecyclerView row. The adapter always reports a single item, and
 * that row's holder inflates one child view per club, up to ten, into a LinearLayout. Tapping a
 * child opens that club's home page. The arrow and the "all clubs" text open FavoriteClubFragment
 * for a result. indexOfClub searches the same item list that the row is built from.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.club.favorite.FavoriteClubFragment;
import com.caltavan.nn.utils.DensityUtils;
import org.ixrovio.transform.RoundedCornersTransformation;

import java.util.List;

public class ClubListAdapter extends BaseListAdapter<Club> {
    /**
     * Linear search over the adapter's items by club id; returns the position of the first match,
     * or -1 when nothing matches or the list is empty.
     */
    public int indexOfClub(int id) {
        int size = getItems().size();
        for (int i = 0; i < size; i++) {
            Club club = getItems().get(i);
            if (club.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holder for the single row; it keeps the fragment so it can inflate children, load images
     * through Glide and launch screens.
     */
    public static class ClubRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private Fragment fragment;
        private LinearLayout clubsLayout;
        /**
         * Reassigned for each club in bindClubs, so after a bind it holds the transformation made
         * for the last club.
         */
        private RoundedCornersTransformation iconTarget;

        public ClubRowHolder(View itemView, Fragment fragment) {
            super(itemView);
            this.fragment = fragment;
            clubsLayout = itemView.findViewById(R.id.clubs_layout);
            // The arrow and the "all clubs" text share this holder's onClick, so both open the
            // same screen.
            itemView.findViewById(R.id.arrow).setOnClickListener(this);
            itemView.findViewById(R.id.all_clubs_tv).setOnClickListener(this);
        }

        /**
         * Rebuilds every child on each bind. A null list leaves the earlier children in place,
         * while an empty list clears them. For example, a list of 15 clubs shows only the first
         * 10.
         */
        public void bindClubs(List<Club> clubs) {
            if (clubs != null) {
                if (clubs.size() > 10) {
                    // subList gives a view of the first ten entries of the caller's list; nothing
                    // is written through it here.
                    clubs = clubs.subList(0, 10);
                }

                // Removes children from an earlier bind so a rebound row does not pile up
                // duplicate club views.
                clubsLayout.removeAllViews();
                for (final Club club : clubs) {
                    // Inflated with attachToRoot false so the view gets layout params from
                    // clubsLayout but is only added at the end of the loop.
                    View view = fragment.getLayoutInflater().inflate(R.layout.item_dt_club, clubsLayout, false);
                    // club is final, so each anonymous listener captures the club of its own
                    // iteration.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIClubHomePageActivity.launchFromFragment(fragment, club);
                        }
                    });
                    ImageView iconView = view.findViewById(R.id.club_icon);
                    String icon = club.getIcon();
                    // Corner radius of 5dp, converted to pixels for the screen density.
                    iconTarget = new RoundedCornersTransformation(fragment.getContext(), icon, DensityUtils.dpToPx(fragment.getContext(),5));
                    Glide.with(fragment).load(icon).bitmapTransform(iconTarget).dontAnimate().placeholder(R.color.background).centerCrop().into(iconView);
                    TextView nameView = view.findViewById(R.id.club_name);
                    int unReadNum = club.getUnreadNum();
                    View unReadPointView = view.findViewById(R.id.un_read_point);
                    // The unread dot shows only for a positive count; zero or a negative value
                    // hides it and drops its space (GONE).
                    unReadPointView.setVisibility(unReadNum > 0 ? View.VISIBLE : View.GONE);
                    nameView.setText(club.getName());

                    ImageView authIcon = view.findViewById(R.id.authIcon);
                    // The auth badge shows only when getIsAuth is exactly 1; otherwise it is
                    // INVISIBLE, which keeps the space it takes in the layout.
                    if(club.getIsAuth() == 1){
                        authIcon.setVisibility(View.VISIBLE);

                        Glide.with(fragment.getContext()).load(club.getIdTypeUrl()).centerCrop().into(authIcon);

                    }else {
                        authIcon.setVisibility(View.INVISIBLE);
                    }

                    clubsLayout.addView(view);
                }
            }
        }

        @Override
        public void onClick(View v) {
            DelegateFragmentActivity.startFragmentForResult(fragment, FavoriteClubFragment.class);
        }
    }

    public ClubListAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_dt_clubs, parent, false);
        return new ClubRowHolder(view, getFragment());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The whole items list, not a single item, goes to the one row holder.
        if (holder instanceof ClubRowHolder) {
            ((ClubRowHolder) holder).bindClubs(items);
        }
    }
    @Override
    public int getItemCount() {
        return 1;
    }
}
