/*
 * Shows a single header row that holds a club count and a horizontal strip of essence banners; the
 * adapter's items feed the strip instead of becoming rows. setClubNum stores the count, and each
 * bind passes the full item list and that count to bindBanners, which rebuilds the strip from
 * scratch. Because of this, a new count appears only after the adapter is notified again. Tapping
 * a banner of type 1 opens a post detail, and tapping the find-club view opens the club filter
 * screen.
 */
package com.caltavan.nn.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Essence;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.club.filter.UIFilterClubFragment;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.NiuLogger;

import java.util.List;

public class ClubWordsAdapter extends BaseListAdapter<Essence> {

    private int clubNum;

    public void setClubNum(int num) {
        this.clubNum = num;
    }

    public ClubWordsAdapter(Fragment fragment) {
        super(fragment);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClubWordsHeaderViewHolder(inflateItem(R.layout.club_words_header, parent, false), getFragment());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubWordsHeaderViewHolder){
            ((ClubWordsHeaderViewHolder) holder).bindBanners(getItems(), clubNum);
        }
    }

    @Override
    public int getItemCount() {
        // Always one row, the header, whatever the number of items. With an empty list the header
        // still shows, but its banner strip is hidden.
        return 1;
    }

    public class ClubWordsHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private Fragment fragment;

        public ClubWordsHeaderViewHolder(View itemView, Fragment fragment) {
            super(itemView);
            this.fragment = fragment;
        }

        public void bindBanners(List<Essence> banners, int num) {
            View layout = itemView;
            if (layout == null) {
                return;
            }
            layout.findViewById(R.id.find_club).setOnClickListener(this);
            TextView clubNum = layout.findViewById(R.id.club_num);
            // The typeface is created from the asset file again on every bind.
            clubNum.setTypeface(Typeface.createFromAsset(fragment.getResources().getAssets(), "font/arvoregular.ttf"));
            clubNum.setText(String.valueOf(num));
            LinearLayout bannerLayout = layout.findViewById(R.id.banner);
            // Old cards are removed first, so a rebind never adds a second set of banners to the
            // strip.
            bannerLayout.removeAllViews();
            if (isListEmpty(banners)) {
                bannerLayout.setVisibility(View.GONE);
                return;
            }
            bannerLayout.setVisibility(View.VISIBLE);
            int size = banners.size();
            for (int i = 0; i < size; i++) {
                final Essence essence = banners.get(i);
                // Null entries are skipped but still use up an index, so the margins below follow
                // list position, not the number of cards added.
                if (essence == null) {
                    continue;
                }
                View view2 = fragment.getLayoutInflater().inflate(R.layout.item_club_banner2, bannerLayout, false);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
                // Margins by index: with three banners, the first gets 18dp left, the second 12dp
                // left, and the third 12dp left plus 15dp right. A single banner is both first and
                // last, so it gets 18dp left and 15dp right.
                if (i == 0) {
                    params.leftMargin = dpToPx(18);
                } else {
                    params.leftMargin = dpToPx(12);
                }

                if (i == size - 1) {
                    params.rightMargin = dpToPx(15);
                } else {
                    params.rightMargin = 0;
                }

                ImageView imageView = view2.findViewById(R.id.image);
                if (!TextUtils.isEmpty(essence.getIcon())) {
                    Glide.with(getContext()).load(essence.getIcon()).centerCrop().placeholder(R.color.background).dontAnimate().into(imageView);
                }
                TextView textView = view2.findViewById(R.id.title);
                textView.setText(essence.getTitle());
                // If the colour string cannot be parsed, Color.parseColor throws. The exception is
                // logged, and the title keeps the background from its layout.
                try {
                    if (!TextUtils.isEmpty(essence.getColour())) {
                        int color = Color.parseColor(essence.getColour());
                        textView.setBackgroundColor(color);
                    }
                } catch (Exception e) {
                    NiuLogger.warn(e.getMessage());
                }

                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only type 1 acts: it builds a Post that carries only the id from gettId
                        // and opens that post's detail. A tap on any other type does nothing.
                        switch (essence.getType()) {
                            case 1:
                                Post post = new Post();
                                post.setId(essence.gettId());
                                PostNavigator.openPostDetailFromContext(getContext(), post);
                                break;
                        }
                    }
                });

                bannerLayout.addView(view2);
            }
        }

        private int dpToPx(int dp) {
            return DensityUtils.dpToPx(Niuren.getContext(), dp);
        }

        @Override
        public void onClick(View v) {
            UIFilterClubFragment.start(fragment, 3);
        }
    }

}
