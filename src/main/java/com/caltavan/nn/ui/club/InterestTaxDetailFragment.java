/*
 * Shows yesterday's tax records for a club, reusing InterestTaxesMonthFragment with its own
 * endpoint, adapter and title. startDetail passes only the club in the arguments.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.InterestTaxesYesterdayAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.DelegateFragmentActivity;

public class InterestTaxDetailFragment extends InterestTaxesMonthFragment {

    public static void startDetail(Fragment fragment, Club club) {
        Bundle params = new Bundle();
        params.putSerializable("club", club);
        DelegateFragmentActivity.startFragmentForResult(fragment, InterestTaxDetailFragment.class, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.api.example/club/tax/detail");


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title reads "yesterday's tax record".
        tv_title.setText("昨日税收纪录");
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new InterestTaxesYesterdayAdapter(this);
    }

}
