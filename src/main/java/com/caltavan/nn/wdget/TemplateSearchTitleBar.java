/*
 * Search title bar that inflates title_search_bar into itself, reads the hint, trailing text and
 * color attributes, and then wires up the children. Typing toggles a clear button, and emptying
 * the text fires the clear listener. The clear button empties the text, so it reaches that
 * listener the same way. The search key or Enter passes the current text to the search listener.
 * The trailing text view takes its color, text and click action from attributes or setters.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;

public class TemplateSearchTitleBar extends RelativeLayout {
    EditText inputEdit;
    ImageView clearButton;
    TextView moreText;

    private String inputHint;
    private String moreTextString;
    private @ColorInt
    int moreTextColor;

    public TemplateSearchTitleBar(Context context) {
        this(context, null);
    }

    public TemplateSearchTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateSearchTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation must come before initViews, whose findViewById calls look up the clear,
        // moreText and input children of this layout.
        LayoutInflater.from(context).inflate(R.layout.title_search_bar, this);

        final TypedArray a =
            context.obtainStyledAttributes(attrs, R.styleable.TemplateSearchTitleBar, 0, 0);

        try {
            // Indices 0, 1 and 2 are the styleable's first three attributes. A missing string
            // comes back null, and a missing color falls back to the default given here.
            inputHint = a.getString(0);
            moreTextString = a.getString(1);
            moreTextColor = a.getColor(2, 0xff4ed5c7);

            initViews();
        } finally {
            a.recycle();
        }
    }

    private void initViews() {
        clearButton = findViewById(R.id.clear);
        moreText = findViewById(R.id.moreText);
        inputEdit = findViewById(R.id.input);

        // An empty or missing hint leaves the layout's own hint in place.
        if (!TextUtils.isEmpty(inputHint)) {
            inputEdit.setHint(inputHint);
        }
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);

                // Fires whenever the text becomes empty, whether by deleting, by clearInput or by
                // setText; nothing is called if no listener is set.
                if (TextUtils.isEmpty(s) && clearListener != null) {
                    clearListener.onClear();
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        // Hidden until a text change with content shows it.
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                clearInput();
            }
        });

        moreText.setTextColor(moreTextColor);
        // Without the attribute, the text from the layout stays.
        if (!TextUtils.isEmpty(moreTextString)) {
            moreText.setText(moreTextString);
        }

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // && binds tighter than ||, so this matches the search action, or an Enter
                // key-down when an event is given; with a null keyEvent only actionId can match.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (searchListener != null) {
                        searchListener.onSearch(getText());
                    }

                    // Returns true and consumes the action even when no search listener is set.
                    return true;
                }
                return false;
            }
        });
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the EditText's own Editable, so later edits show through it.
     */
    public Editable getText() {
        return inputEdit.getText();
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    public void setInputHint(String hint) {
        // Also kept in inputHint, though that field is read only in initViews.
        this.inputHint = hint;
        inputEdit.setHint(hint);
    }

    public void setMoreTextColor(@ColorInt int moreTextColor) {
        // Applies the color straight to the view; the moreTextColor field keeps the attribute
        // value.
        moreText.setTextColor(moreTextColor);
    }

    public void setMoreTextAction(OnClickListener clickListener) {
        moreText.setOnClickListener(clickListener);
    }

    public void setMoreTextContext(String context) {
        moreText.setText(context);
    }

    /**
     * One listener each for search and for clear: setting one replaces the previous listener, and
     * null is allowed.
     */
    private OnSearchListener searchListener;

    public void setOnSearchViewListener(OnSearchListener onSearchListener) {
        this.searchListener = onSearchListener;
    }

    public interface OnSearchListener {
        void onSearch(Editable editable);
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.clearListener = onClearListener;
    }

    private OnClearListener clearListener;

    public interface OnClearListener {
        void onClear();
    }
}
