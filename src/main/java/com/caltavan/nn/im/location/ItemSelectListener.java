/*
 * Callback that reports which list position was picked, by index.
 */
package com.caltavan.nn.im.location;

public interface ItemSelectListener {
    void onItemSelected(int position);
}
