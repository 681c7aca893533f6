/*
 * Base class for club screens. It creates a ClubPresenter with itself as the callback in onCreate
 * and stops it in onDestroyView. The ClubCallback methods are empty defaults, so subclasses
 * override only the events they handle. cacheClub forwards a club to the shared ClubNotifier
 * instance.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;

import com.caltavan.nn.club.callback.ClubCallback;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.List;

public abstract class ClubBaseFragment extends BaseFragment implements ClubCallback {

    protected ClubPresenter presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ClubPresenter(this);
    }

    @Override
    public void onClubsLoaded(List<Club> clubList) {

    }

    @Override
    public void onClubClick(Club club) {
    }

    @Override
    public void onClubFollow(Club club) {
    }

    @Override
    public void onClubUnfollow(Club club) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    public void cacheClub(Club club) {
        ClubNotifier.getInstance().updateClub(club);
    }
}
