/*
 * ClubColour storage by id. DatabaseHelper.getClubColourDao returns a ColourDao for it.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.ClubColour;

public interface ClubColourDao {
    public ClubColour getById(int id);
    public void clear();
    public void save(ClubColour colours);
}
