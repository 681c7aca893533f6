/*
 * Builds a full-screen drop-down from window_tab_switch, shown at the top of a fragment's view.
 * selectedTab starts at currentTab, a tab tap overwrites it from the tab's position tag, and every
 * click dismisses. The dismiss listener is the single place the result leaves the window: it
 * passes selectedTab to the caller. A background tap or a back press therefore reports the
 * unchanged current tab.
 */
package com.caltavan.nn.ui.window;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;

/**
 * Drop-down of the event lists' title: tab 0 the events I joined, tab 1 those I created, the
 * current one marked. Closing the window reports the picked tab, or the current one when none
 * was picked.
 */
public class TabSwitchWindow extends PopupWindow implements View.OnClickListener {

    public interface OnTabSwitchListener {
        void onTabChanged(int newTab);
    }

    /**
     * Written by onClick before dismiss and read by the dismiss listener; that order is why the
     * listener sees the tapped tab.
     */
    private int selectedTab;

    public static void show(Fragment fragment, int currentTab, OnTabSwitchListener listener) {
        TabSwitchWindow window = new TabSwitchWindow(fragment, currentTab, listener);
        // With no fragment view nothing is shown, so no dismissal and no onTabChanged call follow.
        if (fragment.getView() != null) {
            window.showAtLocation(fragment.getView(), Gravity.TOP, 0, 0);
        }
    }

    public TabSwitchWindow(Fragment fragment, int currentTab, final OnTabSwitchListener listener) {
        super(fragment.getContext());
        this.selectedTab = currentTab;
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.window_tab_switch, null, false);
        TextView[] tabs = {(TextView) view.findViewById(R.id.tab_joined), (TextView) view.findViewById(R.id.tab_created)};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTag(R.id.position, i);
            tabs[i].setTextColor(i == currentTab ? 0xFF4ED5C7 : 0xFF333333);
            tabs[i].setOnClickListener(this);
        }
        view.findViewById(R.id.background).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    // Also fires when the same tab is tapped again or nothing was picked; for
                    // example, currentTab 1 followed by a background tap reports 1.
                    listener.onTabChanged(selectedTab);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Object index = v.getTag(R.id.position);
        if (index != null) {
            // The cast holds because the constructor stores an int index under this tag.
            selectedTab = (Integer) index;
        }
        dismiss();
    }
}
