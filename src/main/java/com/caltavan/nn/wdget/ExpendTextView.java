/*
 * Toggles between four lines and no line limit: every click flips expanded and sets maxLines to
 * match, and setAll_string swaps the text and folds it back.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Long text shown in a few lines; a tap shows all of it, another tap folds it again.
 */
public class ExpendTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 4;

    /**
     * Mirrors the current maxLines state.
     */
    private boolean expanded;

    public ExpendTextView(Context context) {
        super(context);
        init();
    }

    public ExpendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    /**
     * Resets to folded so new text never opens already expanded.
     */
    public void setAll_string(String text) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(text);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
