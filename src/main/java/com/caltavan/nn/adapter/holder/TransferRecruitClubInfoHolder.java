/*
 * Row holder for one entry of a club's transfer recruitment info, bound from a map of values. The
 * first row gets an 8dp top margin, mirrored as top padding. The last row hides its divider, and
 * the two profile lines are hidden when empty.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.TransferRecruitClubInfo;
import com.caltavan.nn.utils.DensityUtils;

import java.util.Map;

/**
 * 转会招募俱乐部信息
 */
public class TransferRecruitClubInfoHolder extends BaseClickHolder {
    private TextView timeView,profileView,eventView;
    private View dividerView;
    public TransferRecruitClubInfoHolder(Fragment f,View itemView) {
        super(f, itemView);
    }

    @Override
    protected void initViews(View itemView) {
        timeView = itemView.findViewById(R.id.time);
        profileView = itemView.findViewById(R.id.profile);
        eventView = itemView.findViewById(R.id.event);
        dividerView = itemView.findViewById(R.id.line0);
    }

    @Override
    public BaseImageViewHolder bindData(Object data) {
        // The data must be a Map; TransferRecruitClubInfo reads the time and the two profile texts
        // from it.
        Map<String,Object> map = (Map<String, Object>) data;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // The margin is reset to 0 on other rows because RecyclerView reuses holders, and a holder
        // that was once the first row would otherwise keep its 8dp.
        if(position == 0){
            layoutParams.topMargin = DensityUtils.dpToPx(getActivity(),8);
        }else{
            layoutParams.topMargin = 0;
        }
        // Top padding is set to the same value as the margin, so the first row gets 8dp of both
        // and every other row gets 0.
        itemView.setPadding(itemView.getPaddingLeft(), layoutParams.topMargin,itemView.getPaddingRight(),itemView.getPaddingBottom());
        itemView.setLayoutParams(layoutParams);

        // Needs an adapter; with 5 items, position 4 hides the divider and positions 0 to 3 show
        // it.
        if(position == getAdapter().getItemCount() -1){
            dividerView.setVisibility(View.GONE);
        }else{
            dividerView.setVisibility(View.VISIBLE);
        }
        timeView.setText(TransferRecruitClubInfo.getTime(map));
        profileView.setText(TransferRecruitClubInfo.getProfile1(map));
        eventView.setText(TransferRecruitClubInfo.getProfile2(map));
        if (TextUtils.isEmpty(profileView.getText())) {
            profileView.setVisibility(View.GONE);
        } else {
            profileView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(eventView.getText())) {
            eventView.setVisibility(View.GONE);
        } else {
            eventView.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
