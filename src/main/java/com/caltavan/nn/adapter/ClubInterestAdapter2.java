/*
 * Lists clubs with a follow button and can put a "create a club" row before them. Because the
 * create row is one extra row ahead of the clubs, getItemCount, onBindViewHolder and updateClub
 * shift between list index and adapter position by one when showInterestCreate is set.
 * InterestHolder renders one club and opens its home page on click. Its follow button sends the
 * request through a ClubPresenter. On success it marks the club followed and posts a
 * ClubStateHolder event on the EventBus, so listeners can refresh, for example through updateClub.
 */
package com.caltavan.nn.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.ui.club.CreateClubFragment3;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.event.ClubStateHolder;

public class ClubInterestAdapter2 extends BaseListAdapter<Club> {

    /**
     * When set, a "create a club" row comes first and the clubs follow it.
     */
    public boolean showInterestCreate;

    /**
     * Clubs use view type 0, so any other value marks the create row.
     */
    private static final int TYPE_CREATE = 1;

    public ClubInterestAdapter2(Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (showInterestCreate ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the create row; with showInterestCreate off, every row is a club.
        return showInterestCreate && position == 0 ? TYPE_CREATE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CREATE) {
            TextView createView = new TextView(parent.getContext());
            // 16dp converted to pixels: at density 2.0 this is 32px on each side.
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            createView.setPadding(padding, padding, padding, padding);
            createView.setText("+ 创建CLUB");
            createView.setTextColor(Color.parseColor("#4ed5c7"));
            createView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the club creation screen with a blank Club.
                    CreateClubFragment3.start(getFragment(), new Club());
                }
            });
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the plain
            // text view.
            return new RecyclerView.ViewHolder(createView) {
            };
        }
        View view = inflateItemDetached(R.layout.item_wonderfull_interest);
        return new InterestHolder(view, getFragment());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The create row has nothing to bind. With the create row shown, position 3 maps to club
        // index 2.
        if (holder instanceof InterestHolder) {
            ((InterestHolder) holder).bind(getItem(showInterestCreate ? position - 1 : position));
        }
    }

    public void updateClub(Club club) {
        if (club == null) {
            return;
        }
        // Matches on id and stops at the first hit; only the attention value is copied.
        for (int i = 0, size = items.size(); i < size; i++) {
            Club tmpClub = items.get(i);
            if (tmpClub.getId() == club.getId()) {
                tmpClub.setAttention(club.getAttention());
                // The adapter position is the list index plus one when the create row comes before
                // the clubs.
                notifyItemChanged(showInterestCreate ? i + 1 : i);
                break;
            }
        }
    }

    public static class InterestHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView, contentView, followButton;
        private View divider;

        private Fragment fragment;
        /**
         * The club last bound to this holder, read by the row click; null until the first bind
         * with a club.
         */
        private Club club;

        public InterestHolder(View itemView, Fragment fragment) {
            super(itemView);
            this.fragment = fragment;
            iconView = itemView.findViewById(R.id.interest_icon);
            nameView = itemView.findViewById(R.id.interest_name);
            contentView = itemView.findViewById(R.id.interest_content);
            followButton = itemView.findViewById(R.id.follow_interest);
            contentView.setMaxLines(2);
            divider = itemView.findViewById(R.id.line);

            itemView.setOnClickListener(this);
        }

        public void bind(Club club) {

            // A null club leaves the row showing whatever it showed before.
            if (club != null) {
                this.club = club;
                com.bumptech.glide.load.resource.bitmap.CenterCrop bitmapTransformation = new com.bumptech.glide.load.resource.bitmap.CenterCrop(fragment.getContext());
                // An empty icon clears the image and an empty content clears the text. An empty
                // name skips that update, so a recycled row keeps the previous club's name.
                if (!TextUtils.isEmpty(club.getIcon())) {
                    com.bumptech.glide.Glide.with(fragment).load(club.getIcon()).asBitmap().
                            transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{bitmapTransformation}).into(iconView);
                } else {
                    com.bumptech.glide.Glide.clear(iconView);
                    iconView.setImageDrawable(null);
                }

                if (!TextUtils.isEmpty(club.getName())) {
                    nameView.setText(club.getName());
                }
                if (!TextUtils.isEmpty(club.getContent())) {
                    contentView.setText(club.getContent());
                } else {
                    contentView.setText("");
                }

                // Attention 1 means followed: the button shows a grey label with no background and
                // is not clickable. Any other value shows the follow styling.
                if (club.getAttention() == 1) {
                    followButton.setClickable(false);
                    followButton.setText("已关注");
                    followButton.setTextColor(Color.parseColor("#666666"));
                    followButton.setBackground(null);
                } else {
                    followButton.setTextColor(Color.parseColor("#4ed5c7"));
                    followButton.setBackground(fragment.getResources().getDrawable(R.drawable.find_today_theme_interest_follow_bg));
                    followButton.setText("关注");
                    followButton.setClickable(true);
                    // The listener captures the club passed to this bind, so each bind of an
                    // unfollowed club installs a fresh listener.
                    followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (club != null) {
                                followClub(club);
                            }
                        }
                    });
                }

                // The divider is hidden on every bound row.
                divider.setVisibility(View.GONE);
            }
        }

        private void followClub(final Club club) {
            // The result is handled on the main thread; the raw Consumer receives it as Object and
            // casts it to Boolean.
            new ClubPresenter().removeMember(club.getId(), 1)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onFollowResult((Boolean) o);
                        }

                        public void onFollowResult(Boolean result) throws Exception {

                            // On success the club object is marked followed and the change is
                            // broadcast. The row is not redrawn here, so its label changes on its
                            // next bind.
                            if (result) {
                                club.setAttention(1);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new ClubStateHolder(club, 1));
                            }
                        }
                    });
        }

        @Override
        public void onClick(View v) {
            // Opening the home page needs a bound club and an attached fragment; otherwise the
            // click does nothing.
            if (club != null && fragment != null && fragment.isAdded()) {
                UIClubHomePageActivity.launchFromFragment(fragment, club);
            }
        }
    }
}
