/*
 * Declares a single no-argument refresh() callback for implementing classes.
 */
package com.caltavan.nn.ui.club;

public interface Refreshable {
    void refresh();
}
