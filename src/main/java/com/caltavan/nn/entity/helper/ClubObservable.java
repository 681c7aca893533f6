/*
 * Broadcasts club changes through one lazily created shared Observable; observers register on
 * getInstance() and receive the changed Club as the update argument.
 */
package com.caltavan.nn.entity.helper;

import com.caltavan.nn.entity.Club;

import java.util.Observable;

public class ClubObservable extends Observable {

    private static ClubObservable instance = null;

    public static ClubObservable getInstance() {
        if (instance == null) {
            instance = new ClubObservable();
        }
        return instance;
    }

    public void notifyClubChanged(final Club club){
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set.
        setChanged();
        notifyObservers(club);
    }


}
