/*
 * Opens a list of recruit events for one club inside the given fragment. It fills a
 * SimpleListFragment.Arguments with the endpoint, a recruit_club_id parameter, the row layout, the
 * holder class and ListMapResponse as the reply type, then hands it to
 * SimpleListFragment.addToFragment.
 */
package com.caltavan.nn.ui;

import android.support.v4.app.Fragment;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.TransferRecruitClubInfoHolder;
import com.caltavan.nn.entity.response.ListMapResponse;
import com.caltavan.nn.ui.base.SimpleListFragment;

public class RecruitEventLauncher {

    public static void open(Fragment fragment, int recruit_club_id) {
        SimpleListFragment.Arguments arguments = new SimpleListFragment.Arguments();
        arguments.listShown = false;
        arguments.progressShown = false;
        arguments.useDefaultLoad = false;
        arguments.layoutRes = R.layout.item_transfer_event_2;
        arguments.adapterClass = TransferRecruitClubInfoHolder.class;
        arguments.titleText = "";
        // Reads resources from the fragment, so the fragment must be attached when open is called.
        arguments.backgroundColor = fragment.getResources().getColor(R.color.background);
        arguments.title = "http://api.example/recruit/top/event_all";
        arguments.params.put("recruit_club_id", recruit_club_id);
        arguments.responseClass = ListMapResponse.class;
        SimpleListFragment.addToFragment(fragment, arguments);
    }
}
