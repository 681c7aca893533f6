/*
 * Shows a club's tax records for one month, day by day, reusing the list from
 * InterestTaxesMonthFragment with its own endpoint, adapter and title. startDayList passes the
 * club, year and month as arguments. onCreate reads the year and month back, defaulting each to an
 * empty string.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.InterestTaxesDayAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.ui.DelegateFragmentActivity;

public class InterestTaxDayFragment extends InterestTaxesMonthFragment {

    public static void startDayList(Fragment fragment, Club club, String year, String month) {
        Bundle params = new Bundle();
        params.putSerializable("club", club);
        params.putString("year", year);
        params.putString("month", month);
        DelegateFragmentActivity.startFragmentForResult(fragment, InterestTaxDayFragment.class, params);

    }

    public String year;
    public String month;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.api.example/club/tax/day");

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.year = bundle.getString("year", "");
            this.month = bundle.getString("month", "");

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Year and month are joined with a dot exactly as passed, followed by the tax-record text.
        tv_title.setText(String.format("%s.%s税收纪录", year, month));
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new InterestTaxesDayAdapter(this);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        if (club != null) {
            // The date joins year and month with a hyphen and adds no padding, so year "Y" and
            // month "3" become "Y-3"; it is sent only when club is set.
            params.put("date", year + "-" + month);
        }
        return params;
    }
}
