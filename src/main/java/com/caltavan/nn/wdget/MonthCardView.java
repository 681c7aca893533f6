/*
 * Lays out the current month as rows of DayCell and draws them. buildMonth fills a name row, then
 * enough week rows to hold the blank cells before day 1 plus every day of the month. onMeasure
 * sizes the view for square cells, and onDraw computes the real cell size. Each cell then flows
 * through drawWeek and drawDay into the text, circle and bitmap helpers, which place it by its row
 * and column. refresh rebuilds the grid from the current date.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The current month drawn as a card: one row of week-day names (Sunday first), then one row per
 * week. Cells of the previous and next month stay empty. Subclasses paint the cells in drawDay.
 */
public class MonthCardView extends View {

    public enum DayType {
        WEEK, TODAY, CURRENT_MONTH_DAY, OTHER_MONTH_DAY
    }

    /**
     * month is 1-based here and Calendar's 0-based, hence month - 1; clear() drops the current
     * time first, and DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives 0 to 6.
     */
    public static class CalendarDate {
        public final int year;
        public final int month;
        public final int day;
        /** 0 is Sunday, 6 is Saturday. */
        public int weekDay;

        public CalendarDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, day);
            weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
        }

        public boolean isSameDay(CalendarDate other) {
            return other != null && year == other.year && month == other.month && day == other.day;
        }
    }

    /**
     * Row 0 is the name row and weeks start at 1; date stays null for cells outside the month.
     */
    public static class DayCell {
        public DayType type;
        public CalendarDate date;
        public String text;
        public int row;
        public int column;
    }

    public static class WeekRow {
        public final DayCell[] cells = new DayCell[7];
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final List<WeekRow> rows = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set at the start of every onDraw and read by the centre helpers; both are 0 before the first
     * draw.
     */
    private float cellWidth;
    private float cellHeight;

    public MonthCardView(Context context) {
        super(context);
        init(context);
    }

    public MonthCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // Runs inside this superclass constructor, before a subclass's own field initialisers have
        // run.
        onInit(context);
        buildMonth(Calendar.getInstance());
    }

    /**
     * Called once from the constructor, after the paints are set up.
     */
    protected void onInit(Context context) {
    }

    private void buildMonth(Calendar today) {
        rows.clear();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        CalendarDate todayDate = new CalendarDate(year, month, today.get(Calendar.DAY_OF_MONTH));

        WeekRow header = new WeekRow();
        for (int i = 0; i < 7; i++) {
            DayCell cell = new DayCell();
            cell.type = DayType.WEEK;
            // Any date with week day i: 2017-01-01 was a Sunday.
            cell.date = new CalendarDate(2017, 1, 1 + i);
            cell.text = WEEK_NAMES[i];
            cell.row = 0;
            cell.column = i;
            header.cells[i] = cell;
        }
        rows.add(header);

        // A clone, so moving it to day 1 leaves the caller's calendar untouched.
        Calendar c = (Calendar) today.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int firstWeekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int slots = firstWeekDay + days;
        // Rounds up to whole weeks: a 31-day month starting on Wednesday has firstWeekDay 3, slots
        // 34 and 5 weeks.
        int weeks = (slots + 6) / 7;
        for (int w = 0; w < weeks; w++) {
            WeekRow row = new WeekRow();
            for (int i = 0; i < 7; i++) {
                DayCell cell = new DayCell();
                cell.row = w + 1;
                cell.column = i;
                // In that example, week 0 column 3 gives day 1 and week 4 column 6 gives 32, past
                // the end, so it stays blank.
                int day = w * 7 + i - firstWeekDay + 1;
                if (day < 1 || day > days) {
                    cell.type = DayType.OTHER_MONTH_DAY;
                    cell.text = "";
                } else {
                    cell.date = new CalendarDate(year, month, day);
                    cell.type = cell.date.isSameDay(todayDate) ? DayType.TODAY : DayType.CURRENT_MONTH_DAY;
                    cell.text = String.valueOf(day);
                }
                row.cells[i] = cell;
            }
            rows.add(row);
        }
    }

    /**
     * Rebuilds the month from today's date and redraws.
     */
    public void refresh() {
        buildMonth(Calendar.getInstance());
        // The row count can change with the month, and with it the measured height.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        float cell = (width - getPaddingLeft() - getPaddingRight()) / 7f;
        // Square cells: a 700 px content width gives 100 px cells and six rows a 600 px height
        // before padding; resolveSize then applies the parent's limit.
        int height = Math.round(cell * rows.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        // Rows split the actual height, so cells are square only when the measured height was
        // kept.
        cellHeight = rows.isEmpty() ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) rows.size();
        for (WeekRow row : rows) {
            drawWeek(canvas, textPaint, row);
        }
    }

    protected void drawWeek(Canvas canvas, Paint paint, WeekRow weekRow) {
        for (DayCell cell : weekRow.cells) {
            drawDay(canvas, paint, cell);
        }
    }

    /**
     * Draws the cell's text in dark grey; subclasses paint marks and colours.
     */
    protected void drawDay(Canvas canvas, Paint paint, DayCell dayCell) {
        // Set on every call because the paint is shared by all cells.
        paint.setColor(Color.parseColor("#333333"));
        drawDayText(canvas, paint, dayCell);
    }

    protected void drawDayText(Canvas canvas, Paint paint, DayCell dayCell) {
        if (dayCell.text == null || dayCell.text.isEmpty()) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this centres the glyphs: ascent -20 and descent 6 put the
        // baseline 7 px below the cell centre.
        float baseline = getCellCenterY(dayCell) - (fm.ascent + fm.descent) / 2;
        canvas.drawText(dayCell.text, getCellCenterX(dayCell), baseline, paint);
    }

    /**
     * A filled circle inside the cell, a little smaller than the cell.
     */
    protected void drawDayCircle(Canvas canvas, Paint paint, DayCell dayCell) {
        // 0.4 of the shorter side gives a circle 80% as wide as that side.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        canvas.drawCircle(getCellCenterX(dayCell), getCellCenterY(dayCell), radius, paint);
    }

    /**
     * The shared fill paint; callers set its colour before drawing with it.
     */
    protected Paint getBackgroundPaint() {
        // Always the same instance, so its colour carries over between calls.
        return backgroundPaint;
    }

    /**
     * Left edge that centres the bitmap in the cell.
     */
    protected float getBitmapLeft(DayCell dayCell, Bitmap bitmap) {
        return getCellCenterX(dayCell) - bitmap.getWidth() / 2f;
    }

    protected float getBitmapTop(DayCell dayCell, Bitmap bitmap) {
        return getCellCenterY(dayCell) - bitmap.getHeight() / 2f;
    }

    private float getCellCenterX(DayCell dayCell) {
        // Example: padding 10, cellWidth 100 and column 2 give 10 + 200 + 50 = 260.
        return getPaddingLeft() + cellWidth * dayCell.column + cellWidth / 2;
    }

    private float getCellCenterY(DayCell dayCell) {
        return getPaddingTop() + cellHeight * dayCell.row + cellHeight / 2;
    }
}
