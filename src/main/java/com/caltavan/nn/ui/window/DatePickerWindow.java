/*
 * Shows a full-screen popup that slides a DatePicker up from the bottom of a fragment's view and
 * reports the chosen date to an OnDateSetListener. The constructor inflates the layout and tints
 * the picker's dividers. It then limits the selectable range by mode, wires the buttons and key
 * handling, and starts the slide-in; show() attaches the window to the fragment's view. Commit,
 * cancel, a background tap, and the back and menu keys all go through animateOut(), which
 * dismisses only when the slide-out ends and only while the fragment is still added. The
 * constructor's mode is passed back to the listener with the date.
 */
package com.caltavan.nn.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.caltavan.nn.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickerWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener {

    /**
     * Limits the picker to dates no later than six days before today; see setDateRange.
     */
    public static final int MODE_RECENT_WEEK = 1;

    /**
     * Any mode other than MODE_RECENT_WEEK and MODE_NONE caps the picker at the current moment
     * through setMaxDate.
     */
    public static final int MODE_BEFORE_TODAY = 2;

    /**
     * Leaves the picker's selectable range as the layout defines it.
     */
    public static final int MODE_NONE = 3;

    private View contentView;

    private Fragment fragment;

    private OnDateSetListener listener;

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the window with the given divider color (a hex string without the leading #),
     * attaches the listener and shows it; if the fragment has no view yet, nothing appears.
     */
    public static void show(Fragment fragment, int mode, OnDateSetListener listener,String color) {
        DatePickerWindow window = new DatePickerWindow(fragment, mode, color);
        window.setOnDateSetListener(listener);
        window.show();
    }

    /**
     * Same as show() but with a fixed default divider color.
     */
    public static void showPickerDefault(Fragment fragment, int mode, OnDateSetListener listener) {
        DatePickerWindow window = new DatePickerWindow(fragment, mode, "4ed5c7");
        window.setOnDateSetListener(listener);
        window.show();
    }

    public DatePickerWindow(Fragment fragment, final int mode, String color) {
        this.fragment = fragment;
        // getContext() reads the fragment, so this inflation depends on the field being assigned
        // on the line above.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.data_picker_v2, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        this.contentView = getContentView();
        // Final so the commit listener below can read the picker's date at the moment of the tap.
        final  DatePicker picker = this.contentView.findViewById(R.id.date_picker);
        applyDividerColor(picker, color);
        // MODE_NONE skips setDateRange entirely; every other value, including unknown ones, gets a
        // range.
        if(mode != MODE_NONE){
            setDateRange(picker, mode);
        }
        ((Button) this.contentView.findViewById(R.id.commit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is read and sent before the slide-out starts, so the listener fires
                // even if the fragment detaches before the animation ends.
                notifyDateSet(picker, mode);
                animateOut();
            }
        });
        ((Button) this.contentView.findViewById(R.id.cancel)).setOnClickListener(this);
        // Tapping the background behaves like cancel: onClick slides the window out without
        // notifying the listener.
        this.contentView.findViewById(R.id.background).setOnClickListener(this);
        // The content view must be focusable in touch mode to receive the key events handled in
        // onKey.
        this.contentView.setFocusable(true);
        this.contentView.setFocusableInTouchMode(true);
        this.contentView.setOnKeyListener(this);

        // The entrance animation starts here in the constructor, before show() attaches the
        // window.
        animateIn();
    }

    /**
     * The month comes straight from DatePicker and is zero-based. With no listener set, the date
     * is dropped.
     */
    private void notifyDateSet(DatePicker picker, int mode) {
        int  year = picker.getYear();
        int monthOfYear =picker.getMonth();
        int  dayOfMonth =picker.getDayOfMonth();
        if (listener != null) {
            listener.onDateSet(mode, year, monthOfYear, dayOfMonth);
        }
    }

    private void animateIn() {
        View bgView = contentView.findViewById(R.id.background);
        ViewCompat.animate(bgView)
                .setDuration(300)
                .start();
        View numPickerView = contentView.findViewById(R.id.num_pucker);
        // Measuring first gives getMeasuredHeight() a value before layout; the panel is shifted
        // down by that height and animated back to 0 over 400 ms.
        numPickerView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        numPickerView.setTranslationY(numPickerView.getMeasuredHeight());
        ViewCompat.animate(numPickerView)
                .translationY(0)
                .setDuration(400)
                .start();
    }

    /**
     * Fades the background to transparent and slides the panel down by its measured height;
     * dismissal waits for the slide to finish.
     */
    private void animateOut() {
        View bgView = contentView.findViewById(R.id.background);
        ViewCompat.animate(bgView)
                .alpha(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400)
                .start();
        View numPickerView = contentView.findViewById(R.id.num_pucker);
        ViewCompat.animate(numPickerView)
                .translationY(numPickerView.getMeasuredHeight())
                .setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // The animation can end after the window was closed or the fragment
                        // removed, so dismissal is skipped in either case.
                        if (isShowing() && fragment != null && fragment.isAdded())
                            dismiss();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }


    /**
     * Back and menu are consumed on key-down and start the slide-out; their key-up events and all
     * other keys return false and pass through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    animateOut();
                    return true;
            }
        }
        return false;
    }

    /**
     * Anchors the window at the bottom of the fragment's view; a fragment without a view makes
     * this a silent no-op.
     */
    public void show() {
        View view = fragment.getView();
        if (view != null)
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public Context getContext() {
        return fragment.getContext();
    }

    /**
     * Shared by the cancel button and the background; both only close the window.
     */
    @Override
    public void onClick(View v) {
        animateOut();
    }

    /**
     * monthOfYear follows DatePicker and is zero-based, so January arrives as 0.
     */
    public interface  OnDateSetListener{
        public void onDateSet(int mode, int year, int monthOfYear, int dayOfMonth);
    }

    // Tints the selection divider of every NumberPicker inside the DatePicker via reflection.
    private void applyDividerColor(DatePicker picker, String color) {
        // Only the all-lowercase and all-uppercase spellings of white are swapped for the default
        // color; mixed-case spellings pass through.
        if (color.equals("ffffff") || color.equals("FFFFFF")){
            color = "4ed5c7";
        }
        // Relies on the picker's first child holding a LinearLayout whose children are the
        // NumberPicker spinners; each child is cast directly.
        LinearLayout llFirst = (LinearLayout) picker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);

        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker numberPicker = (NumberPicker) mSpinners.getChildAt(i);
            // Searches NumberPicker's own declared fields by name and replaces the divider
            // drawable with a flat color drawable.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(numberPicker,new ColorDrawable(Color.parseColor("#"+color)));
                    } catch (Exception e) {
                        // A failed write, such as an unparseable color string from
                        // Color.parseColor, is logged, and the loop continues with the next
                        // spinner.
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * The calendar is final because the change listener compares against it on every change.
     */
    private void setDateRange(DatePicker picker, int mode) {
        final Calendar calendar = Calendar.getInstance();
        if (mode == MODE_RECENT_WEEK) {
            // Calendar.add rolls back into the previous month when needed; on the 10th of a month
            // the limit becomes the 4th, and the picker opens on that day.
            calendar.add(Calendar.DAY_OF_MONTH, -6);
            // Any date later than six days ago is reset back to the limit.
            picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                    // Scrolling past the limit re-initialises the picker to it, passing this same
                    // listener so later changes are still checked.
                    if (isAfterLimit(view, calendar)) {
                        view.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH), this);

                    }
                }

                // Builds a calendar from the picker's fields, keeping the current time of day, and
                // compares it with the limit.
                private boolean isAfterLimit(DatePicker view, Calendar calendar) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(view.getYear(), view.getMonth(),
                            view.getDayOfMonth());
                    return newDate.after(calendar);
                }


            });
        } else {
            // Caps selection at the present moment, so future days cannot be picked.
            picker.setMaxDate(calendar.getTime().getTime());
        }
    }
}
