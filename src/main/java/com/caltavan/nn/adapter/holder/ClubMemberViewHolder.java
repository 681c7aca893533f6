/*
 * Shows one club member as an avatar, nickname, a club-and-game line and a value next to a money
 * icon; tapping the row opens the member message screen. bind fills the views and passes the
 * entity to showValue. showValue stores the member that onClick uses and renders the value as HTML
 * built by formatValue. Until a bind with a non-null entity and fragment has run, member stays
 * null and clicks do nothing.
 */
package com.caltavan.nn.adapter.holder;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.ui.clubmember.UIClubMemberMessageFragment;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class ClubMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView photoView;
    private ImageView moneyIconView;
    private TextView nameView;
    private TextView profileView;
    private TextView valueView;

    private Fragment fragment;
    private ClubMember member;

    public ClubMemberViewHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;

        photoView = itemView.findViewById(R.id.member_photo);
        nameView = itemView.findViewById(R.id.member_name);
        profileView = itemView.findViewById(R.id.member_profile);
        moneyIconView = itemView.findViewById(R.id.ic_money);
        valueView = itemView.findViewById(R.id.member_value);
        itemView.setOnClickListener(this);
    }

    public void bind(ClubMember entity) {
        // Both entity and fragment must be non-null; otherwise no view is touched and the
        // previously stored member is kept.
        if (entity != null && fragment != null) {
            if (!TextUtils.isEmpty(entity.getIcon())) {
                Glide.with(fragment).load(entity.getIcon()).centerCrop().dontAnimate().placeholder(R.color.color_image_placeholder).into(photoView);
            } else {
                // Members without an icon URL get the bundled default photo, also through Glide,
                // so it replaces any pending request on the recycled view.
                Glide.with(fragment)
                        .load(Integer.valueOf(R.drawable.member_def_photo))
                        .dontAnimate().placeholder(R.color.color_image_placeholder)
                        .centerCrop()
                        .into(photoView);
            }

            nameView.setText(entity.getNickname());

            // The club name and game name are joined with " • ". With only a game the text starts
            // with the separator, and with neither it is empty.
            StringBuilder orgProf = new StringBuilder();
            if (entity.getClub() != null) {
                orgProf.append(entity.getClub().getName());
            }
            if (entity.getGame() != null) {
                orgProf.append(" • ").append(entity.getGame().getName());
            }
            profileView.setText(orgProf);
            showValue(entity);
        }
    }

    private void showValue(ClubMember clubMember) {
        this.member = clubMember;
        if (fragment != null && clubMember != null) {
            // The typeface is created from assets on every showValue call.
            Typeface tf = Typeface.createFromAsset(fragment.getResources().getAssets(), "font/arvoregular.ttf");
            valueView.setTypeface(tf);
            // An empty value or exactly "0" hides the money icon and shows the none-yet label in
            // bold monospace.
            if (TextUtils.isEmpty(clubMember.getValue()) || clubMember.getValue().equals("0")) {
                moneyIconView.setVisibility(View.GONE);
                valueView.setText(Html.fromHtml("<b><tt>暂无</tt></b>"));
            } else {
                moneyIconView.setVisibility(View.VISIBLE);
                String valueStr = formatValue(clubMember.getValue());
                Spanned spanned = Html.fromHtml(valueStr);
                valueView.setText(spanned);
            }
        }
    }

    /**
     * Input that is empty or contains anything but digits (sign, decimal point) gives the none-yet
     * label. Values up to 10000 are returned unchanged. Below 100000000 the value is divided by
     * 10000 to two significant digits, rounded down, then followed by the ten-thousand unit;
     * larger values are divided by 100000000 and followed by the hundred-million unit. Examples:
     * "123456" gives 12.3456, then "12"; "15000" gives "1.5"; "250000000" gives "2.5".
     */
    private static String formatValue(String value) {
        String formatValue;
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
            formatValue = "暂无";
        } else {
            BigDecimal valueBig = new BigDecimal(value);
            if (valueBig.compareTo(new BigDecimal(10000)) <= 0) {
                formatValue = value;
            } else {
                if (valueBig.compareTo(new BigDecimal(100000000)) < 0) {
                    formatValue = valueBig.divide(new BigDecimal(10000), new MathContext(2, RoundingMode.DOWN)).stripTrailingZeros().toPlainString();
                    formatValue += "<b><tt>万</tt></b>";
                } else if (valueBig.compareTo(new BigDecimal(100000000)) >= 0) {
                    formatValue = valueBig.divide(new BigDecimal(100000000), new MathContext(2, RoundingMode.DOWN)).stripTrailingZeros().toPlainString();
                    formatValue += "<b><tt>亿</tt></b>";
                } else {
                    formatValue = "暂无";
                }
            }
        }
        return formatValue;
    }


    /**
     * Uses the member stored by showValue, not the entity given to bind.
     */
    @Override
    public void onClick(View v) {
        if (member != null) {
            UIClubMemberMessageFragment.show(fragment, member);
        }
    }

}
