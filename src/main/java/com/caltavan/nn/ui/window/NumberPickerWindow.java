package com.caltavan.nn.ui.window;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.caltavan.nn.R;

/**
 * Bottom popup with one wheel of choices (the vote editor, the event screens). Mode "time" lists
 * the vote durations, "keyone" the gold to take part, any other mode the prize-pool gold amounts.
 * OK reports the shown text of the picked row and its index (as a String).
 */
public class NumberPickerWindow extends PopupWindow implements View.OnClickListener {

    /** The durations of mode "time", in hours, in row order. */
    private static final int[] HOURS = {5, 24, 48, 120, 168};

    public interface OnValuePickedListener {
        void onValuePicked(String shownText, String index);
    }

    private final Fragment host;
    private final String[] rows;
    private final NumberPicker picker;
    private OnValuePickedListener pickListener;

    public NumberPickerWindow(Fragment host, String mode) {
        super(host.getContext());
        this.host = host;
        this.rows = rowsOf(host, mode);
        View view = LayoutInflater.from(host.getContext()).inflate(R.layout.window_number_picker, null, false);
        picker = view.findViewById(R.id.number_picker);
        picker.setMinValue(0);
        picker.setMaxValue(rows.length - 1);
        picker.setDisplayedValues(rows);
        picker.setWrapSelectorWheel(false);
        view.findViewById(R.id.commit).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.background).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setPickListener(OnValuePickedListener pickListener) {
        this.pickListener = pickListener;
    }

    public void show() {
        View view = host.getView();
        if (view != null) {
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit && pickListener != null) {
            int index = picker.getValue();
            pickListener.onValuePicked(rows[index], String.valueOf(index));
        }
        dismiss();
    }

    /**
     * The row text of a duration: whole days as "N天", less than a day as "N小时", else both.
     */
    public static String formatDuration(int hours) {
        if (hours < 24) return hours + "小时";
        if (hours % 24 == 0) return hours / 24 + "天";
        return hours / 24 + "天" + hours % 24 + "小时";
    }

    private static String[] rowsOf(Fragment host, String mode) {
        if ("time".equals(mode)) {
            String[] texts = new String[HOURS.length];
            for (int i = 0; i < HOURS.length; i++) {
                texts[i] = formatDuration(HOURS[i]);
            }
            return texts;
        }
        // "keyone" is the gold to take part; every other mode ("keytwo", and the event screens'
        // "create_exercise" and "sponsorgold") is gold put into a prize pool.
        return host.getResources().getStringArray("keyone".equals(mode)
                ? R.array.window_partake_gold : R.array.window_prize_gold);
    }
}
