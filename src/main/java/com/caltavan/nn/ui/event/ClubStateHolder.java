/*
 * Pairs a Club with an int flag. The factories ofFlagOne and ofFlagZero set the flag to 1 or 0,
 * and isFlagOne and isFlagZero test exactly those values; the one-argument constructor leaves the
 * flag at -1, so both tests then return false.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Club;

public class ClubStateHolder {

    public Club getClub() {
        return club;
    }

    private Club club;

    public int getFlag() {
        return flag;
    }

    private int flag = -1;



    public boolean isFlagOne(){
        return this.flag == 1;
    }

    public boolean isFlagZero(){
        return this.flag == 0;
    }

    public ClubStateHolder(Club club) {
        this.club = club;
    }

    public ClubStateHolder(Club club, int flag){
        this.club = club;
        this.flag = flag;
    }


    public static ClubStateHolder ofFlagOne(Club club){
        return new ClubStateHolder(club, 1);
    }

    public static ClubStateHolder ofFlagZero(Club club){
        return new ClubStateHolder(club, 0);
    }
}
