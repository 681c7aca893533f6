/*
 * Shows one match-plan entry in a RecyclerView row: the plan's title as given, and its start time
 * cut down to hours and minutes with a fixed suffix after it.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMatchPlan;
import com.caltavan.nn.error.CrashReporter;
import com.caltavan.nn.wdget.DateUtils;

/**
 * 赛程的浏览模式
 */

public class ClubMatchPlanViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView ;
    private TextView beginAtView;
    private ClubMatchPlan plan ;
    private Fragment fragment ;

    public ClubMatchPlanViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment ;
        titleView = itemView.findViewById(R.id.title) ;
        beginAtView = itemView.findViewById(R.id.begin_at) ;
    }

    /**
     * 绑定数据
     */
    public void bindPlan(ClubMatchPlan plan){
        this.plan = plan ;
        titleView.setText(plan.getTitle());
        try {
            // The full timestamp is parsed and only HH:mm is kept, so a begin_at whose time part
            // is 19:30:05 becomes 19:30. Any exception from the conversion goes to the catch
            // block.
            String createTime = DateUtils.convertFormat(plan.getBegin_at(),
                    "yyyy-MM-dd HH:mm:ss", "HH:mm");

            beginAtView.setText(createTime + " 开始");
        }catch (Exception e){
            CrashReporter.reportWithMessage("开始赛程时间格式错误", e);
            // The text is cleared on failure so that a recycled row never keeps the previous
            // plan's start time.
            beginAtView.setText("");
        }
    }
}
