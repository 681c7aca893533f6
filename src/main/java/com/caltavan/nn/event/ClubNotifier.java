/*
 * Broadcasts club changes to registered java.util.Observer instances through one lazily created
 * instance. Each of the four publish methods marks the observable as changed and then notifies
 * observers with a ClubEvent. The event pairs an action with its payload: a list of clubs for
 * REFRESH and a single club for the others. Observers run synchronously on the calling thread.
 */
package com.caltavan.nn.event;

import com.caltavan.nn.entity.Club;

import java.util.List;
import java.util.Observable;

public class ClubNotifier extends Observable {

    public enum ClubAction {REFRESH, ADD, DEL, UPDATE}

    /**
     * Inner, non-static class, so each event keeps a reference to the notifier; receivers must
     * cast data according to action.
     */
    public class ClubEvent {
        public final ClubNotifier.ClubAction action;
        public final Object data;

        ClubEvent(ClubNotifier.ClubAction action, Object data) {
            this.action = action;
            this.data = data;
        }
    }

    private static volatile ClubNotifier instance;

    private ClubNotifier() {

    }

    public static ClubNotifier getInstance() {
        // Double-checked locking; the volatile field lets other threads see the instance only once
        // it is fully constructed.
        if (instance == null)
            synchronized (ClubNotifier.class) {
                if (instance == null)
                    instance = new ClubNotifier();
            }
        return instance;
    }

    public void refreshClubs(List<Club> clubs) {
        // Without setChanged, Observable.notifyObservers returns without calling any observer.
        setChanged();
        notifyObservers(new ClubEvent(ClubAction.REFRESH, clubs));
    }

    public void addClub(Club club) {
        setChanged();
        notifyObservers(new ClubEvent(ClubAction.ADD, club));
    }

    public void deleteClub(Club club) {
        setChanged();
        notifyObservers(new ClubEvent(ClubAction.DEL, club));
    }

    public void updateClub(Club club) {
        setChanged();
        notifyObservers(new ClubEvent(ClubAction.UPDATE, club));
    }
}
