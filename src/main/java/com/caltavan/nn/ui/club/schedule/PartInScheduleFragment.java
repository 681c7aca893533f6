/*
 * Lists the users taking part in one club schedule. It reuses the paged user list it extends and
 * adds the participation type and schedule id to each request.
 */
package com.caltavan.nn.ui.club.schedule;

import android.os.Bundle;
import android.view.View;

import com.caltavan.nn.entity.ClubSchedule;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.ui.my.UserListFragment;

public class PartInScheduleFragment extends UserListFragment {


    private int type;
    private ClubSchedule schedule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/club/schedule/partin");
        Bundle bundle = getArguments();
        if(null != bundle){
            // Falls back to 1 when the "type" argument is absent. The value is sent with every
            // page request.
            type = bundle.getInt("type", 1);
            schedule = (ClubSchedule) bundle.getSerializable("schedule");
        }
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every load mode, whatever its value, fetches the next page with the inherited request
        // helper and adapter.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    protected PagingParams buildRequestParams(int offset) {
        PagingParams params = super.buildRequestParams(offset);
        // "type" is always sent. "schedule_id" is added only when a schedule came in the
        // arguments, so without one the request filters by type alone.
        params.put("type", type);
        if(null != schedule){
            params.put("schedule_id", schedule.getId());
        }
        return params;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reuses the category screen's separator, leaving an 8 dp band above the first row.
        // Pull-to-refresh is turned off, so the list only grows by loading pages.
        UISelectScheduleCategoryFragment.SeparatorDecoration decoration =  new UISelectScheduleCategoryFragment.SeparatorDecoration(8);
        getRecyclerView().addItemDecoration(decoration);
        setRefreshEnabled(false);
    }
}
