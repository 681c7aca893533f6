/*
 * Binds one ClubMatch into a list row: the constructor looks up the child views once, and bind
 * fills them from the match and stores it so callers can read it back through getMatch. On each
 * call bind rewrites the name, sign-up date, address, prize and icon, and sets the visibility of
 * the banner and status badge. This matters because recycled rows would otherwise keep the
 * previous match's values.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.error.CrashReporter;
import com.caltavan.nn.wdget.DateUtils;

public class ClubMatchViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private TextView beginAtView;
    private TextView addressView;
    private TextView moneyView;
    private ImageView bannerView;
    private ImageView signUpStatusView;

    private ClubMatch match;
    private Fragment fragment;

    public ClubMatchViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        iconView = itemView.findViewById(R.id.icon);
        nameView = itemView.findViewById(R.id.name);
        beginAtView = itemView.findViewById(R.id.begin_at);
        addressView = itemView.findViewById(R.id.address);
        moneyView = itemView.findViewById(R.id.money);
        bannerView = itemView.findViewById(R.id.banner);
        signUpStatusView = itemView.findViewById(R.id.sign_up_status);
    }

    public void bind(ClubMatch match) {
        this.match = match;

        nameView.setText(match.getName());

        try {
            // The sign-up start time is read in the full date-time pattern and reprinted with only
            // the year-month-day part, followed by the sign-up-begins label.
            String dateString = DateUtils.parseDateTime(match.getSignUpBeginAt(), "yyyy-MM-dd HH:mm:ss").toString("yyyy-MM-dd");
            beginAtView.setText(dateString + " 开始报名");
        } catch (Exception e) {
            CrashReporter.reportWithMessage("开始报名时间格式错误", e);
            beginAtView.setText("");
        }

        // Type 1 shows the online-match label and type 2 shows the location's address, or empty
        // text when there is no location. Every other type shows the unknown label.
        if (match.getType() == 1) {
            addressView.setText("线上赛");
        } else if (match.getType() == 2) {
            Location location = match.getLocation();
            String address = location != null ? location.getAddress() : "";
            addressView.setText(address);
        } else {
            addressView.setText("不详");
        }

        moneyView.setText(match.getPrize());

        // Without a game an empty string is still passed to Glide, so the call still replaces any
        // earlier icon request on this reused view.
        String icon = match.getGame() != null ? match.getGame().getIcon() : "";
        Glide.with(fragment).load(icon).asBitmap().placeholder(R.color.color_image_placeholder).into(iconView);

        // With no banner URL the view is set to GONE, so the row collapses instead of leaving an
        // empty image area.
        if (!TextUtils.isEmpty(match.getBannerImg())) {
            bannerView.setVisibility(View.VISIBLE);
            Glide.with(fragment).load(match.getBannerImg()).asBitmap().fitCenter().placeholder(R.color.color_image_placeholder).into(bannerView);
        } else {
            bannerView.setVisibility(View.GONE);
        }

        // The badge is visible only for a positive status, and statuses 1, 2 and 3 each select
        // their own drawable.
        signUpStatusView.setVisibility(match.getStatus() > 0 ? View.VISIBLE : View.GONE);
        switch (match.getStatus()) {
            case 1:
                signUpStatusView.setImageResource(R.drawable.ic_sign_up_status1);
                break;

            case 2:
                signUpStatusView.setImageResource(R.drawable.ic_sign_up_status2);
                break;

            case 3:
                signUpStatusView.setImageResource(R.drawable.ic_sign_up_status3);
                break;
        }
    }

    public ClubMatch getMatch() {
        return match;
    }
}
