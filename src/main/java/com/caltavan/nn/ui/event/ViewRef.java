/*
 * Holds a strong reference to one View, returned by getView.
 */
package com.caltavan.nn.ui.event;

import android.view.View;

public class ViewRef {
    private View view;

    public ViewRef(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
