/*
 * Drives an inline search bar in a list. On construction it focuses the input and raises the
 * keyboard, and it keeps a clear icon in step with the text. Search and focus events are reported
 * to an OnSearchListener: taps on the input and on the close view become focus-change callbacks,
 * and the keyboard search action becomes onSearch with the typed text. setExpanded switches
 * between showing the close view and leaving a right margin in its place.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.DensityUtils;

/**
 * Desc: 搜索栏模块
 */
public class SearchBarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View hitLayout;
    public EditText inputEdit;
    public ImageView clearIcon;
    public Activity activity;
    public View closeView;

    private OnSearchListener listener;

    public SearchBarViewHolder(Activity context, View itemView) {
        super(itemView);
        this.activity = context;
        hitLayout = itemView.findViewById(R.id.search_hit_layout);
        inputEdit = itemView.findViewById(R.id.search_input_edit_text);
        clearIcon = itemView.findViewById(R.id.icon_search_clear);
        closeView = itemView.findViewById(R.id.close);

        clearIcon.setVisibility(View.GONE);
        // 打开键盘
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.setFocusable(true);
                inputEdit.requestFocus();
                inputEdit.requestFocusFromTouch();
                KeyboardUtils.showKeyboard(inputEdit);
            }
        }, 200);
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Calling performClick on press fires the click listener as soon as the finger
                // goes down. Returning false lets the EditText still handle the touch itself, so
                // cursor placement and focusing keep working.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.performClick();
                }
                return false;
            }
        });

        inputEdit.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        closeView.setOnClickListener(this);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is visible exactly when the input holds text.
                if(TextUtils.isEmpty(charSequence)){
                    clearIcon.setVisibility(View.GONE);
                }else{
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action triggers onSearch. Returning false lets the editor also
                // run its default handling for that action.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    notifySearch(inputEdit, inputEdit.getText().toString());
                }
                return false;
            }
        });

        // The bar starts expanded, with the close view shown and no right margin.
        setExpanded(true);
    }

    /**
     * 搜索输入框箭头收缩开关
     * @param zoom
     */
    public void setExpanded(boolean zoom){
        // The cast requires the search area to sit inside a LinearLayout. True removes its right
        // margin and shows the close view; false hides the close view and leaves a 16 dp margin
        // instead. Margin changes take effect at the next layout pass.
        if(zoom){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hitLayout.getLayoutParams();
            layoutParams.rightMargin = 0;
            closeView.setVisibility(View.VISIBLE);
        }else{
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hitLayout.getLayoutParams();
            layoutParams.rightMargin = DensityUtils.dpToPx(activity, 16.0F);
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_input_edit_text:
                notifyFocusChanged(inputEdit, true);
                break;
            case R.id.icon_search_clear:
                // Clearing the text fires onTextChanged, which then hides the clear icon.
                inputEdit.setText("");
                break;
            case R.id.close:
                // The close view only reports loss of focus; it does not itself hide the keyboard
                // or collapse the bar.
                notifyFocusChanged(inputEdit, false);
                break;
        }
    }

    protected void notifyFocusChanged(EditText editText, boolean focus){
        if(listener != null){
            listener.onFocusChange(editText, focus);
        }
    }

    private void notifySearch(EditText editText, String word){
        if(listener != null){
            listener.onSearch(editText, word);
        }
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public interface OnSearchListener{
        void onSearch(EditText editText, String word);
        void onFocusChange(EditText editText, boolean isFocus);
    }
}
