/*
 * Shows a full-window popup over a fragment that either collects a short line of text or asks for
 * a plain yes/no confirmation, and hands the result to a callback. The nested Builder gathers the
 * fragment, type, length limit, prefilled content and listener, and derives the title and message
 * from the type. Builder.show then builds the popup, which picks a layout and wires its buttons
 * according to the type, and shows it at the bottom of the fragment's view. Every confirm or
 * cancel click dismisses the popup.
 */
package com.caltavan.nn.ui.window;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;

public class InputPopup extends PopupWindow {
    private View contentView;
    private Fragment fragment;
    private String title;
    private String message;
    private InputConfirmListener listener;
    private int maxLength;
    private String content;

    /**
     * Chooses both the layout and the wiring: 3 gives the notice layout with no text field, 1 and
     * 2 prefill the input, and any other value gives an empty input.
     */
    private int type;

    public InputPopup(Fragment fragment, final int type,
                      String content,
                      String title, String message, final int maxLength,
                      InputConfirmListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        this.type = type;
        this.title = title;
        this.message = message;
        this.maxLength = maxLength;
        this.content = content;

        View view;
        // The two layouts must both provide cancel and commit ids; only the input layout needs
        // editText, title and message.
        if (type == 3) {
            view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.add_black_notice_view, null, false);
        } else {
            view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.add_user_dialog_view, null, false);
        }
        setContentView(view);
        contentView = getContentView();
        this.fragment = fragment;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both dimensions fill the window, so where the dialog appears on screen is decided by the
        // inflated layout.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        if (type == 3) {
            setupNoticeView(view);
        } else {
            setupInputView(view);
        }
    }

    private void setupInputView(View view) {
        final TextView commitButton = view.findViewById(R.id.commit);
        final EditText inputView = view.findViewById(R.id.editText);

        // The default text is the fixed prefix followed by content; with content Tom the field
        // reads 我是Tom and the cursor goes after its last character. A null content gives the text
        // 我是null.
        if (type == 1) {
            //设置默认值
            String text = String.format("我是%s", content);
            inputView.setText(text);
            inputView.setSelection(text.length());
        }

        if (type == 2) {
            //设置默认值
            inputView.setHint("请输入备注");
            // An empty or null content leaves only the hint visible.
            if (!TextUtils.isEmpty(content)) {
                inputView.setText(content);
                inputView.setSelection(content.length());
            }

        }

        // The filter is installed after the default text, so that text is not cut to maxLength;
        // only later edits are limited. With maxLength 0, which is the Builder default, no
        // characters can be typed.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        //按钮的变化
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button's color and clickability follow the field's length after each edit.
                // The default text was set before this watcher was attached, so it does not
                // trigger it.
                if (inputView.getText().length() > 0) {
                    //有输入时高亮并可点击
                    commitButton.setTextColor(Color.parseColor("#4ed5c7"));
                    commitButton.setClickable(true);
                } else {
                    //无输入时置灰并不可点击
                    commitButton.setTextColor(Color.parseColor("#999999"));
                    commitButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        title.setText(this.title);
        message.setText(this.message);

        // The raw field text is passed on, untrimmed and possibly empty. The listener may be null,
        // and the popup is dismissed either way.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定时处理
                String value = inputView.getText().toString();
                if (listener != null) {
                    listener.onClick(value);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    private void setupNoticeView(View view) {
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // This passes a single-space string rather than user input, and it calls the listener with
        // no null check, so a listener must be set for type 3.
        view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(" ");
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * If the fragment has no view yet, nothing is shown and no error is raised.
     */
    public void show() {
        View view = fragment.getView();
        if (view != null) {
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }


    public interface InputConfirmListener {
        void onClick(String value);
    }

    /**
     * A fluent builder with no required calls: without setType the type is 0 and the title and
     * message stay null, and without setMaxLength the limit is 0.
     */
    public static class Builder {
        private Fragment fragment;
        private int maxLength;
        private InputConfirmListener listener;

        private String title;
        private String message;
        private String hint;
        private String content;

        private int type;

        public static Builder create() {
            return new Builder();
        }

        private Builder() {
        }

        /**
         * The derived text is replaced on every call, so this should come before any later
         * customisation of the same fields.
         */
        public Builder setType(int type) {
            this.type = type;
            this.title = titleFor(type);
            this.message = messageFor(type);
            this.hint = hintFor(type);

            return this;
        }


        public Builder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Each call creates and shows a new popup; the builder keeps no reference to it.
         */
        public void show() {
            InputPopup popup = new InputPopup(fragment, type, content, title, message, maxLength, listener);
            popup.show();
        }

        public Builder setListener(InputConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Any type other than 1 or 2, including 3, gets an empty string, and so do messageFor and
         * hintFor below.
         */
        private static String titleFor(int type) {
            String title = "";
            switch (type) {
                case 1:
                    title = "添加好友";
                    break;
                case 2:
                    title = "设置备注";
                    break;
            }
            return title;
        }

        private static String messageFor(int type) {
            String message = "";
            switch (type) {
                case 1:
                    message = "请输入验证申请，等待对方通过。";
                    break;
                case 2:
                    message = "请设置用户备注名称";
                    break;
            }
            return message;
        }

        private static String hintFor(int type) {
            String hint = "";
            switch (type) {
                case 1:
                    hint = "验证消息不能为空。";
                    break;
                case 2:
                    hint = "备注不能为空";
                    break;
            }
            return hint;
        }
    }
}
