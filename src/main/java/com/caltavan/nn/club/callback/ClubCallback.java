/*
 * Callback that receives a loaded club list and the click, follow and unfollow actions on one
 * club.
 */
package com.caltavan.nn.club.callback;

import com.caltavan.nn.entity.Club;

import java.util.List;

public interface ClubCallback extends BaseCallback {

    void onClubsLoaded(List<Club> clubs);

    void onClubClick(Club club);

    void onClubFollow(Club club);

    void onClubUnfollow(Club club);
}
