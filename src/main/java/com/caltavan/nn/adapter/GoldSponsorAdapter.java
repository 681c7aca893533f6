/*
 * Offers five preset amounts plus a trailing free-input EditText in an AdapterView, with exactly
 * one position selected at a time. Tapping a preset or focusing the input stores that position in
 * selectedPosition, redraws all rows, and reports the position to the item click listener. While
 * the input row is selected, each edit is reported in the same way. getInputValue turns the
 * current selection into an amount string and falls back to "0".
 */
package com.caltavan.nn.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.BaseActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.DensityUtils;

public class GoldSponsorAdapter extends BaseListAdapter2 implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * This is indexed by view type: 0 is a preset amount and 1 is the input row.
     */
    private static final int[] LAYOUTS = new int[]{R.layout.item_gold_sponsor, R.layout.item_gold_sponsor_input};


    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Captured from the parent on the first inflate. It is cast to AdapterView when reporting
     * clicks, and getInputValue searches its children for the input row.
     */
    private ViewGroup container;
    private AmountWatcher amountWatcher;

    /**
     * Starts at 0, so the first preset (1) is selected until the user picks another row.
     */
    private int selectedPosition = 0;

    public GoldSponsorAdapter(BaseFragment fragment) {
        super(fragment.getActivity());

        // With these five presets, getCount is 6 and the input row sits at position 5.
        addItem(1);
        addItem(6);
        addItem(10);
        addItem(66);
        addItem(100);
    }

    public GoldSponsorAdapter(BaseActivity activity) {
        super(activity);

        addItem(1);
        addItem(6);
        addItem(10);
        addItem(66);
        addItem(100);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, which is one past the presets, is the input row.
        return getCount() - 1 == position ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // Listeners are attached only to newly inflated views. Recycled views keep the listeners
        // they already have, and the current position reaches the handlers through the view tag
        // set below.
        if (null == convertView) {
            container = parent;
            convertView = inflateLayout(LAYOUTS[type]);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(),40)));

            if (type == 0) {
                TextView tv = (TextView) convertView;
                tv.setOnClickListener(this);
                tv.setClickable(true);
            } else {
                EditText editText = (EditText) convertView;

                // The watcher is kept in a field so that each rebind can give it the input row's
                // current position.
                amountWatcher = new AmountWatcher(editText);
                editText.setFocusable(true);
                editText.setOnClickListener(this);
                editText.setOnFocusChangeListener(this);
                editText.addTextChangedListener(amountWatcher);
            }
        }

        TextView tv = (TextView) convertView;
        if (type == 0) {
            tv.setText(getItem(position) + " 牛币");
            if (selectedPosition == position) {
                tv.setBackgroundResource(R.drawable.shape_background_yellow);
                tv.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                tv.setBackgroundResource(R.drawable.shape_btn_white);
                tv.setTextColor(getContext().getResources().getColor(R.color.color_title));
            }
        } else {
            if (amountWatcher != null) {
                amountWatcher.setPosition(position);
            }

            // Only the selected input row shows the keyboard and cursor. When another row is
            // selected, the input is cleared, so a typed amount is lost when a preset is picked.
            if (selectedPosition == position) {
                KeyboardUtils.showKeyboard((android.widget.EditText) tv);
                tv.setCursorVisible(true);
                tv.setBackgroundResource(R.drawable.border_yellow);
            } else {
                KeyboardUtils.hideKeyboard(tv);
                tv.setCursorVisible(false);
                tv.setText("");
                tv.setBackgroundResource(R.drawable.border_grey);
            }
        }

        // The click and focus handlers read this tag back to learn which row fired.
        tv.setTag(R.id.position, position);

        return convertView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            int position = Integer.parseInt(String.valueOf(v.getTag(R.id.position)));

            selectedPosition = position;
            // The rows are redrawn with the new highlight before the listener is told.
            notifyDataSetChanged();
            dispatchItemClick(v, position);
        }
    }

    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(String.valueOf(v.getTag(R.id.position)));

        selectedPosition = position;
        notifyDataSetChanged();
        dispatchItemClick(v, position);
    }

    private void dispatchItemClick(View view, int position) {
        if (itemClickListener != null) {
            // The position is passed both as the position and as the row id.
            itemClickListener.onItemClick((AdapterView) container, view, position, position);
        }
    }

    /**
     * Every text change in the selected input row is reported as a click on that row, so the
     * listener can read the amount again.
     */
    class AmountWatcher implements TextWatcher {
        private EditText editText;
        private int position;

        public AmountWatcher(EditText editText) {
            this.editText = editText;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits are reported only while the input row is the selection. This way, clearing the
            // text of an unselected row does not fire the listener.
            if (selectedPosition == position) {
                dispatchItemClick(editText, position);
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * For a selected preset this returns its amount, so position 2 gives "10". For the input row
     * it returns the typed text, or "0" when the text is empty or there is no container. This
     * assumes the input row is the child of the container at index selectedPosition. Any exception
     * also yields "0".
     */
    public String getInputValue() {
        String value;
        try {
            if (getItemViewType(selectedPosition) == 1) {
                value = "0";

                if (null != container) {
                    TextView tv = (TextView) container.getChildAt(selectedPosition);
                    value = tv.getText().toString();
                    if (TextUtils.isEmpty(value)) {
                        value = "0";
                    }
                }
            } else {
                value = String.valueOf(getItem(selectedPosition));
            }
        } catch (Exception e) {
            value = "0";
        }

        return value;
    }
}
