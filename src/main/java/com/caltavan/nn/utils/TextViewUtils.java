package com.caltavan.nn.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text views.
 */
public class TextViewUtils {

    /** Shows text in at most maxLines lines, cut with an ellipsis at the end. */
    public static void setTruncatedText(TextView view, CharSequence text, int maxLines) {
        view.setMaxLines(maxLines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(text);
    }
}
