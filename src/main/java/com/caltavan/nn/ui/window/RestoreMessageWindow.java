/*
 * Bottom popup that asks whether to resend a message. Send marks the message, refreshes the chat
 * list and resends it through the fragment; Cancel, the backdrop, back or menu close the popup. On
 * creation the backdrop dims to half opacity and the panel fades in, and each fade-out ends by
 * dismissing.
 */
package com.caltavan.nn.ui.window;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.ui.message.UIChatFragment;

/**
 * 重发消息提示框
 */
public class RestoreMessageWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener {

    private Message message;

    private UIChatFragment fragment;

    private View contentView;

    public RestoreMessageWindow(UIChatFragment fragment, Message message) {
        // The content is inflated without a parent and sized full width by its own height, then
        // placed at the bottom by show().
        super(fragment.inflateLayoutDetached(R.layout.ui_win_restore_message, (ViewGroup) null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.fragment = fragment;
        this.message = message;

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contentView = this.getContentView();
        // The content view must be focusable in touch mode to receive key events, which is how
        // onKey sees back and menu presses.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);
        View view = contentView.findViewById(R.id.background);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOut();
            }
        });
        fadeIn();

        contentView.findViewById(R.id.send).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    handled = true;
                    fadeOut();
            }
        }
        return handled;
    }

    /**
     * Both views start transparent; the backdrop animates to 0.5 alpha so the chat stays visible
     * behind it, and the panel to full opacity, both over 400 ms.
     */
    private void fadeIn() {
        View background = contentView.findViewById(R.id.background);
        background.setAlpha(0);
        View content = contentView.findViewById(R.id.content_layout);
        content.setAlpha(0);
        ViewCompat.animate(background).alpha(0.5f).setDuration(400).start();
        ViewCompat.animate(content).alpha(1).setDuration(400)
                .start();
    }

    /**
     * Both views fade to 0 over 300 ms, and dismiss waits for the panel's animation to end.
     */
    private void fadeOut() {
        ViewCompat.animate(contentView.findViewById(R.id.background)).alpha(0).setInterpolator(new DecelerateInterpolator()).setDuration(300)
                .start();
        ViewCompat.animate(contentView.findViewById(R.id.content_layout)).alpha(0).setDuration(300)
                .setInterpolator(new DecelerateInterpolator()).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View v) {

            }

            @Override
            public void onAnimationEnd(View v) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(View v) {

            }
        })
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                this.message.setState(1);
                fragment.getListAdapter().notifyDataSetChanged();
                fragment.sendMessage(this.message);
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    /**
     * Shows nothing if the fragment is detached or has no view yet.
     */
    public void show() {
        if (fragment != null && fragment.isAdded()) {
            View view = fragment.getView();
            if (view != null) {
                this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        }
    }

}
