/*
 * An EditText with three constructors, all chaining to the three-argument one, plus a private
 * helper that registers a TextWatcher sizing the text by its content.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 手机号码编辑
 */
public class NRPhoneEditText extends EditText {

    public NRPhoneEditText(Context context) {
        this(context, null);
    }

    public NRPhoneEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NRPhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addFontSizeWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is shown at 14sp and any other text at 16sp, checked on every change;
                // deleting the last digit drops the size back to 14sp.
                if (TextUtils.isEmpty(s)) {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
