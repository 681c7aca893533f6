/*
 * Mutable holder for one Club. The package-private field can also be replaced directly by
 * same-package code, not only through setClub.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Club;

public class ClubSlot {
    Club club;

    public ClubSlot(Club club) {
        this.club = club;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }
}
