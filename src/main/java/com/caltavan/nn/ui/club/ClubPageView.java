/*
 * Contract for club tabs: accept a new club, reload, expose the root view.
 */
package com.caltavan.nn.ui.club;

import android.view.View;

import com.caltavan.nn.entity.Club;

public interface ClubPageView {

    void setClub(Club club);

    void reloadPage();

    View getContentView();
}
