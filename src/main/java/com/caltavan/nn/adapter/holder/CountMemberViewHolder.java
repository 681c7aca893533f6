/*
 * Fills one row of a five-column member statistics table, used either as a header or as a data
 * row. setColumns writes centred 12sp header labels. bindCountMember writes a 10sp date in the
 * first column and right-aligned 11sp numbers in the others. Type 1 selects the member view (new,
 * connected and active members) and hides the fifth column; any other type fills all five columns
 * with post and comment counts and the members behind them. Both methods set gravity, size and
 * visibility on each call, so a holder reused from the other mode does not keep that mode's
 * styling.
 */
package com.caltavan.nn.adapter.holder;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.CountMember;

public class CountMemberViewHolder extends RecyclerView.ViewHolder {

    private TextView column1;
    private TextView column2;
    private TextView column3;
    private TextView column4;
    private TextView column5;

    public CountMemberViewHolder(View itemView) {
        super(itemView);
        column1 = itemView.findViewById(R.id.title_1);
        column2 = itemView.findViewById(R.id.title_2);
        column3 = itemView.findViewById(R.id.title_3);
        column4 = itemView.findViewById(R.id.title_4);
        column5 = itemView.findViewById(R.id.title_5);
    }

    /**
     * Type 1 gives the member labels (date, new, connected, active); every other value gives the
     * post and comment labels in five columns.
     */
    public void setColumns(int type) {
        column1.setGravity(Gravity.CENTER);
        column2.setGravity(Gravity.CENTER);
        column3.setGravity(Gravity.CENTER);
        column4.setGravity(Gravity.CENTER);
        column5.setGravity(Gravity.CENTER);
        column1.setTextSize(12);
        column2.setTextSize(12);
        column3.setTextSize(12);
        column4.setTextSize(12);
        column5.setTextSize(12);
        if (type == 1) {
            column1.setText("日期");
            column2.setText("新成员");
            column3.setText("连接成员");
            column4.setText("活动成员");
            column5.setVisibility(View.GONE);
        } else {
            // Shown again here because type 1 hides the fifth column.
            column5.setVisibility(View.VISIBLE);
            column1.setText("日期");
            column2.setText("发帖");
            column3.setText("评论");
            column4.setText("发帖成员");
            column5.setText("评论成员");
        }
    }

    @SuppressLint("RtlHardcoded")
    public void bindCountMember(CountMember countMember, int type) {
        column1.setGravity(Gravity.CENTER);
        column2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        column3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        column4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        column5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        column1.setTextSize(10);
        column2.setTextSize(11);
        column3.setTextSize(11);
        column4.setTextSize(11);
        column5.setTextSize(11);
        // With a null item only the styling is applied, and the previous texts stay in place.
        if (countMember != null) {
            String date = countMember.getDate_at();
            // An empty date leaves the first column as it was, which on a reused holder is the
            // previous row's text.
            if (!TextUtils.isEmpty(date)) {
                column1.setText(date);
            }
            if (type == 1) {
                column2.setText(String.valueOf(countMember.getNew_member()));
                column3.setText(String.valueOf(countMember.getConnect_member()));
                column4.setText(String.valueOf(countMember.getActive_member()));
                column5.setVisibility(View.GONE);
            } else {
                column5.setVisibility(View.VISIBLE);
                column2.setText(String.valueOf(countMember.getPost_number()));
                column3.setText(String.valueOf(countMember.getComment_number()));
                column4.setText(String.valueOf(countMember.getPost_member()));
                column5.setText(String.valueOf(countMember.getComment_member()));
            }
        }
    }
}
