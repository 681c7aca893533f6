/*
 * Card holder for a transfer recruitment list: it binds a TransferRecruit to the title, the
 * creation time, a city/game/position line and an embedded club card. A tap on the club card opens
 * the club home page, and a tap elsewhere opens the recruitment editor for the bound recruit. The
 * update and delete buttons, when the layout has them, go through the base click handling. getData
 * exposes the bound recruit to the base holder.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.TransferRecruitClubInfo;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.talentmarket.WriteTransferRecruitInfoFragment;

/**
 * 转会招募列表卡片内容
 */
public class TransferRecruitHolder extends BaseClickHolder {
    private TextView infoText,secondInfoText,createTimeText;
    private ClubViewHolder3 clubCard;
    /**
     * Set by bindData; every click handler here reads it.
     */
    private TransferRecruit recruit;

    @Override
    public Object getData() {
        return getRecruit();
    }

    public TransferRecruitHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    @Override
    protected void initViews(View itemView) {
        infoText = itemView.findViewById(R.id.transfer_recruit_info);
        secondInfoText = itemView.findViewById(R.id.transfer_recruit_info_cel_2);
        createTimeText = itemView.findViewById(R.id.create_time);


        // The club card and the edit buttons are optional in the layout and are wired only when
        // present.
        View clubView = itemView.findViewById(R.id.item_club);
        if (clubView != null){
            clubView.setClickable(true);
            clubCard = new ClubViewHolder3(getFragment(), clubView);
            clubView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing when the recruit has no club info or no club.
                    TransferRecruitClubInfo clubInfo = recruit.getClubInfo();
                    if (clubInfo == null || clubInfo.getClub() == null) {
                        return;
                    }
                    Club club = clubInfo.getClub();
                    UIClubHomePageActivity.launchFromFragment(getFragment(), club);

                }
            });

        }
        itemView.setClickable(true);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's activity must be a FragmentActivity for this cast to hold.
                WriteTransferRecruitInfoFragment.open((FragmentActivity) getActivity(), recruit);
            }
        });

        View editView = itemView.findViewById(R.id.transfer_edit);
        if (editView != null){
            // Both edit buttons use this holder as their listener, which passes the click to the
            // base onClick.
            editView.findViewById(R.id.update).setOnClickListener(this);
            editView.findViewById(R.id.delete).setOnClickListener(this);
        }
    }

    public TransferRecruit getRecruit() {
        return recruit;
    }

    @Override
    public BaseImageViewHolder bindData(Object data) {
        recruit = (TransferRecruit) data;
        // The club is null when the recruit has no club info.
        Club club = recruit.getClubInfo() == null ? null : recruit.getClubInfo().getClub();
        infoText.setText(recruit.getRecruitName());

        if (createTimeText != null){
            createTimeText.setText(recruit.getShowCreateAt());
        }

        // The line is built only when there is a club: the city first, then the game and the
        // position, each prefixed by '|', as in 'City|Game|Mid'. With no location the line starts
        // with '|', and with no club it is empty.
        StringBuilder stringBuilder = new StringBuilder();
        if (club != null){
            if (club.getLocation() != null){
                String city = club.getLocation().getCity();
                stringBuilder.append(city);
            }

            if (recruit.getGame() != null){
                String gameName = recruit.getGame().getName();
                stringBuilder.append("|").append(gameName);
            }

            if (!TextUtils.isEmpty(recruit.getRecruitPosition())){
                stringBuilder.append("|").append(recruit.getRecruitPosition());
            }
        }

        secondInfoText.setText(stringBuilder);
        // The club card is given this row's position before its data, and it is left as it was
        // when there is no club.
        if (clubCard != null && club != null) {
            clubCard.setPosition(position);
            clubCard.setData(club);
        }

        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
