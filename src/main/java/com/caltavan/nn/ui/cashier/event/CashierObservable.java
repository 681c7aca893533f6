package com.caltavan.nn.ui.cashier.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each event to its observers, in the order they were added, on the posting thread.
 */
public class CashierObservable {
    private final List<CashierObserver> observers = new ArrayList<>();

    public synchronized void addObserver(CashierObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(CashierObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(CashierEvent event) {
        List<CashierObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (CashierObserver observer : copy) {
            observer.onEvent(this, event);
        }
    }
}
