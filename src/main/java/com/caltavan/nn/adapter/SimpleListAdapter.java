/*
 * Exposes ClickableViewAdapter's fragment-and-layout constructor unchanged under its own name.
 */
package com.caltavan.nn.adapter;

import com.caltavan.nn.ui.base.BaseFragment;

public class SimpleListAdapter extends ClickableViewAdapter {
    public SimpleListAdapter(BaseFragment fragment, int layoutId) {
        super(fragment, layoutId);
    }
}
