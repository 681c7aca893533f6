/*
 * Shows a club's schedule as a list grouped by month under a calendar widget, loading one month
 * per request and keeping list and calendar in step. currentDate is the shared cursor: every
 * onLoadNextPage call posts the month it holds and then advances it, so load-more, the automatic
 * reload in handleResponse and the reset paths (arrows, date picker, posted event) all move one
 * cursor. handleResponse marks each month's first item as its header and builds a MonthData of
 * per-day markers. The scroll listener hands that MonthData to the calendar when the month's
 * header reaches the top. Picking a day on the calendar scrolls the list to it, and the club's
 * permission object decides whether the create and setting actions are shown.
 */
package com.caltavan.nn.ui.club.schedule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubScheduleAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubSchedule;
import com.caltavan.nn.entity.ScheduleCategory;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.ScheduleResponses;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.ClubPageView;
import com.caltavan.nn.ui.event.StringHolder2;
import com.caltavan.nn.ui.window.DateTimePicker;
import com.caltavan.nn.wdget.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubScheduleFragment extends ApiListFragment implements ClubPageView, CalendarView.OnSelectDayChangeListener {
    /**
     * Read from the "club" argument in onCreate and possibly replaced in setClub; while null, both
     * action views stay hidden and requests carry no club_id.
     */
    private @Nullable Club club;
    /**
     * Holds one entry per loaded month, appended by buildMonthData and cleared in shiftMonth and
     * the date picker callback; the scroll listener searches it by year and month.
     */
    private List<MonthData> monthDataList = new ArrayList<>();
    /**
     * Cursor for the next request; only its year and month are sent. A cursor in March sends that
     * March as yyyy-MM and is left in April.
     */
    private Calendar currentDate;

    @Bind(R.id.calendar)
    CalendarView calendar;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.create_schedule)
    TextView createSchedule;
    @Bind(R.id.setting)
    TextView setting;

    @Override
    public BaseListAdapter getListAdapter() {
        // getScheduleAdapter reads the base class adapter through super, so this override does not
        // recurse.
        return getScheduleAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Endpoint and response type are set before any load. The cursor starts at the current
        // time, so the first load asks for the current month.
        setApiPath("http://club.example/club/schedule/lst");
        setEntityClass(ScheduleResponses.class);
        currentDate = Calendar.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle or key leaves club null.
            club = (Club) bundle.getSerializable("club");
        }
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new ClubScheduleAdapter(this);
    }

    /**
     * The cast holds as long as createAdapter keeps supplying a ClubScheduleAdapter.
     */
    public ClubScheduleAdapter getScheduleAdapter() {
        return (ClubScheduleAdapter) super.getListAdapter();
    }

    @Override
    protected void onModeLoad(int mode) {
        // Reloads whatever month the cursor points at without resetting it first.
        setAdapter(getScheduleAdapter());
        onLoadNextPage(getRequestHelper(), getScheduleAdapter());
    }

    @Override
    public void onLoadNextPage(ApiRequester requestHelper, BaseListAdapter adapter) {
        // Page 0 and scroll type 0 are sent on every call, because paging is driven by the date
        // and not by a page number.
        PagingParams params = buildRequestParams(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String date = sdf.format(currentDate.getTime());
        params.put("date", date);
        params.setScrollType(0);
        if (club != null) {
            params.put("club_id", club.getId());
        }
        params.setReturnClass(ScheduleResponses.class);
        // The cursor moves as soon as the request is posted, not when its response arrives, so two
        // loads issued before any response ask for consecutive months.
        requestHelper.postResponse(getApiPath(), params, getCallback());
        // the next request loads the following month
        currentDate.add(Calendar.MONTH, 1);
    }

    @Override
    public void onLoadFirstPage(ApiRequester requestHelper, BaseListAdapter adapter) {
        // First page and next page are the same request; only the cursor decides which month comes
        // back.
        onLoadNextPage(requestHelper, adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The schedule layout is the outer root and the base class's list view is added to it as
        // its last child, so the bound calendar and header share one ViewGroup with the list. This
        // registration is paired with the unregister in onDestroyView.
        ViewGroup root = (ViewGroup) inflateLayout(R.layout.club_schedule_fragment, container, false);
        ButterKnife.bind(this, root);
        EventBus.getDefault().register(this);
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        root.addView(contentView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is stretched to fill the root only after onCreateView has added it.
        ViewGroup.LayoutParams lp = getRecyclerView().getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getRecyclerView().setLayoutParams(lp);
        updatePermissionViews();

        // The header starts with the calendar's selected time and is later overwritten by month
        // titles as the list scrolls.
        time.setText(calendar.getSelectedTime());
        calendar.setOnSelectDayChangeListener(this);
        // Pull-to-refresh is off, so further months arrive only through load-more.
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);
        getRecyclerView().addItemDecoration(new ScheduleHeaderDecoration(getContext(), getScheduleAdapter()));

        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a month's first item is flagged isFirst, so header and calendar change only
                // when that row is the topmost visible one; position -1 means nothing is visible
                // and is skipped.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPos = linearLayoutManager.findFirstVisibleItemPosition();
                if (firstItemPos < 0) {
                    return;
                }
                ClubSchedule schedule = getScheduleAdapter().getItem(firstItemPos);
                if (schedule != null && !TextUtils.isEmpty(schedule.getTitleTime()) && schedule.isFirst()) {
                    time.setText(schedule.getTitleTime());
                    // Title times come from the server's date string, parsed with the same
                    // year-month pattern buildMonthData uses; a parse failure is only logged.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
                    try {
                        Date date = sdf.parse(schedule.getTitleTime());
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        int size = monthDataList.size();
                        // The loop does not stop at a match, so duplicate MonthData entries leave
                        // the last one applied; with no match the calendar keeps its current data.
                        for (int i = 0; i < size; i++) {
                            MonthData temp = monthDataList.get(i);
                            if (temp.getMonth() == c.get(Calendar.MONTH) && temp.getYear() == c.get(Calendar.YEAR)) {
                                calendar.setMonthData(temp);
                            }
                        }
                        // Day 0 is passed here, as shiftMonth and the date picker also do.
                        calendar.setSelectedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs from onViewCreated and setClub. Both views are hidden unless club and its permission
     * exist; create shows only when getCreateSchedule() equals 1, and setting shows only when
     * ClubUtils reports the current user as owner.
     */
    private void updatePermissionViews() {
        if (club == null || club.getPermission() == null) {
            setting.setVisibility(View.GONE);
            createSchedule.setVisibility(View.GONE);
            return;
        }
        if (club.getPermission().getCreateSchedule() == 1) {
            createSchedule.setVisibility(View.VISIBLE);
        } else {
            createSchedule.setVisibility(View.GONE);
        }
        if (ClubUtils.isCurrentUserOwner(club)) {
            setting.setVisibility(View.VISIBLE);
        } else {
            setting.setVisibility(View.GONE);
        }
    }

    @Override
    public void setClub(Club club) {
        // The stored club is replaced when none is stored yet or when the ids match. The views are
        // refreshed either way, from whichever club is stored.
        if (this.club == null || club.getId() == this.club.getId()) {
            this.club = club;
        }
        // Before the fragment is added the bound views may not exist, so only the field changes
        // and onViewCreated applies it later.
        if (!isAdded()) {
            return;
        }
        updatePermissionViews();
    }

    @Override
    public void reloadPage() {

    }

    @Override
    public View getContentView() {
        return getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the four bound fields are null, so no callback may touch them past this
        // point. Unregistering here means a re-created view registers only once.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. The value must match yyyy-MM-dd HH:mm; it then becomes the cursor,
     * the list is emptied and that month is loaded. Parsing happens first, so a malformed string
     * only logs and leaves list and cursor untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringHolder2 holder) {
        if (!isAdded()) {
            return;
        }
        if (holder == null || holder.getValue() == null) {
            return;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(holder.getValue());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            currentDate = c;
            getScheduleAdapter().clearItems();
            getScheduleAdapter().notifyDataSetChanged();
            onLoadNextPage(getRequestHelper(), getScheduleAdapter());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (!isAdded()) {
            return;
        }
        request.cancel();
        setRefreshing(false);
        setLoadingMore(false);
        if (response.isSuccess()) {
            if (response instanceof ScheduleResponses) {
                List<ClubSchedule> items = ((ScheduleResponses) response).getData();
                String time = ((ScheduleResponses) response).getDate();
                boolean isEmpty = isCollectionEmpty(items);
                // Every item gets the response date as its title time and only index 0 is flagged
                // first, so each month adds exactly one header row.
                if (!isEmpty) {
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        if (i == 0) {
                            items.get(i).setFirst(true);
                            items.get(i).setTitleTime(time);
                        } else {
                            items.get(i).setFirst(false);
                            items.get(i).setTitleTime(time);
                        }
                    }
                    // Calendar markers are built only for months with items.
                    buildMonthData(items, time);
                } else {
                    // An empty month still adds one placeholder with id -1 and the header fields,
                    // so its title row appears and the scroll listener can sync to it.
                    items = new ArrayList<>();
                    ClubSchedule schedule = new ClubSchedule();
                    schedule.setId(-1);
                    schedule.setFirst(true);
                    schedule.setTitleTime(time);
                    items.add(schedule);
                }

                // The insert is reported as a range starting at the old count: with 5 rows shown
                // and 3 arriving, rows 5 to 7 are reported.
                int startIndex = getScheduleAdapter().getItemCount();
                int stopIndex = startIndex + items.size() - 1;
                getScheduleAdapter().addItems(items);
                getScheduleAdapter().notifyItemRangeInserted(startIndex, items.size());
            }
        }
        //判断如果页面无法滚动，则加载下个月的数据。
        if (response.isSuccess() && !getRecyclerView().canScrollVertically(-1) && !getRecyclerView().canScrollVertically(1)) {
            // The response to this load runs the same check again, so months keep loading until
            // the list can scroll or a response fails.
            onLoadNextPage(getRequestHelper(), getScheduleAdapter());
        }

    }

    /**
     * Builds one MonthData for the response month from dateTime. Each item with a begin time adds
     * to the marker for its day of month, and items without one are skipped. A parse failure logs
     * and adds no entry.
     */
    private void buildMonthData(List<ClubSchedule> items, String dateTime) {
        int size = items.size();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        try {
            Date date = sdf.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            MonthData monthData = new MonthData();
            monthData.setMonth(month);
            monthData.setYear(year);
            List<DayMarker> dayMarkers = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ClubSchedule temp = items.get(i);
                Calendar dateTimeC = temp.getBeginAtTime();
                if (dateTimeC != null) {
                    // A fresh marker is built for every item; because equals compares only day,
                    // contains finds an existing marker for that day and the fresh one is merged
                    // into it instead.
                    DayMarker dayMarker = new DayMarker();
                    dayMarker.setDay(dateTimeC.get(Calendar.DAY_OF_MONTH));
                    dayMarker.setCount(1);
                    dayMarker.addEndFlag(temp.getIsEnd());

                    ScheduleCategory category = temp.getCategory();
                    if (category != null) {
                        dayMarker.getColours().add(category.getColour());
                    }
                    // Merging raises count and appends this item's end flag and colour. Three
                    // items on day 12, two of them with a category, end as one marker with count
                    // 3, three end flags and two colours.
                    if (dayMarkers.contains(dayMarker)) {
                        int index = dayMarkers.indexOf(dayMarker);
                        DayMarker old = dayMarkers.get(index);
                        old.setCount(old.getCount() + 1);
                        old.addEndFlag(temp.getIsEnd());

                        if (category != null) {
                            old.getColours().add(category.getColour());
                        }
                    } else {
                        dayMarkers.add(dayMarker);
                    }
                }
            }
            monthData.setDays(dayMarkers);
            monthDataList.add(monthData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDaySelected(int year, int month, final int day) {
        // indexOfDate returns -1 when that day is not in the loaded rows, and then no scroll
        // happens. The day is selected again after the delay of 100, because a scroll that brings
        // a header to the top makes the listener select day 0.
        final int position = getScheduleAdapter().indexOfDate(year, month, day);
        if (position != -1) {
            scrollToPosition(position);
        }
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                calendar.setSelectedDate(year, month, day);
            }
        }, 100);
    }

    private void scrollToPosition(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        if (layoutManager != null) {
            // Offset 0 puts the target row at the very top of the list.
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @OnClick({R.id.left, R.id.right, R.id.expend, R.id.time, R.id.setting, R.id.create_schedule})
    public void onViewClicked(View view) {
        // Bound to six ids by the view binder, with one branch per id.
        switch (view.getId()) {
            case R.id.left:
                shiftMonth(-1);
                break;
            case R.id.right:
                shiftMonth(1);
                break;
            case R.id.expend:
                // expend toggles the calendar and turns its own icon 180 degrees while the
                // calendar is shown.
                if (calendar.getVisibility() == View.VISIBLE) {
                    calendar.setVisibility(View.GONE);
                    view.setRotation(0);
                } else {
                    calendar.setVisibility(View.VISIBLE);
                    view.setRotation(180);
                }
                break;
            case R.id.time:
                showDatePicker();
                break;
            case R.id.create_schedule:
                // club may still be null here.
                UICreateScheduleFragment.startCreateSchedule(ClubScheduleFragment.this, club);
                break;
            case R.id.setting:
                UIScheduleSettingFragment.start(ClubScheduleFragment.this, club);
                break;
        }
    }

    private void showDatePicker() {
        // The callback month is treated as 1-based, so month 3 becomes Calendar index 2. The
        // cursor also takes day, hour and minute, but only year and month reach the request.
        DateTimePicker.show(this, club, new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                // Markers for months that will no longer be listed are dropped before the reload.
                monthDataList.clear();
                Calendar c = Calendar.getInstance();
                c.set(year, month - 1, day, hour, minute);
                currentDate = c;
                calendar.setSelectedDate(year, month - 1, 0);
                getScheduleAdapter().clearItems();
                getScheduleAdapter().notifyDataSetChanged();
                onLoadNextPage(getRequestHelper(), getScheduleAdapter());
            }
        }, 1);
    }

    /**
     * Moves from the calendar's selected month by the given count, then resets markers, list and
     * cursor and loads that month. Calendar.add carries across years, so December plus 1 gives
     * January of the next year.
     */
    private void shiftMonth(int month) {
        monthDataList.clear();
        Calendar calendar = this.calendar.getSelectedCalendar();
        calendar.add(Calendar.MONTH, month);
        int year = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        this.calendar.setSelectedDate(year, m, 0);
        currentDate = calendar;
        getScheduleAdapter().clearItems();
        getScheduleAdapter().notifyDataSetChanged();
        onLoadNextPage(getRequestHelper(), getScheduleAdapter());
    }

    /**
     * month is Calendar's 0-based index as buildMonthData stores it, compared against
     * Calendar.MONTH in the scroll listener.
     */
    public class MonthData {
        private int month;

        private int year;

        private List<DayMarker> days;

        public void setDays(List<DayMarker> days) {
            this.days = days;
        }

        public List<DayMarker> getDays() {
            return days;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }
    }

    /**
     * Summary of one day for the calendar: count of items, one end flag per item and one colour
     * per item with a category, so colours can be shorter than count.
     */
    public class DayMarker {
        private int day;
        private int count;
        private List<String> colours = new ArrayList<>();
        private List<Integer> endFlags = new ArrayList<>();

        public void addEndFlag(int end) {
            if (endFlags == null) {
                endFlags = new ArrayList<>();
            }
            endFlags.add(end);
        }

        /**
         * Returns -1 for any index past the recorded flags.
         */
        public int getEndFlag(int index) {
            if (endFlags != null && index < endFlags.size()) {
                return endFlags.get(index);
            }
            return -1;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getDay() {
            return day;
        }

        public void setColours(List<String> colours) {
            this.colours = colours;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public List<String> getColours() {
            return this.colours;
        }

        @Override
        public boolean equals(Object o) {
            // Comparing only day is what lets contains and indexOf in buildMonthData merge items
            // from the same day.
            return o instanceof DayMarker && ((DayMarker) o).day == day;
        }
    }
}
