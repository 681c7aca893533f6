/*
 * Binds one entry of a grouped schedule list: the day of month, weekday, name, time with address,
 * type colour and name, participation counts and an unread dot. A schedule with id -1 is a
 * placeholder row that shows the empty text in place of the content. bind stores the schedule for
 * the click handler, which marks it read locally and opens the detail screen. Ended schedules draw
 * all their text in one shared colour.
 */
package com.caltavan.nn.adapter.holder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubSchedule;
import com.caltavan.nn.entity.ScheduleCategory;
import com.caltavan.nn.ui.club.schedule.UIScheduleDetailFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 赛程
 * 赛程分组显示ViewHolder
 */

public class ScheduleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView titleView;

    private RelativeLayout contentLayout;

    /**
     * 比赛日
     */
    private TextView dayView;

    /**
     * 周  ，如：周一
     */
    private TextView weekView;

    /**
     * 赛程名
     */
    private TextView nameView;

    /**
     * 参与情况
     */
    private TextView actionView;

    /**
     * 类型颜色
     */
    private ImageView typeColor;

    /**
     * 类型名称
     */
    private TextView typeText;
    /**
     * 没有赛程
     */
    private TextView emptyText;

    /**
     * 地址
     */
    private TextView addressView;

    private ImageView redPoint;

    private Fragment fragment;

    private ClubSchedule schedule;


    /**
     * Generic lookup, so each field's type is taken from the assignment without casts.
     */
    private <T extends View> T findView(@IdRes int id) {
        return itemView.findViewById(id);
    }

    /**
     * The holder is its own click listener, and onClick reads the schedule stored by bind.
     */
    public ScheduleHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        titleView = findView(R.id.title);
        contentLayout = findView(R.id.content);
        dayView = findView(R.id.day);
        weekView = findView(R.id.week);
        nameView = findView(R.id.name);
        actionView = findView(R.id.action);
        typeText = findView(R.id.type_txt);
        typeColor = findView(R.id.type_color);
        emptyText = findView(R.id.empty_txt);
        redPoint = findView(R.id.red_point);
        addressView = findView(R.id.address);
        itemView.setOnClickListener(this);
    }

    public void bind(ClubSchedule schedule) {

        if (schedule != null) {
            this.schedule = schedule;
            // A getIsEnd() of 1 means ended; any other value is treated as not ended.
            final boolean isEnd = schedule.getIsEnd() == 1 ? true : false;
            // 隐藏分组标题
            titleView.setVisibility(View.GONE);

            // For the placeholder only the content is hidden. The participation, type and read-dot
            // steps below still run for it.
            if (schedule.getId() == -1) {
                contentLayout.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                // Text colours are set in both branches because the row may be recycled from an
                // item in the other state.
                if (isEnd) {
                    weekView.setTextColor(Color.parseColor("#999999"));
                    dayView.setTextColor(Color.parseColor("#999999"));
                    nameView.setTextColor(Color.parseColor("#999999"));
                    addressView.setTextColor(Color.parseColor("#999999"));
                    typeText.setTextColor(Color.parseColor("#999999"));
                    actionView.setTextColor(Color.parseColor("#999999"));
                } else {
                    weekView.setTextColor(Color.parseColor("#333333"));
                    dayView.setTextColor(Color.parseColor("#333333"));
                    nameView.setTextColor(Color.parseColor("#333333"));
                    addressView.setTextColor(Color.parseColor("#333333"));
                    typeText.setTextColor(Color.parseColor("#333333"));
                    actionView.setTextColor(Color.parseColor("#333333"));
                }
                // Stays empty if the begin time is missing or fails to parse. In that case the day
                // and weekday views also keep their old text.
                String time = "";
                // The begin time must match this pattern exactly. For example, a time part of
                // 14:05:00 gives hour 14, HOUR 2 and minute 5, so the text is 下午2:05.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (!TextUtils.isEmpty(schedule.getBeginAt())) {
                    try {
                        Date date = format.parse(schedule.getBeginAt());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        dayView.setText(String.valueOf(day));
                        int week = calendar.get(Calendar.DAY_OF_WEEK);//周几
                        weekView.setText(weekdayName(week));

                        //获取小时和分
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int min = calendar.get(Calendar.MINUTE);
                        String minute = "";
                        // Minutes are zero-padded by hand, so 5 becomes "05".
                        if (min < 10) {
                            minute = "0" + min;
                        } else {
                            minute = String.valueOf(min);
                        }
                        int hu = calendar.get(Calendar.HOUR);
                        // Calendar.HOUR is 0 at noon, so 12:30 would read 下午0:30 without the swap
                        // to 12.
                        if (hour >= 12) {
                            time = String.format("下午%s:%s", hu == 0 ? 12 : hu, minute);
                        } else {
                            time = String.format("上午%s:%s", hu, minute);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                contentLayout.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                // Html.fromHtml drops the markup, then line breaks are removed so the name stays
                // on one line. An empty result leaves the old name in place.
                Spanned spanned = Html.fromHtml(schedule.getName());
                if (!TextUtils.isEmpty(spanned)) {
                    String s1 = spanned.toString();
                    s1 = s1.replaceAll("\n", "");
                    nameView.setText(s1);
                }

                // The address line joins the time and the address with a bullet, or shows the time
                // alone when there is no address.
                if (schedule.getLocation() != null) {
                    if (!TextUtils.isEmpty(schedule.getLocation().getAddress())) {
                        addressView.setText(time + " \u2022 " + schedule.getLocation().getAddress());
                    } else {
                        addressView.setText(time);
                    }
                } else {
                    addressView.setText(time);
                }
            }
            // 参与情况显示
            if (schedule.getIfCheckPartin() == 1) {
                actionView.setVisibility(View.VISIBLE);
                if (isEnd) {
                    String formatString = String.format("参与 %s \u2022 拒绝 %s", schedule.getJoinUserNum(), schedule.getNotJoinUserNum());
                    actionView.setText(Html.fromHtml(formatString));
                } else {
                    if (schedule.getJoinType() == 0) {//未报名
                        String formatString = String.format("参与 %s \u2022 拒绝 %s", schedule.getJoinUserNum(), schedule.getNotJoinUserNum());
                        actionView.setText(Html.fromHtml(formatString));
                    } else if (schedule.getJoinType() == 1) {//参与
                        String formatString = String.format("<font color=\"#4ed5c7\">参与 %s</font> \u2022 拒绝 %s", schedule.getJoinUserNum(), schedule.getNotJoinUserNum());
                        actionView.setText(Html.fromHtml(formatString));
                    } else {//拒绝
                        String formatString = String.format("参与 %s \u2022<font color=\"#4ed5c7\"> 拒绝 %s</font>", schedule.getJoinUserNum(), schedule.getNotJoinUserNum());
                        actionView.setText(Html.fromHtml(formatString));
                    }
                }
            } else {
                actionView.setVisibility(View.GONE);
            }

            // 显示赛程类型相关信息
            ScheduleCategory category = schedule.getCategory();
            if (category != null) {
                // Ended schedules use a fixed colour instead of the category's own. The category
                // colour is prefixed with #, so it must be a bare hex value.
                if (isEnd) {
                    typeColor.setImageDrawable(new ColorDrawable(Color.parseColor("#" + "999999")));
                } else {
                    typeColor.setImageDrawable(new ColorDrawable(Color.parseColor("#" + category.getColour())));
                }
                typeText.setText(category.getName());
            } else {
                // Without a category the type text is not changed and keeps whatever it showed
                // before.
                typeColor.setImageDrawable(new ColorDrawable(Color.parseColor("#4ed5c7")));
            }
            // Any isRead value other than 1 shows the dot.
            if (schedule.getIsRead() == 1) {
                redPoint.setVisibility(View.GONE);
            } else {
                redPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps Calendar's day constants to Chinese weekday labels. A value outside SUNDAY to SATURDAY
     * gives an empty string.
     */
    private String weekdayName(int weekday) {
        String weekname = "";
        switch (weekday) {
            case Calendar.SUNDAY:
                weekname = "周日";
                break;
            case Calendar.MONDAY:
                weekname = "周一";
                break;
            case Calendar.TUESDAY:
                weekname = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekname = "周三";
                break;
            case Calendar.THURSDAY:
                weekname = "周四";
                break;
            case Calendar.FRIDAY:
                weekname = "周五";
                break;
            case Calendar.SATURDAY:
                weekname = "周六";
                break;
        }
        return weekname;
    }

    /**
     * For real entries the read flag is set on the bound schedule object and the dot is hidden
     * right away, so a later bind of the same object also hides the dot.
     */
    @Override
    public void onClick(View v) {
        // 如果id不为-1(id为-1时为空条目)，则进入赛程详情界面
        if (schedule.getId() != -1) {
            int rid = 1;
            schedule.setIsRead(rid);
            redPoint.setVisibility(View.GONE);
            UIScheduleDetailFragment.open(fragment, schedule);
        }

    }
}
