/*
 * Applies ViewOffsetBehavior to plain views and adds nothing of its own.
 */
package com.caltavan.nn.wdget.header;

import android.view.View;

import com.caltavan.nn.wdget.design.ViewOffsetBehavior;

public class HeaderViewBehavior extends ViewOffsetBehavior<View> {
}
