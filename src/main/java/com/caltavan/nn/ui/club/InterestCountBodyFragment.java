/*
 * Shows club statistics for a user-chosen date range above a list loaded from the server.
 * newInstance stores the club and a type in the arguments, and onCreate picks the endpoint by type
 * and seeds a seven-day range ending today. The view wraps the base list in a header with two date
 * labels and a search button. Picking a date through DatePickerWindow moves the other end so the
 * range stays seven days, and search sends club_id, begin_at and end_at, then replaces the list
 * with the response.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.MemberCountAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.CountMemberResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.window.DatePickerWindow;

import java.util.Calendar;

public class InterestCountBodyFragment extends ApiListFragment implements DatePickerWindow.OnDateSetListener {

    @Bind(R.id.start_time)
    TextView startTime;
    @Bind(R.id.end_time)
    TextView endTime;
    @Bind(R.id.search)
    ImageView search;
    @Bind(R.id.container)
    FrameLayout container;
    /**
     * Read from the arguments in onCreate; bindDateViews, buildRequestParams and onClick
     * dereference it, so it must be supplied.
     */
    private Club club;

    private MemberCountAdapter adapter;
    /**
     * 2 selects the content statistics endpoint and any other value selects the member one; it is
     * also passed to the adapter.
     */
    private int type;

    /**
     * Request dates as year-month-day, sent as begin_at and end_at; onDateSet keeps them in step
     * with the labels.
     */
    private String beginDate;
    private String endDate;

    public static InterestCountBodyFragment newInstance(Club club, int type){

        Bundle args = new Bundle();
        args.putSerializable("club",club);
        args.putInt("type",type);

        InterestCountBodyFragment fragment = new InterestCountBodyFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null){
            club = (Club)bundle.getSerializable("club");
            type = bundle.getInt("type",0);
        }

        if(type == 2){
            setApiPath("http://api.example/club/top/statistical_content");
        }else{
            setApiPath("http://api.example/club/top/statistical_members");
        }

        setEntityClass(CountMemberResponse.class);

        // Month is zero-based, hence the +1, and nothing is padded, so the fifth of March gives
        // year-3-5.
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        endDate = year + "-" + (month + 1) + "-" + day;

        Calendar calendar = Calendar.getInstance();
        // Six days back, so begin and end together cover seven days counting today.
        calendar.add(Calendar.DATE, -6);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        beginDate = year + "-" + (month + 1) + "-" + day;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base fragment builds the list view, which is then placed full size inside the header
        // layout's container. Binding happens against that outer root so the header views and the
        // container are found.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.interest_count_body, container, false);
        FrameLayout frameLayout = rootView.findViewById(R.id.container);
        frameLayout.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    protected void onModeLoad(int mode) {

        // Every mode loads the next page, with pull-to-refresh and load-more both disabled in
        // onViewCreated.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With both gestures off, loading happens only through onModeLoad and the search button.
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);

        bindDateViews();
    }

    private void bindDateViews() {
        ClubColour colour = club.getColour();
        // The search button takes the club's title colour unless it is empty or white; the hex is
        // stored without the leading #, so one is added before parsing.
        if (colour!=null && !TextUtils.isEmpty(colour.getTitle_bg_color()) && !colour.getTitle_bg_color().equalsIgnoreCase("FFFFFF")) {
            search.setBackgroundColor(Color.parseColor("#"+colour.getTitle_bg_color()));
        }

        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        // Recomputes the same seven-day range as onCreate, showing it with dots while the request
        // strings use dashes.
        endTime.setText(year + "." + (month + 1) + "." + day);
        endDate = year + "-" + (month + 1) + "-" + day;

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -6);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        startTime.setText(year + "." + (month + 1) + "." + day);
        beginDate = year + "-" + (month + 1) + "-" + day;
    }

    @Override
    public BaseListAdapter createAdapter() {
        adapter = new MemberCountAdapter(this, club,type);
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        params.put("club_id", club.getId());
        params.put("begin_at", beginDate);
        params.put("end_at", endDate);
        return params;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // Clearing first makes each search replace the list instead of appending to it.
        adapter.clearItems();
        super.handleResponse(request, response);
        adapter.notifyDataSetChanged();
    }

    /**
     * Left-pads one-digit numbers with a zero, so 7 becomes 07; longer or empty strings return
     * unchanged.
     */
    private String appendZero(String num) {
        String result = num;
        if (num.length() == 1) {
         result = "0"+num;
        }
        return result;
    }

    /**
     * Returns the other end of a seven-day range as padded year, month and day strings: from a
     * start date it adds six days, and from an end date it subtracts six. For example, a start of
     * January 28 (month 0) gives February 3, returned as year, 02, 03.
     */
    private String[] getTime(boolean isStartTime, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        String[] ret;
        if (isStartTime) {
            calendar.add(Calendar.DATE, 6);
            ret = new String[3];
            ret[0] = String.valueOf(calendar.get(Calendar.YEAR));
            ret[1] = appendZero(String.valueOf(calendar.get(Calendar.MONTH) + 1));
            ret[2] = appendZero(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        } else {
            calendar.add(Calendar.DATE, -6);
            ret = new String[3];
            ret[0] = String.valueOf(calendar.get(Calendar.YEAR));
            ret[1] = appendZero(String.valueOf(calendar.get(Calendar.MONTH) + 1));
            ret[2] = appendZero(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        }
        return ret;
    }

    @Override
    public void onDateSet(int currentMode, int year, int monthOfYear, int dayOfMonth) {
        String strYear = String.valueOf(year);
        String strMonthOfYear = appendZero(String.valueOf(monthOfYear + 1));
        String strDayOfMonth = appendZero(String.valueOf(dayOfMonth));

        // Mode 1 comes from the start label and mode 2 from the end label; any other mode is
        // treated as an end date.
        if (currentMode == 1) {
            startTime.setText(strYear + "." + strMonthOfYear + "." + strDayOfMonth);

            String[] date = getTime(true, year, monthOfYear, dayOfMonth);
            endTime.setText(date[0] + "." + date[1] + "." + date[2]);

            // The request dates are rebuilt from the label text, so after a pick they are
            // zero-padded, unlike the values set in onCreate.
            beginDate = startTime.getText().toString().replace(".","-");
            endDate = endTime.getText().toString().replace(".","-");
        } else {
            endTime.setText(strYear + "." + strMonthOfYear + "." + strDayOfMonth);

            String[] date = getTime(false, year, monthOfYear, dayOfMonth);
            startTime.setText(date[0] + "." + date[1] + "." + date[2]);

            beginDate = startTime.getText().toString().replace(".","-");
            endDate = endTime.getText().toString().replace(".","-");
        }
    }

    @Override
    @OnClick({R.id.start_time, R.id.end_time, R.id.search})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search:
                // Search reloads with the current beginDate and endDate; the date labels open the
                // picker in mode 1 or 2, tinted with the club's title colour.
                onLoadNextPage(getRequestHelper(), getListAdapter());
                break;
            case R.id.start_time:
                DatePickerWindow.show(InterestCountBodyFragment.this, 1, InterestCountBodyFragment.this, club.getColour().getTitle_bg_color());
                break;
            case R.id.end_time:
                DatePickerWindow.show(InterestCountBodyFragment.this, 2, InterestCountBodyFragment.this, club.getColour().getTitle_bg_color());
                break;
        }
    }
}
