/*
 * A search bar built from an inflated layout: an input field with a clear button and, beside it,
 * either a spacer or an action area that shows an icon or a cancel text. The view listens to its
 * own field; text changes show the clear button only when text is present, and the IME search
 * action or Enter fires the search listener. Clicking the clear button empties the field and then
 * calls the clear listener. XML attributes set the hint, cancel text, action icon, action area
 * visibility and colours.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.DrawableUtils;

public class SearchBarView extends FrameLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private View rootView;
    private ImageView searchIcon;
    private EditText inputEdit;
    private ImageView actionIcon;
    private ImageView closeButton;
    private RelativeLayout actionLayout;
    private View spaceView;
    private TextView cancelText;

    private OnClickListener clearListener;
    private OnClickListener searchListener;

    public SearchBarView(@NonNull Context context) {
        this(context, null);
    }

    public SearchBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with attachToRoot false and then added explicitly, so the findViewById calls
        // below search this new child.
        rootView = LayoutInflater.from(context).inflate(R.layout.nav_search, this, false);

        addView(rootView);

        searchIcon = findViewById(R.id.icon_search);
        inputEdit = findViewById(R.id.search_input_edit_text);
        closeButton = findViewById(R.id.search_close);
        actionLayout = findViewById(R.id.action);
        cancelText = findViewById(R.id.cancel);
        actionIcon = findViewById(R.id.action_icon);
        spaceView = findViewById(R.id.space);

        inputEdit.setOnEditorActionListener(this);
        inputEdit.addTextChangedListener(this);
        closeButton.setOnClickListener(this);
        // Starts hidden because the field starts empty; onTextChanged toggles it from then on.
        closeButton.setVisibility(View.GONE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchBarView);

        // Styleable indices: 0 hint, 1 search enabled (default true), 2 cancel text, 3 action
        // drawable, 4 action mode, 5 type.
        String hint = a.getString(0);
        String cancel = a.getString(2);
        Drawable actionsrc = a.getDrawable(3);
        int actionmode = a.getInt(4, 0);
        int type = a.getInt(5, 0);
        // Must run after inputEdit is found, since it configures that field.
        setEnableSearchView(a.getBoolean(1, true));

        inputEdit.setHint(hint);
        cancelText.setText(cancel);

        actionIcon.setImageDrawable(actionsrc);

        // An action drawable replaces the cancel text; without one the cancel text shows instead.
        if (actionsrc != null) {
            cancelText.setVisibility(View.GONE);
            actionIcon.setVisibility(View.VISIBLE);
        } else {
            cancelText.setVisibility(View.VISIBLE);
            actionIcon.setVisibility(View.GONE);
        }

        // Action mode 0 hides the action area and keeps the spacer in its place; any other value
        // shows the action area.
        if (actionmode == 0) {
            spaceView.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
        } else {
            spaceView.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
        }

        // Type 1 recolours the bar: the root gets a fixed background colour and the search box's
        // own background is tinted white.
        if (type == 1) {
            View searchBoxLayout = rootView.findViewById(R.id.search_box_layout);
            rootView.setBackgroundColor(0xffeeeef0);
            searchBoxLayout.setBackground(DrawableUtils.tint(searchBoxLayout.getBackground(), Color.WHITE));
        }

        a.recycle();
    }

    public void setEnableSearchView(boolean isEnable) {
        // Turning all three off keeps the field from taking clicks or focus, by touch or
        // otherwise.
        inputEdit.setClickable(isEnable);
        inputEdit.setFocusable(isEnable);
        inputEdit.setFocusableInTouchMode(isEnable);
        postInvalidate();
    }

    public void focusInput(){
        inputEdit.requestFocus();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // IME actions other than search may arrive without a key event
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Returns true only for a handled search so other editor actions keep their default
            // handling; Enter counts only on key down, so the matching key up does not search
            // twice.
            result = true;
            if (searchListener != null) {
                searchListener.onClick(inputEdit);
            }
        }

        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        closeButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_close:
                // Clearing the text fires onTextChanged, which hides the close button before the
                // clear listener runs.
                inputEdit.setText("");
                if (clearListener != null) {
                    clearListener.onClick(v);
                }
                break;
        }
    }

    public void setInputText(String text) {
        inputEdit.setText(text);
        // Moves the cursor to the end of the new text; empty text puts it at 0.
        inputEdit.setSelection(inputEdit.getText() == null ? 0 : inputEdit.getText().length());
    }

    public void setInputHint(String hint) {
        inputEdit.setHint(hint);
    }

    public String getInputText() {

        return inputEdit.getText() == null ? "" : inputEdit.getText().toString();
    }

    public EditText getInputView() {

        return inputEdit;
    }

    public void setActionClickListener(OnClickListener listener) {
        actionLayout.setClickable(true);
        actionLayout.setOnClickListener(listener);
    }

    public void setOnClearClickListener(OnClickListener listener){
        this.clearListener = listener;
    }

    public void setOnSearchListener(OnClickListener listener){
        this.searchListener = listener;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener goes to the input field rather than to the bar itself, and focus is
        // requested as soon as the listener is set.
        inputEdit.requestFocus();
        inputEdit.setOnClickListener(l);
    }
}
