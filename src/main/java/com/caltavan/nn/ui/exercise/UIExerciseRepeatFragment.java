/*
 * Lets the user choose whether an exercise repeats never, daily, weekly, monthly or yearly, and
 * hands the choice back to the calling screen as an activity result. start packs an Interest, the
 * current type and label, a day interval and a Calendar into the arguments for
 * DelegateFragmentActivity. onCreate unpacks them, onCreateView binds the views, and onViewCreated
 * runs initViews and then initColors, which ends by selecting the passed type. Each row tap
 * updates repeatType and repeatTypeStr through selectRepeatType. Only the close row or a back
 * press returns them, through finishWithResult.
 */
package com.caltavan.nn.ui.exercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 重复设置
 */
public class UIExerciseRepeatFragment extends BaseFragment {

    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.checkbox_bg_1)
    ImageView checkboxBg1;
    @Bind(R.id.checkbox_icon_1)
    ImageView checkboxIcon1;
    @Bind(R.id.checkbox_bg_2)
    ImageView checkboxBg2;
    @Bind(R.id.checkbox_icon_2)
    ImageView checkboxIcon2;
    @Bind(R.id.checkbox_bg_3)
    ImageView checkboxBg3;
    @Bind(R.id.checkbox_icon_3)
    ImageView checkboxIcon3;
    @Bind(R.id.checkbox_bg_4)
    ImageView checkboxBg4;
    @Bind(R.id.checkbox_icon_4)
    ImageView checkboxIcon4;
    @Bind(R.id.monthly_tv)
    TextView monthlyTv;
    @Bind(R.id.checkbox_bg_5)
    ImageView checkboxBg5;
    @Bind(R.id.checkbox_icon_5)
    ImageView checkboxIcon5;
    @Bind(R.id.no_repeat)
    RelativeLayout noRepeat;
    @Bind(R.id.every_day)
    RelativeLayout everyDay;
    @Bind(R.id.weekly)
    RelativeLayout weekly;
    @Bind(R.id.monthly)
    RelativeLayout monthly;
    @Bind(R.id.annually)
    RelativeLayout annually;
    @Bind(R.id.no_repeat_tv)
    TextView noRepeatTv;
    @Bind(R.id.every_day_tv)
    TextView everyDayTv;
    @Bind(R.id.weekly_tv)
    TextView weeklyTv;
    @Bind(R.id.every_year_tv)
    TextView everyYearTv;

    /**
     * Both lists are indexed by the repeat-type constants 0 to 4, which must stay in this order.
     * initViews adds pairs 1 to 5 in order, so index 0 is NO_REPEAT and index 4 is ANNUALLY, and
     * selectRepeatType relies on this.
     */
    List<ImageView> checkboxIcons = new ArrayList<ImageView>();
    List<ImageView> checkboxBgs = new ArrayList<ImageView>();

    /**
     * repeatType and repeatTypeStr start from the arguments, change only in selectRepeatType and
     * are the two values returned.
     */
    private int repeatType;
    private String repeatTypeStr = "不重复";
    private Interest interest;
    private Calendar calendar;
    private int timeInterval;
    private int highlightColor;

    public static final int NO_REPEAT = 0;
    public static final int EVERY_DAY = 1;
    public static final int WEEKLY = 2;
    public static final int MONTHLY = 3;
    public static final int ANNUALLY = 4;

    /**
     * The keys written here must match those read in onCreate. "fname" carries this class name to
     * DelegateFragmentActivity, which is started for a result from the given fragment.
     */
    public static void start(Fragment fragment, Interest interest, int repeatType, String repeatTypeStr, int timeInterval, Calendar calendar) {
        Bundle args = new Bundle();
        args.putSerializable("interest", interest);
        args.putInt("repeat_type", repeatType);
        args.putString("repeat_type_str", repeatTypeStr);
        args.putInt("time_interval",timeInterval);
        args.putSerializable("calendar",calendar);

        args.putString("fname", UIExerciseRepeatFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, repeatType stays 0 and calendar stays null. initViews reads calendar
        // without a check, so callers must go through start.
        Bundle args = getArguments();
        if (args != null) {
            interest = (Interest) args.getSerializable("interest");
            repeatType = args.getInt("repeat_type");
            repeatTypeStr = args.getString("repeat_type_str");
            timeInterval = args.getInt("time_interval");
            calendar = (Calendar) args.getSerializable("calendar");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_exercise_repeat, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first. It fills both lists and sets the weeklyTv and monthlyTv text,
        // and initColors reads all of these through selectRepeatType.
        initViews();
        initColors();
    }

    private void initViews() {
        this.checkboxIcons.add(checkboxIcon1);
        this.checkboxIcons.add(checkboxIcon2);
        this.checkboxIcons.add(checkboxIcon3);
        this.checkboxIcons.add(checkboxIcon4);
        this.checkboxIcons.add(checkboxIcon5);

        this.checkboxBgs.add(checkboxBg1);
        this.checkboxBgs.add(checkboxBg2);
        this.checkboxBgs.add(checkboxBg3);
        this.checkboxBgs.add(checkboxBg4);
        this.checkboxBgs.add(checkboxBg5);

        // The labels follow the passed calendar. For example, a Friday the 14th gives DAY_OF_MONTH
        // 14 for monthlyTv, and DAY_OF_WEEK 6 becomes 5 for toChineseWeekday.
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar counts from Sunday = 1; convert to Monday = 1 ... Sunday = 7
        dayOfWeek = dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;

        monthlyTv.setText("每月" + dayOfMonth + "号");
        weeklyTv.setText("每周" + toChineseWeekday(dayOfWeek));

        // timeInterval disables every period shorter than itself. With timeInterval 10, every_day
        // (limit 1) and weekly (limit 7) are greyed out and made unclickable, while monthly (limit
        // 30) stays available. No-repeat and annual are never disabled.
        if(timeInterval > 1) {
            // setClickable(false) holds only because ButterKnife.bind already ran in onCreateView;
            // a later setOnClickListener would make the row clickable again.
            everyDay.setClickable(false);
            everyDay.setFocusable(false);
            everyDay.setEnabled(false);
            checkboxBg2.setEnabled(false);
            checkboxBg2.setBackgroundResource(R.drawable.gray_circle);
            everyDayTv.setTextColor(Color.parseColor("#e0ddd9"));
        }
        if(timeInterval > 7) {
            weekly.setFocusable(false);
            weekly.setClickable(false);
            weekly.setEnabled(false);
            checkboxBg3.setEnabled(false);
            checkboxBg3.setBackgroundResource(R.drawable.gray_circle);
            weeklyTv.setTextColor(Color.parseColor("#e0ddd9"));
        }
        if(timeInterval > 30) {
            monthly.setFocusable(false);
            monthly.setClickable(false);
            monthly.setEnabled(false);
            checkboxBg4.setEnabled(false);
            checkboxBg4.setBackgroundResource(R.drawable.gray_circle);
            monthlyTv.setTextColor(Color.parseColor("#e0ddd9"));
        }
    }

    private void initColors() {
        // The default highlight is replaced by the interest's title background color, given as hex
        // digits without '#', unless it is empty or exactly "FFFFFF" or "ffffff". Mixed-case white
        // still passes, and a non-hex value makes Color.parseColor throw IllegalArgumentException.
        highlightColor = Color.parseColor("#4ed5c7");

        if (interest != null) {
            String titleBgColor = interest.getColour().getTitle_bg_color();
            if (!TextUtils.isEmpty(titleBgColor) && !titleBgColor.equals("FFFFFF") && !titleBgColor.equals("ffffff")) {
                highlightColor = Color.parseColor("#" + titleBgColor);
            }

            for (int i = 0, size = this.checkboxBgs.size(); i < size; i++) {
                ImageView checkboxBg = checkboxBgs.get(i);
                checkboxBg.setBackgroundColor(highlightColor);
            }
        }

        // Applying the passed type ticks its row and also rewrites repeatTypeStr from the current
        // labels. So the returned label can differ from the one given to start even if the user
        // picks nothing.
        selectRepeatType(repeatType);
    }

    /**
     * Expects Monday = 1 through Sunday = 7, as produced in initViews; any other value returns
     * null.
     */
    private String toChineseWeekday(int weekday) {
        String zh = null;
        switch (weekday) {
            case 1:
                zh = "一";
                break;
            case 2:
                zh = "二";
                break;
            case 3:
                zh = "三";
                break;
            case 4:
                zh = "四";
                break;
            case 5:
                zh = "五";
                break;
            case 6:
                zh = "六";
                break;
            case 7:
                zh = "日";
                break;
        }

        return zh;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.close, R.id.no_repeat, R.id.every_day, R.id.weekly, R.id.monthly, R.id.annually})
    public void onClick(View v) {
        // Of the bound ids, only R.id.close has no case, so it falls to default and finishes the
        // screen. Option taps only change the selection and keep the screen open.
        switch (v.getId()) {
            default:
                finishWithResult();
                break;
            case R.id.no_repeat:
                selectRepeatType(NO_REPEAT);
                break;
            case R.id.every_day:
                selectRepeatType(EVERY_DAY);
                break;
            case R.id.weekly:
                selectRepeatType(WEEKLY);
                break;
            case R.id.monthly:
                selectRepeatType(MONTHLY);
                break;
            case R.id.annually:
                selectRepeatType(ANNUALLY);
                break;
        }
    }

    private void finishWithResult() {
        // The guard skips setting a result once the fragment is detached. The extras use the same
        // key names as the arguments packed in start.
        if(isAdded() && getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("repeat_type", repeatType);
            intent.putExtra("repeat_type_str", repeatTypeStr);
            getActivity().setResult(UICreateExerciseFragment2.RESULT_REPEAT_SET, intent);
            getActivity().finish();
        }
    }

    /**
     * A back press also returns the current choice through finishWithResult, the same as tapping
     * the close row.
     */
    @Override
    public boolean canFinishOnBack() {
        finishWithResult();
        return true;
    }

    /**
     * 选中重复类型
     */
    private void selectRepeatType(int selectedType) {
        // For a valid type exactly one index matches: WEEKLY (2) shows checkboxBg3 and selects
        // checkboxIcon3, while the other four are hidden. A value outside 0 to 4 clears all five
        // and leaves repeatType and repeatTypeStr unchanged, since no switch case matches.
        for (int i = 0, size = this.checkboxBgs.size(); i < size; i++) {
            if (i == selectedType) {
                this.checkboxIcons.get(i).setSelected(true);
                this.checkboxBgs.get(i).setVisibility(View.VISIBLE);
            } else {
                this.checkboxIcons.get(i).setSelected(false);
                this.checkboxBgs.get(i).setVisibility(View.GONE);
            }
        }

        switch (selectedType) {
            case NO_REPEAT:
                repeatType = NO_REPEAT;
                repeatTypeStr = "不要重复";
                break;
            case EVERY_DAY:
                repeatType = EVERY_DAY;
                repeatTypeStr = "每天";
                break;
            case WEEKLY:
                repeatType = WEEKLY;
                // The weekly and monthly labels are copied from the text views filled in
                // initViews, so they name the weekday or day of month of the passed calendar.
                repeatTypeStr = weeklyTv.getText().toString();
                break;
            case MONTHLY:
                repeatType = MONTHLY;
                repeatTypeStr = monthlyTv.getText().toString();
                break;
            case ANNUALLY:
                repeatType = ANNUALLY;
                repeatTypeStr = "每年";
                break;
        }
    }


}
