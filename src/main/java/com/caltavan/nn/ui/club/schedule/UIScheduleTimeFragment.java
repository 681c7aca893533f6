/*
 * Shows a schedule's start and end times as one formatted range under a title bar tinted with the
 * club's colours. The schedule comes in through start's arguments and is read in onCreate. After
 * the views are bound, onViewCreated formats both times into the label and applies the colours.
 * The screen is opened for a result.
 */
package com.caltavan.nn.ui.club.schedule;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubSchedule;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UIScheduleTimeFragment extends BaseFragment {
    @Bind(R.id.title)
    TemplateTitle title;
    @Bind(R.id.time)
    TextView time;
    /**
     * Null when the fragment was opened without arguments; then neither the range nor the colours
     * are shown.
     */
    private ClubSchedule schedule;

    public static void start(Fragment fr, ClubSchedule schedule) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("schedule", schedule);
        DelegateFragmentActivity.startFragmentForResult(fr, UIScheduleTimeFragment.class, bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            schedule = (ClubSchedule) bundle.getSerializable("schedule");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_schedule_time, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTimeRange();
        applyColour(schedule);
    }

    /**
     * Parses a yyyy-MM-dd HH:mm string and rebuilds it as year/month/day, then a morning or
     * afternoon marker, then a 12-hour clock time. Empty or null input and unparseable text all
     * yield an empty string.
     */
    private String formatTime(String time) {

        if (TextUtils.isEmpty(time)) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = format.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;//从零开始计时
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);//24
            int minute = calendar.get(Calendar.MINUTE);
            String min = "";
            // Only the minutes are zero-padded; month, day and hour are printed as plain numbers.
            if (minute < 10) {
                min = "0" + minute;
            } else {
                min = String.valueOf(minute);
            }
            // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12: a time of 00:30 gives 上午
            // 12:30, and 13:05 gives 下午 1:05.
            String format1 = String.format("%s/%s/%s %s %s:%s", year, month, day, hour >= 12 ? "下午" : "上午",
                    calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR), min);
            return format1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private void showTimeRange() {
        if (schedule != null) {
            String start = formatTime(schedule.getBeginAt());
            String end = formatTime(schedule.getEndAt());
            // Either side may be empty, so the label can read " ~ " with blank ends.
            time.setText(String.format("%s ~ %s", start, end));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Any missing level (schedule, club or colour) keeps the title bar's default look and back
     * action. The colour strings lack a '#', which is added before parsing.
     */
    private void applyColour(ClubSchedule schedule) {
        if (schedule != null) {
            Club club = schedule.getClub();
            if (club != null) {
                ClubColour colour = club.getColour();
                if (colour != null) {
                    String text_color = colour.getTitle_text_color();
                    int accent_color = Color.parseColor("#" + text_color);
                    title.setThemeColor(accent_color);

                    title.setBackgroundColor(Color.parseColor("#" + colour.getTitle_bg_color()));
                    title.setBackListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBack();
                        }
                    });
                    applyThemeColorStrings(title, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
                }
            }
        }
    }
}
