/*
 * Base for club list adapters that keeps each listed club's follow state in step with a
 * ClubPresenter. The presenter is built with the adapter as its ClubCallback. The click and follow
 * callbacks pass the reported club to updateAttention, which finds the stored club by id and
 * redraws only its row.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.club.callback.ClubCallback;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.presenter.club.Presenter;

import java.util.List;

/**
 * An abstract adapter with club related attribute initialized
 */
public abstract class ClubAdapter extends BaseListAdapter<Club> implements ClubCallback {
    /**
     * Created in the constructor with this adapter as its callback; getPresenter hands it to the
     * base adapter.
     */
    private ClubPresenter attentionHelper;

    @Override
    public Presenter getPresenter() {
        return getAttentionHelper();
    }

    public ClubAdapter(Fragment fragment) {
        super(fragment);
        attentionHelper = new ClubPresenter(this);
    }

    public ClubPresenter getAttentionHelper() {
        return attentionHelper;
    }

    /**
     * Linear scan by id that returns the first match or -1.
     */
    public int indexOfClub(Club club) {
        int index = -1;
        int size = super.getItemCount();
        for (int i = 0; i < size; i++) {
            Club item = super.getItem(i);
            if (item.getId() == club.getId()) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Update one place on adapter with the new attention attribute; update between "followed" and "unfollowed" state
     */
    public void updateAttention(Club club) {
        // A club without a positive id can't match a stored club, so it is ignored.
        if (club == null || club.getId() <= 0) {
            return;
        }
        int index = indexOfClub(club);
        if (index >= 0) {
            Club innerClub = getItem(index);
            // Only the attention value is copied onto the stored instance; the incoming club's
            // other fields are not applied.
            innerClub.setAttention(club.getAttention());
            notifyItemChanged(index);
        }
    }

    @Override
    public void onClubsLoaded(List<Club> clubs) {
    }

    @Override
    public void onClubClick(Club club) {
        updateAttention(club);
    }

    @Override
    public void onClubFollow(Club club) {
        updateAttention(club);
    }

    @Override
    public void onClubUnfollow(Club club) {
    }
}
