package com.caltavan.nn.ui.clubauth;

import com.caltavan.nn.entity.ClubAuth;

/**
 * Told by a club auth step screen which auth it saved and which step (1 to 3) it was.
 */
public interface ClubAuthCallback {
    void onClubAuthChosen(ClubAuth picked, int step);
}
