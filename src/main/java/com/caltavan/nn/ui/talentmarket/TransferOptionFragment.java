/*
 * Full-screen single-field text editor, pushed over android.R.id.content with a back-stack entry
 * and configured by an Options object. Callers must set options before the view is created,
 * because onViewCreated reads every field of it. onViewCreated applies the options and attaches
 * the text watcher before filling in the initial text, so the counter and clear button reflect
 * that text. It then wraps the caller's more and back listeners so the keyboard is hidden first.
 * The watcher keeps the remaining-character counter, the clear button and the title's more button
 * in step with the text, and getInputText reads the result.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.KeyboardUtils;

public class TransferOptionFragment extends BaseFragment {

    protected TemplateTitle title;
    protected TextView nameText;
    protected TextView input;
    protected View inputClose;
    protected TextView inputNumber;
    /**
     * Read in onViewCreated and on every text change; if it is null at those points, they throw.
     */
    protected Options options;

    private View.OnClickListener moreAction;
    private View.OnClickListener backAction;

    /**
     * Plain settings holder. A fresh instance means a 30-character limit and single-line input,
     * with every other field off, zero or null.
     */
    public static class Options {

        public Options() {
            maxLength = 30;
            singleLine = true;
        }

        public String title;
        public String hint;
        public CharSequence text;
        public String label;
        public boolean numericInput;
        public boolean hideNumber;
        public boolean hideClose;
        /**
         * Zero leaves the input height unbounded; any other value becomes the input's maximum
         * height in pixels.
         */
        public int maxHeight;

        /**
         * When true, the more button stays enabled even when the text is empty.
         */
        public boolean alwaysEnableMore = false;
        /**
         * Above zero it becomes a LengthFilter, and it also feeds the counter: a limit of 30 with
         * 12 characters typed shows 18.
         */
        public int maxLength;
        public boolean singleLine;
    }

    /**
     * The three show methods differ only in which FragmentManager they use. The fragment is
     * returned so the caller can set the more and back actions afterwards.
     */
    public static TransferOptionFragment showInFragment(Fragment parent, Options options) {
        TransferOptionFragment fragment = new TransferOptionFragment();
        fragment.setOptions(options);

        // Uses the parent's own manager, so the editor sits next to the parent, which is where
        // TransferJobFragment.canFinishOnBack looks for it.
        FragmentManager fragmentManager = parent.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(android.R.id.content, fragment);
        // The back-stack entry lets the system back key pop the editor.
        fragmentTransaction.addToBackStack("UITransfersOptionFragment");
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

    public static TransferOptionFragment showInAppCompatActivity(AppCompatActivity activity, Options options) {
        TransferOptionFragment fragment = new TransferOptionFragment();
        fragment.setOptions(options);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(android.R.id.content, fragment);
        fragmentTransaction.addToBackStack("UITransfersOptionFragment");
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

    public static TransferOptionFragment showInFragmentActivity(FragmentActivity activity, Options options) {
        TransferOptionFragment fragment = new TransferOptionFragment();
        fragment.setOptions(options);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(android.R.id.content, fragment);
        fragmentTransaction.addToBackStack("UITransfersOptionFragment");
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.ui_transfer_option, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.findViewById(R.id.templateTitle);
        nameText = view.findViewById(R.id.name);
        input = view.findViewById(R.id.input);

        inputClose = view.findViewById(R.id.input_close);
        inputNumber = view.findViewById(R.id.input_number);

        // The clear button and the counter start hidden; the watcher shows them once the text is
        // non-empty.
        inputClose.setVisibility(View.GONE);
        inputNumber.setVisibility(View.GONE);

        inputClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });
        // Numeric input makes the clear button and the counter fully transparent, so they stay
        // unseen even when the watcher sets them VISIBLE.
        if (options.numericInput) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputNumber.setVisibility(View.GONE);
            inputNumber.setAlpha(0f);
            inputClose.setAlpha(0f);
        }

        if (options.hideNumber) {
            inputNumber.setVisibility(View.GONE);
            inputNumber.setAlpha(0f);
        }
        if (options.hideClose) {
            inputClose.setVisibility(View.GONE);
            inputClose.setAlpha(0f);
        }
        // Attached before setText below, so the initial text runs through the watcher.
        input.addTextChangedListener(textWatcher);

        nameText.setText(options.label);
        input.setSingleLine(options.singleLine);

        // The field is still empty here unless the layout supplies text, so the more text starts
        // grey.
        if (TextUtils.isEmpty(input.getText())) {
            title.setMoreTextColor(getColorById(R.color.color_disable));
        }

        if (!options.singleLine) {
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }

        // A limit of zero or less adds no filter, and the counter then stays at 0 in red.
        if (options.maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(options.maxLength)});
        }
        input.setHint(options.hint);
        input.setText(options.text);
        if (!TextUtils.isEmpty(options.text)) {
            // Puts the cursor at the end; input is declared as a TextView, hence the type check.
            // options.text.length() can exceed the stored text when the length filter cut it
            // short, and setSelection then throws, which the catch ignores.
            try {
                if (input instanceof EditText) {
                    ((EditText)input).setSelection(options.text.length());
                }
            } catch (Exception e) {
            }
        }
        if (options.maxHeight != 0) {
            input.setMaxHeight(options.maxHeight);
        }

        title.setMoreTextAction(moreAction);
        title.setBackListener(backAction);

        if (options.numericInput) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputNumber.setVisibility(View.GONE);
        }


        // The wrapper reads moreAction at click time, so setting it later still takes effect,
        // unless setMoreAction replaces the wrapper itself.
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(TransferOptionFragment.this.getActivity());

                if (moreAction != null) {
                    moreAction.onClick(v);
                }
            }
        });

        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(TransferOptionFragment.this.getActivity());

                if (backAction != null) {
                    backAction.onClick(v);
                }
            }
        });

        // After 200 ms the input is made focusable and takes focus, and the keyboard is toggled.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                input.setFocusable(true);
                input.setFocusableInTouchMode(true);
                input.requestFocus();
                KeyboardUtils.toggleKeyboard(getActivity());
            }
        }, 200 );
    }

    /**
     * Once the view exists, this also installs the listener directly on the title, replacing the
     * wrapper from onViewCreated, so the keyboard is no longer hidden before the listener runs.
     */
    public void setMoreAction(View.OnClickListener moreAction) {
        this.moreAction = moreAction;

        if (title != null) {
            title.setMoreTextAction(moreAction);
        }
    }

    /**
     * Works like setMoreAction, but for the back listener.
     */
    public void setBackAction(View.OnClickListener backAction) {
        this.backAction = backAction;
        if (title != null) {
            title.setBackListener(backAction);
        }
    }

    /**
     * Valid only after onViewCreated; before that, input is null.
     */
    public String getInputText() {
        return input.getText().toString();
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Skips the update once the fragment is detached, before any view or colour lookups.
            if (!isAdded()) {
                return;
            }
            View more = title.findViewById(R.id.btn_more);
            TextView moreText = title.findViewById(R.id.txt_more);
            // The button starts disabled and grey; the branches below re-enable it only for
            // non-empty text or alwaysEnableMore.
            more.setEnabled(false);
            moreText.setTextColor(getColorById(R.color.color_disable));

            // Example: with maxLength 30 and three characters typed, the counter shows 27, the
            // clear button and counter are visible, and the more button is enabled in the primary
            // colour. At 30 characters the counter reads 0 in red.
            int len = TransferOptionFragment.this.input.getText().length();
            int hint = Math.max(0, options.maxLength - len);
            inputNumber.setText(String.valueOf(hint));

            if (len > 0) {
                inputClose.setVisibility(View.VISIBLE);
                inputNumber.setVisibility(View.VISIBLE);

                more.setEnabled(true);
                moreText.setTextColor(getColorById(R.color.color_primary));
            } else {
                inputClose.setVisibility(View.GONE);
                inputNumber.setVisibility(View.GONE);
                more.setEnabled(false);
                moreText.setTextColor(getColorById(R.color.color_disable));

            }

            if (hint == 0) {
                inputNumber.setTextColor(getColorById(R.color.color_red));
            } else {
                inputNumber.setTextColor(getColorById(R.color.color_desc));
            }
            if (TransferOptionFragment.this.options.alwaysEnableMore) {
                more.setEnabled(true);
                moreText.setTextColor(getColorById(R.color.color_primary));
            }

            // hideNumber and hideClose are applied last, so they override the visibility set just
            // above.
            if (options.hideNumber) {
                inputNumber.setVisibility(View.GONE);
            }
            if (options.hideClose) {
                inputClose.setVisibility(View.GONE);
            }
            input.requestLayout();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
