/*
 * Draws a one-month calendar: a row of weekday labels above a fixed six-by-seven grid of dates. It
 * circles the selected date, or today's date when none is selected, puts coloured dots under dates
 * that carry markers, and reports taps on dates of the shown month. Each draw rewinds the shared
 * Calendar cursor to the Sunday on or before the 1st and steps it one day per cell. The header row
 * has to run first because it fills the column centres that the date cells use. Every drawn cell
 * is stored in a grid of Day records, which tap handling reads back by row and column.
 */
package com.caltavan.nn.wdget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caltavan.nn.ui.club.schedule.ClubScheduleFragment;
import com.caltavan.nn.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private Paint paint;
    /**
     * Drawing cursor: after moveToMonth it holds the date of the top-left cell, and onDraw
     * advances it one day per cell, 42 days in all.
     */
    private Calendar calendar;
    private int year;
    /**
     * Zero-based like Calendar.MONTH; getSelectMonth and getSelectedTime add one for display.
     */
    private int month;
    /**
     * Zero means no date is selected, which lets drawDay circle today's date instead.
     */
    private int day; //选中
    private OnSelectDayChangeListener listener;

    /**
     * Column labels in Sunday-first order, so index 0 matches DAY_OF_WEEK 1.
     */
    String[] weekDayNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private int headerTextSize; //表头字体
    private int dayTextSize; //日期字体

    private int textHeight;
    private float textWidth;
    /**
     * Horizontal gap between two column labels, recomputed at each draw from the measured width.
     */
    private float cellWidth;
    /**
     * X centre of each column, filled by the header row in onDraw and used to centre day numbers
     * and dots.
     */
    private float[] columnCenters = new float[7];
    private int rowHeight;
    private int headerHeight;
    private int padding;
    /**
     * Day records of the six date rows from the last draw, indexed [row][column], used to map a
     * tap to a date.
     */
    private Day[][] days = new Day[6][7];
    private GestureDetectorCompat gestureDetector;
    /**
     * Marker data; drawDay uses it only while its year and month equal the displayed ones.
     */
    private ClubScheduleFragment.MonthData data;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stores the data, so markers appear on the next draw; the caller has to invalidate if
     * the view is already showing.
     */
    public void setMonthData(ClubScheduleFragment.MonthData monthData) {
        this.data = monthData;
    }

    /**
     * Cleared when today's circle is drawn and set again at the start of every draw.
     */
    private boolean showToday = true;

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        setOnTouchListener(this);
        // onDown returns false, so the touch listener declines each event and the view's own
        // onTouchEvent gets it. Being long-clickable makes that call consume the down event, which
        // keeps the rest of the gesture, including the tap, arriving.
        setLongClickable(true);
        gestureDetector = new GestureDetectorCompat(getContext(), this);
        gestureDetector.setIsLongpressEnabled(true);
        headerTextSize = DensityUtils.dpToPx(getContext(), 12.0f);
        rowHeight = DensityUtils.dpToPx(getContext(), 36.0f);
        headerHeight = DensityUtils.dpToPx(getContext(), 28.0f);

        dayTextSize = DensityUtils.spToPx(getContext(), 16.0f);
        padding = DensityUtils.dpToPx(getContext(), 20.0f);

        paint = new Paint();
        paint.setAntiAlias(true);

        // getRect needs the paint and headerTextSize set above; getFirstData leaves day at zero,
        // so today is circled until a date is selected.
        getRect();
        getFirstData();
    }

    public java.util.Calendar getSelectedCalendar() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // A missing selection is stored as day 1, so this getter also changes what the next draw
        // circles.
        if (day == 0) {
            day = 1;
        }
        // Time-of-day fields keep the current time from getInstance.
        calendar.set(year, month, day);
        return calendar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed at one header plus six rows, enough for any month in a Sunday-first grid
        // (at most 6 leading days plus 31 gives 37 of 42 cells); the width is whatever the parent
        // allows.
        setMeasuredDimension(width, headerHeight + rowHeight * 6);
    }


    /**
     * 分别获取各个单位的rect
     */
    private void getRect() {
        Rect rect = new Rect();
        paint.setTextSize(headerTextSize);
        // Only the first label is measured, and its width serves for every column label.
        paint.getTextBounds(weekDayNames[0], 0, weekDayNames[0].length(), rect);
        textWidth = paint.measureText(weekDayNames[0]);
        // Used as the header baseline.
        textHeight = rect.bottom - rect.top;

    }

    private void getFirstData() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = 0;
        calendar.set(year, month, 1); //设置为显示月份
        //置前
        int firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // Leaves the cursor on the Sunday that opens the grid; onDraw resets it anyway through
        // moveToMonth.
        calendar.add(Calendar.DAY_OF_YEAR, -firstDayOfMonth);
    }

    private void moveToMonth(int year, int month) {
        // Calendar.set normalises out-of-range values, and reading year and month back keeps the
        // fields consistent: month 12 becomes month 0 of the next year.
        calendar.set(year, month, 1);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this is the number of days back
        // to Sunday; if the 1st is a Wednesday (4), the cursor moves back 3 days.
        int firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        calendar.add(Calendar.DAY_OF_YEAR, -firstDayOfMonth);
    }

    /**
     * month is zero-based; the values are not checked here and are normalised on the next draw by
     * moveToMonth.
     */
    public void setSelectedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rewinds the cursor each time, because the previous draw left it 42 days further on.
        moveToMonth(year, month);
        showToday = true;
        int text_x;
        // Spreads what remains after the padding and seven label widths over the six gaps: a width
        // of 1080 px, padding of 60 px and labels of 72 px give (1080 - 120 - 504) / 6 = 76 px.
        cellWidth = (getMeasuredWidth() - padding * 2 - textWidth * 7) / 6;
        // Row 0 is the header and rows 1 to 6 are dates; the header must come first because it
        // fills columnCenters.
        for (int row = 0, y = 0; row < 7; row++) {
            text_x = padding;
            for (int col = 0; col < 7; col++) {
                if (row == 0) {
                    paint.setTextSize(headerTextSize);
                    paint.setColor(Color.parseColor("#999999"));
                    drawWeekDay(canvas, col, text_x);
                    text_x += textWidth + cellWidth;
                } else {
                    paint.setTextSize(dayTextSize);
                    // A failure while drawing one cell, such as parseColor rejecting a marker
                    // colour, is dropped so the cursor still advances and later cells keep their
                    // dates.
                    try {
                        drawDay(canvas, col, y, row);
                    } catch (Exception e) {

                    }
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
            }

            if (row == 0) y += headerHeight;
            else y += rowHeight;
        }
    }

    //画出week
    private void drawWeekDay(Canvas canvas, int col, int text_x) {
        canvas.drawText(weekDayNames[col], text_x, textHeight, paint);
        // Centre of the label, later used for every date in this column.
        columnCenters[col] = text_x + textWidth / 2;
    }

    private void drawDay(Canvas canvas, int col, int y, int row) {
        Day day = new Day();

        int currentYearInCal = calendar.get(Calendar.YEAR);
        int currentMonthInCal = calendar.get(Calendar.MONTH);

        int currentDayInCal = calendar.get(Calendar.DAY_OF_MONTH);
        day.day = currentDayInCal;
        day.month = currentMonthInCal;
        day.year = currentYearInCal;

        String text = String.valueOf(currentDayInCal);

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int text_height = rect.bottom - rect.top;
        //居中
        float width = paint.measureText(text);
        // Centres the number under its column's label.
        float dx = columnCenters[col] - width / 2;
        // The baseline sits one glyph height below the top of the row.
        int text_y = y + text_height;
        day.x = (int) dx;
        day.y = text_y;

        boolean isToday = false;
        // The selected date gets a filled circle; because the month must match, days spilling in
        // from neighbouring months are not marked as selected.
        if (this.year == currentYearInCal && this.month == currentMonthInCal && currentDayInCal == this.day) {
            //当前日期
            paint.setColor(Color.parseColor("#4ed5c7"));
            canvas.drawCircle(columnCenters[col], y + text_height * 0.8f, text_height * 1.3f, paint);
            isToday = true;
        } else {
            int onlyGive = 0;
            Calendar calendar = Calendar.getInstance();
            int currY = calendar.get(Calendar.YEAR);
            int currM = calendar.get(Calendar.MONTH);
            int currD = calendar.get(Calendar.DAY_OF_MONTH);
            onlyGive = this.day;
            // Today's date is circled only while nothing is selected, and showToday limits this to
            // once per draw.
            if (showToday && currY == currentYearInCal && currM == currentMonthInCal && currD == currentDayInCal && onlyGive == 0) {

                paint.setColor(Color.parseColor("#4ed5c7"));
                canvas.drawCircle(columnCenters[col], y + text_height * 0.8f, text_height * 1.3f, paint);
                isToday = true;

                showToday = false;
            }
        }

        // Markers carry only a day number, so they are matched against a cell only when the data
        // is for the shown month and the cell itself belongs to that month.
        if (data != null && data.getYear() == year && data.getMonth() == this.month) {


            List<ClubScheduleFragment.DayMarker> dayMarker = data.getDays();
            if (dayMarker == null) {
                dayMarker = new ArrayList<>();
            }
            for (int i = 0, size = dayMarker.size(); i < size; i++) {

                ClubScheduleFragment.DayMarker marker = dayMarker.get(i);
                List<String> colors = marker.getColours();
                if (colors == null) {
                    continue;
                }
                if (marker.getDay() == currentDayInCal && currentMonthInCal == this.month) {


                    // count picks the layout: 1 draws one dot under the number, 2 draws two dots
                    // 1.2 radii either side of centre, and more than 2 draws the first colour as a
                    // dot plus a '+' sign; a count that needs more colours than are listed draws
                    // nothing.
                    int count = marker.getCount();
                    int radius = DensityUtils.dpToPx(getContext(), 2.0f);

                    if (count == 1) {
                        if (colors.size() < 1) {
                            continue;
                        }
                        // Dots on a circled date take a fixed colour so they show on the circle;
                        // otherwise an end flag of 1 picks a fixed colour instead of the marker's
                        // own, which gets a '#' prefix for parseColor.
                        if (isToday) {
                            paint.setColor(Color.parseColor("#ffffff"));
                        } else {
                            paint.setColor(marker.getEndFlag(0) == 1 ? Color.parseColor("#999999") : Color.parseColor("#" + colors.get(0)));
                        }
                        canvas.drawCircle(columnCenters[col], y + text_height * 1.5f, radius, paint);
                    }
                    if (count == 2) {
                        if (colors.size() < 2) {
                            continue;
                        }
                        if (isToday) {
                            paint.setColor(Color.parseColor("#ffffff"));
                        } else {
                            paint.setColor(marker.getEndFlag(0) == 1 ? Color.parseColor("#999999") : Color.parseColor("#" + colors.get(0)));
                        }
                        canvas.drawCircle(columnCenters[col] - radius * 1.2f, y + text_height * 1.5f, radius, paint);
                        if (isToday) {
                            paint.setColor(Color.parseColor("#ffffff"));
                        } else {
                            paint.setColor(marker.getEndFlag(1) == 1 ? Color.parseColor("#999999") : Color.parseColor("#" + colors.get(1)));
                        }
                        canvas.drawCircle(columnCenters[col] + radius * 1.2f, y + text_height * 1.5f, radius, paint);
                    }
                    if (count > 2 && colors.size() >= 2) {
                        if (isToday) {
                            paint.setColor(Color.parseColor("#ffffff"));
                        } else {
                            paint.setColor(marker.getEndFlag(0) == 1 ? Color.parseColor("#999999") : Color.parseColor("#" + colors.get(0)));
                        }
                        canvas.drawCircle(columnCenters[col] - radius * 1.2f, y + text_height * 1.5f, radius, paint);
                        if (isToday) {
                            paint.setColor(Color.parseColor("#ffffff"));
                        } else {
                            paint.setColor(marker.getEndFlag(1) == 1 ? Color.parseColor("#999999") : Color.parseColor("#000000"));
                        }
                        // The '+' uses 6sp bold; the typeface is restored right after and the text
                        // size at the end of drawDay, so the date number is not drawn with them.
                        paint.setTextSize(DensityUtils.spToPx(getContext(), 6.0f));
                        paint.setTypeface(Typeface.DEFAULT_BOLD);
                        Rect r = new Rect();
                        String moreText = "+";
                        paint.getTextBounds(moreText, 0, moreText.length(), r);
                        int height = r.bottom - r.top;

                        // Adding half the glyph height to the baseline centres the sign vertically
                        // on the dot row.
                        canvas.drawText(moreText, columnCenters[col] + radius * 1.2f, y + text_height * 1.5f + height / 2, paint);
                        paint.setTypeface(Typeface.DEFAULT);

                    }
                }
            }
        }
        paint.setTextSize(dayTextSize);
        // Numbers from neighbouring months get a separate, fainter colour.
        if (this.month == currentMonthInCal) {
            int color = isToday ? Color.parseColor("#FFFFFF") : Color.parseColor("#333333");
            paint.setColor(color);
        } else {
            paint.setColor(Color.parseColor("#d0d0d0"));
        }
        canvas.drawText(text, dx, text_y, paint);
        // Records this cell for onSingleTapUp; the row is shifted by one because row 0 of the draw
        // loop is the header.
        days[row - 1][col] = day;
    }


    //-------------------------------event------------------------------------------

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        try {
            float mTouchY = event.getY();
            float mTouchX = event.getX();
            // Converts the touch to a 1-based column and row with ceil: with 72-px labels and
            // 76-px gaps each column step is 148 px, so x = 200 gives 1.35, column 2, index 1.
            float dcolumn = mTouchX / (textWidth + cellWidth);
            float drow = (mTouchY - headerHeight) / rowHeight;
            int column = (int) Math.ceil(dcolumn);
            int row = (int) Math.ceil(drow);

            // A touch on the header, or at or before the left edge, gives an index of -1 or less,
            // and a tap before any draw finds null; both throw and are caught below, so the tap is
            // ignored.
            Day day = days[row - 1][column - 1];

            // Taps on spill-over days from neighbouring months are ignored. The listener gets a
            // zero-based month, and the view does not change its own selection, so the caller has
            // to call setSelectedDate.
            if (day.year == this.year && day.month == this.month) { //保证日期一致
                if (listener != null) {
                    listener.onDaySelected(day.year, day.month, day.day);
                }

            }

        } catch (Exception e) {
            Log.i("CalendarView", e.getMessage());
        }

        // Returns true even when no date was reported.
        return true;
    }

    public void setOnSelectDayChangeListener(OnSelectDayChangeListener listener) {
        this.listener = listener;
    }

    /**
     * month is zero-based, as taken from the tapped Day.
     */
    public interface OnSelectDayChangeListener {
        void onDaySelected(int year, int month, int day);
    }

    private static Bitmap scaleBitmap(Bitmap origin, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scaleWidth = ((float) newHeight) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public class Day {
        private int index;
        private int year;
        private int month;
        private int day;
        private int x;
        private int y;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // All touch events go through the gesture detector; of its callbacks, only onSingleTapUp
        // acts.
        return gestureDetector.onTouchEvent(event);
    }

    public int getSelectDay() {
        return this.day;
    }

    public int getSelectMonth() {
        // Converts the zero-based month to 1 to 12.
        return this.month + 1;
    }

    public int getSelectYear() {
        return this.year;
    }

    public String getSelectedTime() {
        // Year and one-based month in a fixed label pattern.
        return String.format("%s年%s月", year, month + 1);
    }

}
