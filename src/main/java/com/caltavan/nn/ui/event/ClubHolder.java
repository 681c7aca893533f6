/*
 * Carries one Club set at construction and read back through getClub.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Club;

public class ClubHolder {
    private Club club;

    public ClubHolder(Club club) {
        this.club = club;
    }

    public Club getClub() {
        return club;
    }
}
