/*
 * Club row variant that adds today's gold, compactly formatted, and today's post count to the base
 * club row. It extends initViews and bindClub and calls the super version first, so the base views
 * are found and bound before the two extra text views. Each extra view is skipped when the layout
 * lacks it.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.utils.CommonUtils2;

public class ClubGoldViewHolder extends ClubViewHolder {

    protected TextView goldView;
    protected TextView postNumView;

    public ClubGoldViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    public ClubGoldViewHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    @Override
    protected void initViews(View itemView) {
        super.initViews(itemView);
        goldView = itemView.findViewById(R.id.gold);
        postNumView = itemView.findViewById(R.id.post_num);
    }

    @Override
    public void bindClub(Club club) {
        super.bindClub(club);
        if(goldView != null){
            goldView.setText(CommonUtils2.formatCompactNumber(club.getTodayGold()));
        }
        if(postNumView != null){
            postNumView.setText(String.valueOf(club.getTodayPostNum()));
        }
    }
}
