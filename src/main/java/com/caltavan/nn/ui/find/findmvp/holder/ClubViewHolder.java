/*
 * Fills one club row in a list and opens that club's home page when the row is tapped. The
 * constructor looks up the row's views once and registers the holder as the row's click listener.
 * `bind` must then be called with a club, which it keeps in a field so that `onClick` can launch
 * `UIClubHomePageActivity` with it. Until a non-null club has been bound, taps do nothing.
 */
package com.caltavan.nn.ui.find.findmvp.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DensityUtils;
import org.ixrovio.transform.CenterCropRoundedTransformation;

public class ClubViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView icon;
    private ImageView authIcon;
    private TextView name;
    private TextView creator;
    private TextView gold;
    private TextView introduction;
    private TextView message;
    private Club club;
    private LinearLayout item;
    private Context context;

    public ClubViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        icon = itemView.findViewById(R.id.interest_icon);
        name = itemView.findViewById(R.id.interest_name);
        creator = itemView.findViewById(R.id.create_user);
        gold = itemView.findViewById(R.id.gold);
        introduction = itemView.findViewById(R.id.introduction);
        message = itemView.findViewById(R.id.message);
        item = itemView.findViewById(R.id.interest_item);
        authIcon = itemView.findViewById(R.id.auth);
        // The listener is attached only if the layout contains the `interest_item` view; without
        // it the row never reacts to taps.
        if (item != null) {
            item.setOnClickListener(this);
        }
    }

    /**
     * A null club leaves every view untouched, including any text from an earlier bind. A non-null
     * club with an empty name also keeps the name view's current text.
     */
    public void bind(Club club) {
        if (club != null) {
            this.club = club;
            String name = club.getName();
            if (!TextUtils.isEmpty(name)) {
                this.name.setText(name);
            }
            Glide.with(context)
                    .load(club.getIcon())
                    .crossFade()
                    .bitmapTransform(new CenterCropRoundedTransformation(
                            context,
                            club.getIcon(),
                            DensityUtils.dpToPx(context, 4.0F)))
                    .into(icon);

            // Starts as the bare label and gets the applicant's nickname appended only when one
            // exists, so a club without an applying user, or with an empty nickname, still shows
            // the label alone.
            String userNameText = "官方帐号:";

            User user = club.getApplyUser();
            if (user != null) {

                if (!TextUtils.isEmpty(user.getNickname())) {
                    userNameText = String.format("官方帐号:%s", user.getNickname());
                }

            }

            creator.setText(userNameText);
            String goldText = CommonUtils2.formatCompactNumber(club.getGold());
            int postNum = club.getPostNum();
            int beFavoritedNum = club.getBeFavoritedNum();

            // Joins the compact gold value with the post count and the favorited count. For
            // example, 12 posts and 5 favorites give "牛币:<gold>   帖子:12   成员:5".
            goldText = String.format("牛币:%s   帖子:%d   成员:%d", goldText, postNum, beFavoritedNum);

            gold.setText(goldText);
            String introductionText = club.getIntroduction();

            if (!TextUtils.isEmpty(introductionText)) {
                introduction.setText("简介:" + introductionText);
            } else {
                introduction.setText("");
            }

            String reason = club.getReason();

            if (!TextUtils.isEmpty(reason)) {
                // The reason is trimmed before the conversion check, so surrounding whitespace
                // never reaches the view or decides whether `CommonUtils2.convert` runs.
                String msg = reason.trim();

                if (CommonUtils2.needsConversion(msg)) {
                    msg = CommonUtils2.convert(msg);
                }

                message.setText(msg);
            } else {
                message.setText("");
            }

            // Only an `isAuth` value of exactly 1 shows the badge; any other value uses GONE,
            // which removes it from the layout.
            authIcon.setVisibility(club.getIsAuth() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (this.club != null) {
            UIClubHomePageActivity.launchFromContext(context, this.club);
        }

    }


}
