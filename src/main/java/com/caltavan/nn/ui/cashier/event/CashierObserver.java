/*
 * Gets each posted cashier event, along with the observable that notified it.
 */
package com.caltavan.nn.ui.cashier.event;

public interface CashierObserver {
    void onEvent(CashierObservable observable, CashierEvent event);
}
