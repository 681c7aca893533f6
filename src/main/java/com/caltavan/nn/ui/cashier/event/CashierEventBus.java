package com.caltavan.nn.ui.cashier.event;

/**
 * The one bus of the cashier screen and its pages; observers must remove themselves.
 */
public class CashierEventBus extends CashierObservable {

    private CashierEventBus() {
    }

    public static CashierEventBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void post(CashierEvent event) {
        getInstance().notifyObservers(event);
    }

    private static class InstanceHolder {
        private static final CashierEventBus INSTANCE = new CashierEventBus();
    }
}
