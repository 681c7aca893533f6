/*
 * Builds a dialog whose content is a vertical, centred layout made in code: a progress spinner
 * and, only for non-empty text, a white caption below it. The window background is made
 * transparent, so the only visible box is the layout's translucent dark fill.
 */
package com.caltavan.nn.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialogs: a spinner, with a line of text under it when one is given. They are created
 * cancelable and not shown; the caller shows and dismisses them.
 */
public class DialogUtils {

    public static Dialog createLoadingDialog(Context context) {
        // Null text takes the empty branch below, giving a spinner with no caption.
        return createLoadingDialogWithText(context, null);
    }

    public static Dialog createLoadingDialogWithText(Context context, String text) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp converted to pixels for the current screen, used on all four sides.
        int padding = DensityUtils.dpToPx(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // Black at alpha 0xCC, about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
        }
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back cancels the dialog, but taps outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
