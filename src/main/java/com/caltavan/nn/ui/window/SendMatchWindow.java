/*
 * Builds a full-screen, transparent popup from the window_send_match layout and shows it centred
 * over a fragment's view. The close button and the background both go to the one click handler,
 * which dismisses the window.
 */
package com.caltavan.nn.ui.window;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.caltavan.nn.R;

/**
 * The popup of the match browser's "send" tab. Nothing in the app publishes matches, so it holds
 * only its title and a close button.
 */
public class SendMatchWindow extends PopupWindow implements View.OnClickListener {

    public static void show(Fragment fragment) {
        SendMatchWindow window = new SendMatchWindow(fragment);
        // When the fragment has no view, the window is built but never shown, because
        // showAtLocation needs an anchor view.
        if (fragment.getView() != null) {
            window.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
        }
    }

    public SendMatchWindow(Fragment fragment) {
        super(fragment.getContext());
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.window_send_match, null, false);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.background).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Colour 0 is fully transparent, so the layout's own background is all that shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
