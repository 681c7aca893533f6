/*
 * Lists the user's player certifications from my_team_auth, parsed as PersonnelAuthResponses and
 * shown through ClubMemberAuthAdapter. While the fragment exists it listens on the default
 * EventBus for PersonnelAuthTask events.
 */
package com.caltavan.nn.ui.clubauth;

import android.os.Bundle;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubMemberAuthAdapter;
import com.caltavan.nn.entity.response.PersonnelAuthResponses;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.PersonnelAuthTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page "player" of UIClubAuthMyFragment: my player certifications (team auths); a row opens
 * ClubMemberAuthFragment. A submitted one (PersonnelAuthTask.ofAuthPending) replaces its row.
 */
public class TeamAuthFragment extends ApiListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/auth/my_team_auth");
        setEntityClass(PersonnelAuthResponses.class);
        // Registered here and removed in onDestroy, so events reach this page for as long as the
        // fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new ClubMemberAuthAdapter(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonnelAuthTask task) {
        // Only COUNT_PASS is taken here; COUNT_FAIL on the same event class goes to
        // MemberAuthFragment's list. An event is dropped while no adapter exists.
        if (task.getType() == PersonnelAuthTask.COUNT_PASS && getListAdapter() != null) {
            ((ClubMemberAuthAdapter) getListAdapter()).updateAuth(task.getAuth());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the default EventBus from holding or calling this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
