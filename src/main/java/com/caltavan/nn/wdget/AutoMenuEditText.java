/*
 * Handles paste in this text field: when the clipboard holds at least one item, it pastes normally
 * and then adds a space after the pasted text.
 */
package com.caltavan.nn.wdget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AutoMenuEditText extends EditText {
    public AutoMenuEditText(Context context) {
        super(context);
    }

    public AutoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = clip.getPrimaryClip();
            int itemCount = primaryClip == null ? 0 : primaryClip.getItemCount();
            if (itemCount > 0) {
                super.onTextContextMenuItem(id);
                // Inserts the space at the caret, which the paste left at the end of the pasted
                // text.
                getText().insert(getSelectionEnd(), "\u0020");
                return true;
            } else {
                // With an empty or missing clip it still runs the normal paste and reports the
                // item as handled.
                super.onTextContextMenuItem(id);
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
