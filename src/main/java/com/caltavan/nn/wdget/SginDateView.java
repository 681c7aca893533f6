/*
 * Draws a month calendar that marks signed days on top of the cell drawing in MonthCardView.
 * setSigns parses each record's date text into a CalendarDate and keeps the list, which drawDay
 * checks through drawSignMark. drawDay picks colors by cell type. Week cells and today get a
 * filled circle, and current-month days get the past-sign bitmap only when they match a stored
 * date.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Sign;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SginDateView extends MonthCardView {
    private Bitmap pastSginBitmap;
    private Bitmap todaySginBitmap;

    /**
     * Replaced as a whole by each setSigns call and read every time a current-month day is drawn.
     */
    private List<CalendarDate> signDates = new ArrayList<>();

    public SginDateView(Context context) {
        super(context);
    }

    public SginDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SginDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void drawWeek(Canvas canvas, Paint paint, WeekRow weekRow) {
        super.drawWeek(canvas, paint, weekRow);
    }

    @Override
    protected void onInit(Context context) {
    }

    public void setSigns(List<Sign> sigins) {
        // Clearing first makes each call replace the marks instead of adding to them; refresh then
        // redraws with the new list.
        signDates.clear();
        for (Sign sigin : sigins) {
            CalendarDate calendarDate = parseDate(sigin.getSign_date());
            if (calendarDate != null) {
                signDates.add(calendarDate);
            }
        }

        refresh();
    }

    /**
     * Parses dash-separated year-month-day text. Any exception, including one from a null value or
     * from text that does not match, is swallowed and gives null, which setSigns skips.
     */
    public static CalendarDate parseDate(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        CalendarDate calendar = null;

        try {
            Date date = format.parse(value);

            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(date);
            int year = rightNow.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so adding 1 gives CalendarDate a month from 1 to 12.
            int month = rightNow.get(Calendar.MONTH) + 1;
            int day = rightNow.get(Calendar.DAY_OF_MONTH);//获取日

            calendar = new CalendarDate(year, month, day);

        } catch (Exception ignored) {}

        return calendar;
    }

    @Override
    protected void drawDay(Canvas canvas, Paint paint, DayCell dayCell) {
        Paint bgPaint = getBackgroundPaint();
        // Cell types not listed here draw nothing, not even their day number.
        switch (dayCell.type) {
        case WEEK:
            CalendarDate date = dayCell.date;
            // weekDay 0 and 6 share one circle color with white text; the other weekdays get a
            // lighter circle with dark text.
            if (date.weekDay == 0 || date.weekDay == 6) {
                bgPaint.setColor(Color.parseColor("#FF0054"));
            } else {
                bgPaint.setColor(Color.parseColor("#EDEEEE"));
            }
            drawDayCircle(canvas,bgPaint, dayCell);

            if (date.weekDay == 0 || date.weekDay == 6) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.parseColor("#333333"));
            }

            drawDayText(canvas, paint, dayCell);
            break;
        case TODAY:

            // For TODAY this only paints the primary-color circle, so today's cell never shows a
            // sign bitmap.
            drawSignMark(canvas, dayCell);

            paint.setColor(Color.WHITE);
            drawDayText(canvas, paint, dayCell);
            break;
        case CURRENT_MONTH_DAY:

            drawSignMark(canvas, dayCell);

            paint.setColor(Color.parseColor("#333333"));
            drawDayText(canvas, paint, dayCell);
            break;
        }
    }

    /**
     * Today gets a circle. Any other cell gets the past-sign bitmap, placed by getBitmapLeft and
     * getBitmapTop, once for each stored date that isSameDay matches.
     */
    private void drawSignMark(Canvas canvas, DayCell dayCell) {
        DayType type = dayCell.type;
        CalendarDate date = dayCell.date;

        Paint paint = getBackgroundPaint();

        if (type == DayType.TODAY) {
            Paint p = getBackgroundPaint();
            p.setColor(getResources().getColor(R.color.color_primary));
            drawDayCircle(canvas, p, dayCell);
        } else {
            Bitmap bitmap = getBitmapPastSgin();
            for (CalendarDate signDate : signDates) {
                if (date.isSameDay(signDate)) {
                    canvas.drawBitmap(bitmap, getBitmapLeft(dayCell, bitmap), getBitmapTop(dayCell, bitmap), paint);
                }
            }
        }
    }

    /**
     * Decodes the resource on first use and caches it, so later draws reuse the same bitmap.
     */
    public Bitmap getBitmapPastSgin() {
        if (pastSginBitmap == null) {
            pastSginBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sgin_past);
        }

        return pastSginBitmap;
    }

    /**
     * Same lazy caching, for the today bitmap.
     */
    public Bitmap getTodySginBitmap() {
        if (todaySginBitmap == null) {
            todaySginBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sgin_today);
        }

        return todaySginBitmap;
    }
}
