/*
 * Lists the user's club certifications from my_club_auth, parsed as ClubAuthsResponse and shown
 * through ClubAuthAdapter. While the fragment exists it listens on the default EventBus for
 * ClubAuthHolder events and passes the auth of each TYPE_TWO event to the adapter.
 */
package com.caltavan.nn.ui.clubauth;

import android.os.Bundle;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubAuthAdapter;
import com.caltavan.nn.entity.response.ClubAuthsResponse;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.ClubAuthHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page "club" of UIClubAuthMyFragment: my club certifications; a row opens
 * UIClubAuthClubFragment for that auth. A submitted auth (ClubAuthHolder type 2) replaces its row.
 */
public class ClubAuthFragment extends ApiListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/auth/my_club_auth");
        setEntityClass(ClubAuthsResponse.class);
        // Registered here and unregistered in onDestroy, so events keep arriving for the
        // fragment's whole life, even while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new ClubAuthAdapter(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubAuthHolder holder) {
        // Other holder types are ignored. An event that comes before the adapter exists is dropped
        // rather than queued.
        if (holder.getType() == ClubAuthHolder.TYPE_TWO && getListAdapter() != null) {
            ((ClubAuthAdapter) getListAdapter()).updateAuth(holder.getAuth());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the default EventBus would keep a reference to the destroyed fragment and
        // keep delivering to it.
        EventBus.getDefault().unregister(this);
    }
}
