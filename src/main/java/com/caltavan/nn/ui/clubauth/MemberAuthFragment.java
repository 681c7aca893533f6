/*
 * Lists the user's staff certifications from my_member_auth, parsed as PersonnelAuthResponses and
 * shown through PersonnelAuthAdapter. While the fragment exists it listens on the default EventBus
 * for PersonnelAuthTask events.
 */
package com.caltavan.nn.ui.clubauth;

import android.os.Bundle;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.PersonnelAuthAdapter;
import com.caltavan.nn.entity.response.PersonnelAuthResponses;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.PersonnelAuthTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page "personnel" of UIClubAuthMyFragment: my club staff certifications (member auths); a row
 * opens ClubAuthPersonnelFragment. A submitted one (PersonnelAuthTask.ofAuthFailed, the staff
 * submit event) replaces its row.
 */
public class MemberAuthFragment extends ApiListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/auth/my_member_auth");
        setEntityClass(PersonnelAuthResponses.class);
        // Paired with the unregister in onDestroy, so subscription covers the fragment's life, not
        // just its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new PersonnelAuthAdapter(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonnelAuthTask task) {
        // TeamAuthFragment receives the same PersonnelAuthTask events and takes COUNT_PASS, so the
        // type is the only thing deciding which page updates. Events arriving while no adapter
        // exists are dropped.
        if (task.getType() == PersonnelAuthTask.COUNT_FAIL && getListAdapter() != null) {
            ((PersonnelAuthAdapter) getListAdapter()).updateAuth(task.getAuth());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Needed so the default EventBus stops referencing and calling this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
