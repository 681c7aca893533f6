/*
 * Shows events month by month in a list that can grow in both directions, with the base list view
 * placed inside a layout holding a month title, two arrows and a current-month button. Two
 * cursors, previousMonth and nextMonth in "yyyy-M" form, hold the month each request asks for.
 * Backward loads (the first load, an unloaded left arrow, a picked date) send previousMonth and
 * insert above; forward loads send nextMonth and insert below. Each parsed response moves its
 * cursor one month further on. Rows carry their month as "yyyy年MM月", which the title shows and the
 * arrows search for.
 */
package com.caltavan.nn.ui.exercise;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.EventAdapter;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.entity.AnalyticEvent;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.EventDate;
import com.caltavan.nn.entity.response.EventsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.window.DatePickerWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExerciseListFragmentV2 extends ApiListFragment implements DatePickerWindow.OnDateSetListener {

    @Bind(R.id.same_month)
    TextView sameMonth;
    @Bind(R.id.container)
    FrameLayout container;
    @Bind(R.id.title_month)
    TextView titleMonth;

    private EventAdapter adapter;
    private Interest interest;
    /**
     * Cursor calendar for request months; buildRequestParams shifts it in place by one month when
     * it fills an empty cursor.
     */
    private Calendar calendar;
    private int eventType;

    /**
     * Month sent with the next backward request, unpadded; onCreate starts it at today's month,
     * and each backward response sets it to the month before the one returned.
     */
    private String previousMonth;
    /**
     * Month sent with the next forward request; null until the first request fills it, then set by
     * each forward response to the month after the one returned.
     */
    private String nextMonth;

    @Bind(R.id.left)
    RelativeLayout left;
    @Bind(R.id.right)
    RelativeLayout right;

    @Override
    public BaseListAdapter createAdapter() {
        // createAdapter, getListAdapter and getAdapter all hand out the one lazily created adapter
        // field, built with the current interest and eventType by whichever runs first.
        return getAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("https://api.service.example/interest/event/find_more_event");
        setEntityClass(EventsResponse.class);
        Bundle arguments = getArguments();
        if (arguments != null) {
            interest = (Interest) arguments.getSerializable("interest");
            eventType = arguments.getInt("type",0);
        }
        // previousMonth is taken from this calendar, so the first backward request asks for
        // today's month.
        calendar = Calendar.getInstance();
        previousMonth = currentMonthText();
    }


    protected boolean hasNoItems(List<Object> items) {
        return false;
    }

    @Override
    protected void onModeLoad(int page) {
        super.onModeLoad(page);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base fragment's view, which holds recycle_view, is nested full-size inside this
        // layout's container, and the outer layout is returned and bound.
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_interest_exercise_2, container, false);
        FrameLayout layout = view.findViewById(R.id.container);
        RecyclerView recyclerView = superView.findViewById(R.id.recycle_view);
        layout.addView(superView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAdapter(adapter);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 标题跟随第一个可见item的月份
                RecyclerView.LayoutManager manager = getRecyclerView().getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    // Every row built from a response has its month set as time, so the title
                    // switches as a new month's rows reach the top; NO_POSITION comes back when no
                    // row is visible.
                    int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                    if (first == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AnalyticEvent event = adapter.getItem(first);
                    if (!TextUtils.isEmpty(event.getTime())) {
                        titleMonth.setText(event.getTime());
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public BaseListAdapter getListAdapter() {
        if (adapter == null) {
            adapter = new EventAdapter(this, interest, eventType);
        }
        return adapter;
    }

    public EventAdapter getAdapter() {
        if (adapter == null) {
            adapter = new EventAdapter(this, interest, eventType);
        }
        return adapter;
    }



    @Override
    protected PagingParams buildRequestParams(int page) {
        // The month parameter depends on direction: forward sends nextMonth, backward sends
        // previousMonth.
        PagingParams params = super.buildRequestParams(page);
        if (interest != null) {
            params.put("interest_id", interest.getId());
        }

        params.put("type", eventType);
        if (isForward(page)) {
            if (TextUtils.isEmpty(previousMonth)) {
                previousMonth = previousMonth(calendar);
            }
            params.put("month", nextMonth);
        } else {
            // On the first backward request nextMonth is still null, so calendar moves on one
            // month and nextMonth becomes the month after today, while today's month is sent.
            if (TextUtils.isEmpty(nextMonth)) {
                nextMonth = nextMonth(calendar);
            }
            params.put("month", previousMonth);
        }
        return params;
    }

    private String currentMonthText() {
        StringBuilder sb = new StringBuilder();
        // Calendar months are zero-based, hence +1; there is no padding, so March comes out as the
        // year, a dash and 3.
        sb.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1);
        return sb.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> result, Response response) {
        super.onRequestSuccess(result, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> result, Response response) {
        // A response arriving after the fragment was detached is dropped without touching the
        // list.
        if (!isAdded()) {
            return;
        }
        result.cancel();
        EventAdapter adapter = getAdapter();
        List<Object> items = extractList(result, response);
        int page = getRequestMode(result);
        // Forward loads end the load-more indicator; backward loads end the refresh indicator.
        if (isForward(page)) {
            setLoadingMore(false);
        } else {
            setRefreshing(false);
        }

        // items is empty only when the response or its date block was null; any month block yields
        // at least its header row.
        if (!isCollectionEmpty(items)) {
            // Forward months go below, earlier months above.
            addListData(isForward(page) ? MODE_REFRESH : MODE_INIT, adapter, items);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected List<Object> extractList(GsonRequest<Response> result, Response response) {
        // Besides building rows, this moves a cursor from the response's parsed month. A forward
        // reply sets nextMonth to the month after it, and a backward one sets previousMonth to the
        // month before it. For example, a forward reply for month 12 sets nextMonth to month 1 of
        // the next year, because Calendar carries the year.
        EventsResponse eventsResponse = (EventsResponse) response;
        List<Object> items = null;
        if (eventsResponse != null) {
            EventDate eventDate = eventsResponse.getDate();
            if (eventDate == null) {
                items = new ArrayList<>();
            } else {
                String date = eventDate.getDate();
                items = buildEventItems(eventDate);
                int page = getRequestMode(result);
                // An empty or unparseable month leaves both cursors unchanged, so the same month
                // would be requested again.
                Calendar parsed = TextUtils.isEmpty(date) ? null : parseMonth(date);
                if (parsed != null && isForward(page)) {
                    nextMonth = nextMonth(parsed);
                } else if (parsed != null) {
                    previousMonth = previousMonth(parsed);
                }
            }
        } else {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * 构建展示给用户的item
     */
    private List<Object> buildEventItems(EventDate monthDate) {
        List<Object> items = new ArrayList<>();
        List<Event> data = monthDate.getEvents();
        String month = monthDate.getDate();

        // Each month starts with a header row carrying the month string.
        AnalyticEvent inBetweenItem = new AnalyticEvent();
        inBetweenItem.setType(20);
        inBetweenItem.setTime(month);
        items.add(inBetweenItem);

        // A month with no events still gets one placeholder row after its header.
        if (isCollectionEmpty(data)) {
            AnalyticEvent event = new AnalyticEvent();
            event.setTime(month);
            event.setType(22);
            items.add(event);
        } else {
            int size = data.size();
            // Events go two to a row: five events make rows [0,1], [2,3] and [4]. Since j stays
            // below size, buildEventGroup returns a group on every call here.
            for (int j = 0; j < size; j = j + 2) {
                //偶数
                AnalyticEvent group = buildEventGroup(data, j, size);
                group.setType(24);
                group.setTime(month);
                if (group != null) {
                    items.add(group);
                }
            }
        }
        List<Object> copies = new ArrayList<>();
        copies.addAll(items);
        return copies;
    }

    private AnalyticEvent buildEventGroup(List<Event> data, int position, int size) {
        // Returns null only past the end; otherwise the group holds the event at position and, if
        // present, the next one.
        if (position >= size) {
            return null;
        }
        AnalyticEvent event = new AnalyticEvent();
        event.setType(24);
        List<Event> events = new ArrayList<>();
        events.add(data.get(position));
        if (position + 1 < size) {
            events.add(data.get(position + 1));
        }
        event.setEvents(events);
        return event;
    }

    /**
     * Today's month in "yyyy年MM月" form, used to look up the month's header row in the adapter.
     */
    private String currentMonthTitle() {
        // Uses a fresh Calendar, so the request cursor calendar is left untouched.
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR))
                .append("年")
                .append(padMonth(calendar.get(Calendar.MONTH) + 1))
                .append("月");
        return sb.toString();
    }

    private String nextMonth(Calendar calendar) {
        // Shifts the passed calendar itself, so the caller sees it moved; December rolls over to
        // January of the next year.
        calendar.add(Calendar.MONTH, 1);
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1);
        return sb.toString();
    }

    private String previousMonth(Calendar calendar) {
        // Also shifts the passed calendar in place, with January going back to December of the
        // previous year.
        calendar.add(Calendar.MONTH, -1);
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR))
                .append("-")
                .append(calendar.get(Calendar.MONTH) + 1);

        return sb.toString();
    }

    private Calendar parseMonth(String month) {
        Calendar calendar = null;
        // Accepts only the "yyyy年MM月" form used by titles and responses, not the "yyyy-M" cursor
        // form; on failure the stack trace is printed and null is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        try {
            final Date time = format.parse(month);
            calendar = Calendar.getInstance();
            calendar.setTime(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    @OnClick(
            { R.id.left, R.id.right, R.id.same_month, R.id.title_month})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.same_month:
                // Jumps to the header row of today's month, looked up by its "yyyy年MM月" string.
                String currentMonth = currentMonthTitle();
                scrollToPosition(adapter.indexOfMonth(currentMonth));
                break;
            case R.id.left:
                movePrevious();
                break;
            case R.id.right:
                moveNext();
                break;
            case R.id.title_month:
                DatePickerWindow.showPickerDefault(ExerciseListFragmentV2.this, 3, this);
                break;
        }
    }

    private void moveNext() {
        // If the month after the title is already loaded, this only updates the title and scrolls.
        // Otherwise it asks for a forward page, which appends nextMonth.
        int nextPosition = findMonthPosition(1);
        if (nextPosition != -1) {
            AnalyticEvent event = adapter.getItem(nextPosition);
            String str = event.getTime();
            if(str != null){
                titleMonth.setText(str);
            }
            scrollToPosition(nextPosition);
        } else {
            ApiRequester request = getRequestHelper();
            onLoadFirstPage(request, adapter);
        }
    }

    private void movePrevious() {
        // The same applies for the month before the title; when it isn't loaded, a backward page
        // inserts previousMonth above.
        int previousPosition = findMonthPosition(-1);
        if (previousPosition != -1) {
            String str = adapter.getItem(previousPosition).getTime();
            if(str != null){
                titleMonth.setText(str);
            }
            scrollToPosition(previousPosition);
        } else {
            getRecyclerView().scrollTo(0, Integer.MIN_VALUE + 1);
            ApiRequester request = getRequestHelper();
            onLoadNextPage(request, adapter);
        }
    }


    /**
     * Shifts the title's month by difference and looks up that header, keeping -1 when the title
     * is empty or unparseable. For example, a title of month 12 with difference 1 gives "01" of
     * the next year, zero-padded to match the headers.
     */
    private int findMonthPosition(int difference) {
        int position = -1;
        String month = titleMonth.getText().toString();
        if (!TextUtils.isEmpty(month)) {
            Calendar calendar = parseMonth(month);
            if (calendar != null) {
                calendar.add(Calendar.MONTH, difference);
                StringBuilder titleBuilder = new StringBuilder();
                titleBuilder.append(calendar.get(Calendar.YEAR))
                        .append("年")
                        .append(padMonth(calendar.get(Calendar.MONTH) + 1))
                        .append("月");
                String nextMonth = titleBuilder.toString();
                position = adapter.indexOfMonth(nextMonth);
            }
        }
        return position;
    }

    /**
     * 月份小于10时前面补0
     */
    private String padMonth(int number) {
        // 3 becomes "03"; 11 stays "11".
        return number < 10 ? "0" + String.valueOf(number) : String.valueOf(number);
    }

    public void scrollToPosition(int position) {
        // Requires a LinearLayoutManager, or the cast throws; an offset of 0 places the row at the
        // top edge.
        LinearLayoutManager manager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        manager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * The list's page below (refresh mode, ApiListFragment's first-page loader) goes forward to
     * later months; the first load and a pull-down (init mode, its next-page loader) go back to
     * earlier ones.
     */
    private boolean isForward(int mode) {
        return isRefreshMode(mode);
    }

    /**
     * Gives the same "yyyy-M" form as nextMonth and previousMonth, without moving the calendar.
     */
    public String formatMonth(Calendar calendar) {
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1);
        return sb.toString();
    }

    @Override
    public void onDateSet(int type, int year, int month, int day) {
        // Picking a date restarts the list: rows are cleared and both cursors are reset around the
        // picked month.
        adapter.clearItems();

        StringBuilder sb = new StringBuilder();
        // month is treated as zero-based, so the +1 and the padding build the "yyyy年MM月" form that
        // parseMonth expects.
        sb.append(year).append("年").append(padMonth(month + 1)).append("月");

        Calendar calendar = parseMonth(sb.toString());
        // nextMonth moves calendar forward, so formatMonth must read the picked month first.
        previousMonth = formatMonth(calendar);
        nextMonth = nextMonth(calendar);

        ApiRequester request = getRequestHelper();

        // A backward load sends previousMonth, so the picked month is fetched first.
        onLoadNextPage(request, adapter);
    }
}
