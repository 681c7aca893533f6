/*
 * An EditText that converts plain text passed to setText into a Spannable through NiuHtmlUtils,
 * using the color_link resource. It also adds a trailing space after a paste whenever the
 * clipboard holds at least one item.
 */
package com.caltavan.nn.wdget;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.NiuHtmlUtils;

/**
 * The four-argument EditText constructor exists only from API 21; the class-level NewApi
 * suppression covers it.
 */
@SuppressLint("NewApi")
public class NREditText extends EditText {
    public NREditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NREditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NREditText(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text that is empty, already Spanned, or set during layout editor preview passes through
        // unchanged, so setting getText() back does not convert it twice.
        text = !isInEditMode() && !TextUtils.isEmpty(text) && !(text instanceof Spanned)
                ? NiuHtmlUtils.htmlToSpannable(text, getContext(), R.color.color_link, true) : text;
        super.setText(text, type);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed;
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.getPrimaryClip() != null
                    && clipboard.getPrimaryClip().getItemCount() > 0) {
                // 粘贴后在光标处追加一个空格
                super.onTextContextMenuItem(id);
                // getSelectionEnd is read after the paste, so the space lands right after the
                // pasted text: pasting "cd" into "ab|" gives "abcd |".
                getText().insert(getSelectionEnd(), " ");
                consumed = true;
            } else {
                // With an empty or missing clip the platform paste still runs, and the item is
                // reported as handled in both branches.
                super.onTextContextMenuItem(id);
                consumed = true;
            }
        } else {
            consumed = super.onTextContextMenuItem(id);
        }
        return consumed;
    }
}
