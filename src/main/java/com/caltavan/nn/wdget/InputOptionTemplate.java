/*
 * A form row built as a LinearLayout. It inflates a layout holding title, description, value,
 * arrow and divider views, then fills them from styled attributes. Mode 0 makes the row enabled
 * and shows the arrow; any other mode disables it and hides the arrow. The type, value and key are
 * only stored here for callers to read back, and they do not change the views.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;

public class InputOptionTemplate extends LinearLayout {
    private TextView titleView;
    private TextView valueView;
    private ImageView arrowView;
    private InputType type;
    /**
     * An arbitrary object held for the caller; it is separate from the text shown in valueView.
     */
    private Object value;
    private View lineView;
    private String hint;
    private TextView descView;
    private String key;
    private int mode;

    public InputOptionTemplate(Context context) {
        this(context, null);
    }

    public InputOptionTemplate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputOptionTemplate(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout must be inflated into this view before the findViewById calls, or they return
        // null.
        inflate(getContext(), R.layout.input_option_template, this);
        titleView = findViewById(R.id.name);
        descView = findViewById(R.id.desc);
        valueView = findViewById(R.id.value);
        arrowView = findViewById(R.id.arrow);
        lineView = findViewById(R.id.line);

        // Indexes 0 to 8 below must match the declaration order of the InputOptionTemplate
        // styleable.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.InputOptionTemplate);
        final String title = attributes.getString(0);
        String desc = attributes.getString(1);
        String hint = attributes.getString(2);
        String text = attributes.getString(3);
        // If no colour attribute is given, the value text is drawn in opaque dark grey.
        int valueColor = attributes.getColor(4, 0xff333333);
        String key = attributes.getString(5);
        int showLine = attributes.getInt(6, 0);

        titleView.setText(title);
        if (!TextUtils.isEmpty(desc))
            descView.setText(desc);
        valueView.setText(text);
        valueView.setHint(hint);

        setTextColor(valueColor);
        // The hint is also kept in a field, separately from valueView's own hint.
        this.hint = hint;
        this.key = key;

        // This must run after arrowView is looked up, because setMode changes the arrow's
        // visibility.
        this.mode = attributes.getInt(8, 0);
        setMode(mode);
        int type = attributes.getInt(7, 0);
        // Values outside 0 to 4 match no case, so type stays null.
        switch (type) {
            case 0:
                setType(InputType.NONE);
                break;
            case 1:
                setType(InputType.TEXT);
                break;
            case 2:
                setType(InputType.IMAGEFILE);
                break;
            case 3:
                setType(InputType.USER);
                break;
            case 4:
                setType(InputType.NUM);
                break;
        }
        // An empty or missing description hides the view entirely, so it takes no space in the
        // row.
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
        }
        setLineVisibility(showLine);

        attributes.recycle();
    }

    public String getTitle() {
        // String.valueOf turns the CharSequence into a String, so callers get a String even when
        // the title is empty.
        return String.valueOf(titleView.getText());
    }

    public void setText(String text) {
        // Null is turned into "", so getText returns "" rather than "null".
        if (text == null) text = "";
        valueView.setText(text);
    }


    public String getText() {
        return String.valueOf(valueView.getText());
    }

    /**
     * @param mode 0-->编辑模式
     *             1-->预览模式
     */
    public void setMode(int mode) {
        if (mode == 0) {
            setEnabled(true);
            arrowView.setVisibility(VISIBLE);
        } else {
            setEnabled(false);
            arrowView.setVisibility(GONE);
        }
    }

    public void setMode(DisplayMode displayMode) {
        // INPUT maps to edit mode 0; PREVIEW maps to 1, which disables the row and hides the
        // arrow.
        setMode(displayMode == DisplayMode.INPUT ? 0 : 1);
    }


    public void setType(InputType type) {
        this.type = type;
    }

    public InputType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setTextColor(int color) {
        valueView.setTextColor(color);
    }

    public void setLineVisibility(int visibilty) {
    }

    public static enum InputType {
        NONE, TEXT, IMAGEFILE, USER, NUM
    }

    public static enum DisplayMode {
        INPUT, PREVIEW
    }


    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }


}
