/*
 * Renders a club team: its name, a game-division label, a list of honors and a strip of member
 * avatars. Each bind rebuilds the honor rows and member items by inflating item layouts into
 * reportList and memberList with an inflater taken from the fragment's context. Each avatar gets
 * its own listener that opens the member message screen for that member. Because inflation uses
 * fragment.getContext(), the fragment must still be attached when bind runs.
 */
package com.caltavan.nn.adapter.holder;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.TeamHonor;
import com.caltavan.nn.ui.clubmember.UIClubMemberMessageFragment;

import java.util.List;

public class ClubTeamViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private TextView gameView;
    private LinearLayout reportList;
    private LinearLayout memberList;
    private TextView clubReportView;

    private Fragment fragment;

    public ClubTeamViewHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;

        nameView = itemView.findViewById(R.id.team_name);
        gameView = itemView.findViewById(R.id.team_game);
        reportList = itemView.findViewById(R.id.report_list);
        memberList = itemView.findViewById(R.id.team_member_list);
        clubReportView = itemView.findViewById(R.id.club_report_tv);
    }

    public void bind(ClubTeam entity) {
        if (entity != null) {
            nameView.setText(entity.getName());
            // The label is the game name plus the division suffix. A missing game or an empty game
            // name falls back to the other-division label.
            if (entity.getGame() != null) {
                if (TextUtils.isEmpty(entity.getGame().getName())) {
                    gameView.setText("其他分部");
                } else {
                    gameView.setText(entity.getGame().getName() + "分部");
                }
            } else {
                gameView.setText("其他分部");
            }

            // 战绩
            LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
            List<TeamHonor> honors = entity.getHonors();
            if (honors != null && honors.size() > 0) {
                // The heading and the list are hidden together when there are no honors. In that
                // case the old rows are left in place until the next bind that has honors.
                clubReportView.setVisibility(View.VISIBLE);
                reportList.setVisibility(View.VISIBLE);
                // The first child of reportList is kept and every later child is removed before
                // the honors are added again, so rebinding does not stack rows.
                reportList.removeViews(1, reportList.getChildCount() - 1);
                int hSize = honors.size();
                for (int j = 0; j < hSize; j++) {
                    TeamHonor honor = honors.get(j);
                    if (honor != null) {
                        View hTemp = inflater.inflate(R.layout.item_club_team_report, reportList, false);
                        TextView rTime = hTemp.findViewById(R.id.time);
                        rTime.setTextColor(Color.parseColor("#333333"));
                        // The check looks at the match name, not the time, so a row with a match
                        // name shows its time, even if empty, while a row without one shows the
                        // unknown label.
                        if (!TextUtils.isEmpty(honor.getMatch())) {
                            rTime.setText(honor.getMatchTime());
                        } else {
                            rTime.setText("不详");
                        }
                        TextView rMatch = hTemp.findViewById(R.id.match);
                        rMatch.setTextColor(Color.parseColor("#333333"));
                        rMatch.setText(honor.getMatch());
                        TextView rScore = hTemp.findViewById(R.id.report);
                        rScore.setTextColor(Color.parseColor("#333333"));
                        rScore.setText(honor.getRecord());
                        reportList.addView(hTemp);
                    }
                }
            } else {
                clubReportView.setVisibility(View.GONE);
                reportList.setVisibility(View.GONE);
            }

            // 球队成员
            List<ClubMember> members = entity.getMembers();
            // The member strip is cleared on every bind and rebuilt only when members exist, so a
            // null or empty list leaves no avatars from a recycled row.
            memberList.removeAllViews();
            if (members != null && members.size() > 0) {
                int size = members.size();
                for (int i = 0; i < size; i++) {
                    // The member is final so that the anonymous click listener below can capture
                    // it.
                    final ClubMember member = members.get(i);
                    if (member != null) {
                        // Inflating with the parent but attachToRoot false applies the
                        // LinearLayout's layout params, and addView attaches the item afterwards.
                        View mTemp = inflater.inflate(R.layout.item_club_member_icon, memberList, false);
                        mTemp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIClubMemberMessageFragment.show(fragment, member);
                            }
                        });
                        ImageView photo = mTemp.findViewById(R.id.photo);
                        Glide.with(fragment)
                                .load(member.getIcon())
                                .centerCrop()
                                .error(R.drawable.member_def_photo)
                                .placeholder(R.drawable.member_def_photo)
                                .dontAnimate()
                                .into(photo);
                        ImageView isAuthId = mTemp.findViewById(R.id.auth_user);
                        // An authId of 0 hides the verified badge; any other value shows it.
                        isAuthId.setVisibility(member.getAuthId() == 0 ? View.GONE : View.VISIBLE);
                        TextView mId = mTemp.findViewById(R.id.member_id);
                        mId.setText(member.getNickname());
                        TextView mPosition = mTemp.findViewById(R.id.member_position);
                        mPosition.setText(member.getPosition());
                        memberList.addView(mTemp);
                    }
                }
            }
        }
    }

}
