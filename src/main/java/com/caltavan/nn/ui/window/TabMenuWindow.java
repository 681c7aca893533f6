/*
 * Builds a full-screen drop-down from window_tab_menu and shows it at the top of the activity's
 * decor view. Each of the two tabs carries its index as a tag, and onClick uses that tag to tell a
 * tab from the background. A tab tap goes to onTabSelected with this window and leaves dismissal
 * to the listener. A background tap, or a tab tap with no listener set, dismisses directly, and
 * the dismiss listener then calls onDismiss when a listener exists.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;

/**
 * Drop-down of the older dt page's title: its two feeds (interest posts, user posts), the current
 * one marked. A pick goes to the listener (which dismisses the window); every dismissal is
 * reported through onDismiss.
 */
public class TabMenuWindow extends PopupWindow implements View.OnClickListener {

    public interface OnTabSelectListener {
        void onTabSelected(TabMenuWindow window, int index);

        void onDismiss();
    }

    /**
     * Held for show, which anchors to the activity window's decor view rather than to a fragment
     * view.
     */
    private final Activity activity;
    private OnTabSelectListener listener;

    public TabMenuWindow(Activity activity, int tabIndex) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.window_tab_menu, null, false);
        TextView[] tabs = {(TextView) view.findViewById(R.id.tab_interest), (TextView) view.findViewById(R.id.tab_user)};
        for (int i = 0; i < tabs.length; i++) {
            // onClick reads this tag; the background has none, so its lookup gives null.
            tabs[i].setTag(R.id.position, i);
            // The tab whose index equals tabIndex gets the accent colour and the other gets grey,
            // so a tabIndex outside 0..1 marks neither.
            tabs[i].setTextColor(i == tabIndex ? 0xFF4ED5C7 : 0xFF333333);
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
                    listener.onDismiss();
                }
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    @Override
    public void onClick(View v) {
        Object index = v.getTag(R.id.position);
        // With no listener, even a tab tap falls through to dismiss, so the menu never stays open
        // with nobody to close it.
        if (index != null && listener != null) {
            listener.onTabSelected(this, (Integer) index);
        } else {
            dismiss();
        }
    }
}
