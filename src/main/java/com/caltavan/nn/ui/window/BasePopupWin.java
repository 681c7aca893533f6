/*
 * Shows a popup that dims a background view and slides a content layout up, then reverses both
 * before it dismisses itself. The constructor makes the window focusable, outside-touchable and
 * transparent, and registers the window as its own dismiss listener. If the content has a view
 * with id background, tapping that view runs animateOut. Both animation methods look up their
 * views by id on every call and do nothing for a view that is absent.
 */
package com.caltavan.nn.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import com.caltavan.nn.R;

public class BasePopupWin extends PopupWindow implements PopupWindow.OnDismissListener {

    protected View contentView;

    public BasePopupWin(Context context) {
        // Passes an empty View with a width and height of 0, so the window has no visible content
        // or size until they are set later.
        this(new View(context), 0, 0);
    }

    public BasePopupWin(View contentView, int width, int height) {
        super(contentView, width, height);
        // Reads the view back through getContentView, so the field holds the same view that
        // PopupWindow stores.
        this.contentView = getContentView();
        setFocusable(true);
        setOutsideTouchable(true);
        // A ColorDrawable with color 0 is fully transparent, so the window has a background
        // drawable but draws nothing over the dimmed view.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(this);
        View background = this.contentView.findViewById(R.id.background);
        if (background != null) {
            background.setClickable(true);
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateOut();
                }
            });
        }
    }

    @Override
    public void onDismiss() {
    }

    protected void animateIn() {
        View background = contentView.findViewById(R.id.background);
        if (background != null) {
            background.setAlpha(0f);
            ViewCompat.animate(background).alpha(0.5f).setDuration(300).start();
            View contentLayout = contentView.findViewById(R.id.content_layout);
            if (contentLayout != null) {
                // Measuring first gives getMeasuredHeight a value before the first layout pass.
                // The content starts one height below its resting place and slides to 0 over 400
                // ms, while the background fades from 0 to 0.5 over 300 ms.
                contentLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                contentLayout.setTranslationY(contentLayout.getMeasuredHeight());
                ViewCompat.animate(contentLayout).translationY(0).setDuration(400).start();
            }
        }
    }

    protected void animateOut() {
        View background = contentView.findViewById(R.id.background);
        if (background != null) {
            ViewCompat.animate(background).alpha(0f).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
            final View contentLayout = contentView.findViewById(R.id.content_layout);
            if (contentLayout != null) {
                // dismiss runs only from onAnimationEnd, so the window stays visible until the 400
                // ms slide back down by the measured height has finished.
                ViewCompat.animate(contentLayout).translationY(contentLayout.getMeasuredHeight()).setDuration(400).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
            }

        }
    }
}
