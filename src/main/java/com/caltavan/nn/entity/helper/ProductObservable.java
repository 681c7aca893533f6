/*
 * Broadcasts product changes through one lazily created shared Observable; observers register on
 * getInstance() and receive the changed Product, with setChanged called first so notifyObservers
 * acts.
 */
package com.caltavan.nn.entity.helper;

import com.caltavan.nn.entity.Product;

import java.util.Observable;

public class ProductObservable extends Observable {

    private static ProductObservable instance = null;

    public static ProductObservable getInstance() {
        if (instance == null) {
            instance = new ProductObservable();
        }
        return instance;
    }

    public void notifyProductChanged(final Product product) {

        setChanged();
        notifyObservers(product);

    }
}
