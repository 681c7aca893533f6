/*
 * Shows a full-screen focusable popup with a text field for an image description, pre-filled from
 * the given text; callers attach the OK and cancel handlers and read the typed text with
 * getDescription.
 */
package com.caltavan.nn.wdget.editor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.KeyboardUtils;

public class ImageDescribePopup extends PopupWindow {

    private EditText inputField;

    public ImageDescribePopup(Context context) {
        this(context, null);
    }

    public ImageDescribePopup(Context context, String text) {
        // Inflates the layout without a parent and passes true as focusable so the field can take
        // keyboard input.
        super(LayoutInflater.from(context).inflate(R.layout.rich_image_describe, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        inputField = getContentView().findViewById(R.id.input);
        inputField.setText(text);

        // A fully transparent background lets the inflated layout show through.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);

        KeyboardUtils.toggleKeyboard(context);
    }

    public void setCancelListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.cancel).setOnClickListener(listener);
    }

    public void setOkListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.ok).setOnClickListener(listener);
    }

    public String getDescription() {
        return inputField.getText().toString();
    }

}
