/*
 * Callback with a single onRefresh hook whose body does nothing unless a subclass overrides it.
 */
package com.caltavan.nn.ui.shop;

public class ShopCallback {
    public void onRefresh() {
    }
}
