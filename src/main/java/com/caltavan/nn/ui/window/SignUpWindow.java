/*
 * Puts the sign-up rule text into window_sign_up, shows it centred over the fragment and returns
 * it, so the caller can attach a commit listener and later call hide. Close and background taps go
 * to onClick, which hides the window. The commit button gets no handler from this class until
 * setCommitClickListener is called.
 */
package com.caltavan.nn.ui.window;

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
 * Shows a match's sign-up rule over the fragment. Commit (agreeing to the rule) goes to the
 * caller's listener, which hides the window; close or the background just hide it.
 */
public class SignUpWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Kept so a listener can be attached after construction; this class never listens to the
     * commit button itself.
     */
    private final View commitView;

    public static SignUpWindow show(Fragment fragment, String signUpRule) {
        SignUpWindow window = new SignUpWindow(fragment, signUpRule);
        // Without a fragment view the window is returned unshown, and hide on it still does
        // nothing harmful because it checks isShowing.
        if (fragment.getView() != null) {
            window.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
        }
        return window;
    }

    public SignUpWindow(Fragment fragment, String signUpRule) {
        super(fragment.getContext());
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.window_sign_up, null, false);
        ((TextView) view.findViewById(R.id.content)).setText(signUpRule);
        commitView = view.findViewById(R.id.commit);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.background).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setCommitClickListener(View.OnClickListener listener) {
        commitView.setOnClickListener(listener);
    }

    public void hide() {
        // The check stops a second hide, such as a caller's hide after a close tap, from
        // dismissing a window that is already closed.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        hide();
    }
}
