/*
 * Carries one Club fixed at construction, exposed only through getClub.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Club;

public class ClubCard {
    private Club club;

    public ClubCard(Club club) {
        this.club = club;
    }

    public Club getClub() {
        return club;
    }
}
