/*
 * Draws a live waveform on a transparent SurfaceView from its own thread. addValue queues values,
 * and each frame of the run loop takes one, or a decaying fallback when none is queued. Every
 * frame draws a scrolling tick ruler, bars mirrored around the horizontal midline and a red cursor
 * after the newest bar. surfaceChanged starts the draw thread; stop and surfaceDestroyed clear
 * running, and surfaceDestroyed also waits for the thread to end.
 */
package com.caltavan.nn.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.caltavan.nn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaveFormView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder holder;
    /**
     * Starts true so addValue accepts values before the surface exists; surfaceChanged sets it
     * again after a stop.
     */
    private volatile boolean running = true;
    /**
     * Bar heights from left to right, oldest first; only the draw thread reads or changes it.
     */
    private List<Integer> heights;
    private int barWidth;
    private int barGap;
    private int lastValue;
    /**
     * Synchronized because addValue's callers and the draw thread both change it.
     */
    private List<Integer> pendingValues;
    private int width;

    private int height;
    private boolean paused;
    private Thread drawThread;

    public WaveFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        holder = getHolder();
        holder.addCallback(this);
        heights = new ArrayList<>();
        pendingValues = Collections.synchronizedList(new ArrayList<Integer>());
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyWavaView);
        // Styled dimensions at indices 0 and 2, each defaulting to 2 px.
        barWidth = (int) attributes.getDimension(0, 2);
        barGap = (int) attributes.getDimension(2, 2);
    }

    @Override
    public void run() {
        width = getWidth();
        height = getHeight();
        int verticalOffset = getHeight() / 2;
        // Bars cover about half the width. For example, width 640 with 2 px bars and 2 px gaps
        // gives 640 / 4 / 2 + 1 = 81.
        final int maxBarNum = width / (barWidth + barGap) / 2 + 1;
        int lastIndex = 0;
        int position = 1;
        int offset = 0;
        int pointerX = 0;
        while (running) {
            synchronized (this) {
                // lock the canvas for drawing
                Canvas canvas = holder.lockCanvas();
                try {
                    // Each frame first wipes the surface with CLEAR, then switches to SRC so later
                    // shapes overwrite pixels.
                    Paint paint = new Paint();
                    // scrub SurfaceView clean
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawPaint(paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    paint.setAntiAlias(true);
                    // draw background
                    paint.setColor(0xFF4ED5C7);
                    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                    // draw the middle line
                    paint.setColor(Color.WHITE);

                    canvas.drawLine(0, verticalOffset, getWidth(), verticalOffset, paint);
                    // Ticks sit every width/32 px, with every fourth one taller, and 40 of them
                    // still cover the width after shifting left by offset. For width 640: gap 20,
                    // offset grows by 5 per frame and wraps at 80 after 16 frames, one tall-tick
                    // spacing.
                    int gap = width / 32;
                    int off = 5;
                    for (int i = 0; i <= 39; i++) {
                        int current = gap * i;
                        if (i % 4 == 0) {
                            canvas.drawLine(current + off - offset, 0, current + off - offset, 34, paint);
                        } else {
                            canvas.drawLine(current + off - offset, 20, current + off - offset, 34, paint);
                        }
                    }
                    canvas.drawLine(0, 34, getWidth(), 34, paint);
                    offset += getWidth() / 125;
                    if (offset >= gap * 4) {
                        offset = 0;
                    }
                    // draw the bars
                    Integer value = getValue();
                    // Filling phase: position counts drawn bars, growing by one height per frame
                    // until it reaches maxBarNum.
                    if (position < maxBarNum) {
                        if (heights.size() < position) {
                            heights.add(value);
                        }
                        for (int i = 0; i < position; i++) {
                            lastIndex = i * (barWidth + barGap);
                            // The upper and lower halves stop 2 px short of the midline, leaving a
                            // 4 px split.
                            RectF r1 = new RectF(lastIndex, verticalOffset - heights.get(i), lastIndex
                                    + barWidth, verticalOffset - 2);
                            RectF r2 = new RectF(lastIndex, verticalOffset + 2, lastIndex + barWidth,
                                    verticalOffset + heights.get(i));
                            paint.setColor(0xFFBBFFF8);
                            canvas.drawRect(r1, paint);
                            paint.setColor(0xFF85EAE0);
                            canvas.drawRect(r2, paint);
                        }
                        position++;
                    } else {
                        // Scrolling phase: the oldest height is dropped and the newest appended,
                        // so maxBarNum - 1 bars stay on screen, for example 80 when maxBarNum is
                        // 81.
                        heights.remove(0);
                        if (position >= heights.size()) {
                            heights.add(value);
                        }
                        for (int i = 0; i < position - 1; i++) {
                            lastIndex = i * (barWidth + barGap);
                            Integer height1 = heights.get(i);
                            RectF r1 = new RectF(lastIndex, verticalOffset - height1, lastIndex + barWidth,
                                    verticalOffset - 2);
                            RectF r2 = new RectF(lastIndex, verticalOffset + 2, lastIndex + barWidth, verticalOffset
                                    + height1);
                            paint.setColor(0xFFBBFFF8);
                            canvas.drawRect(r1, paint);
                            paint.setColor(0xFF85EAE0);
                            canvas.drawRect(r2, paint);
                        }
                    }
                    paint.setColor(Color.RED);
                    // The cursor sits just right of the newest bar and runs from the ruler line to
                    // the bottom.
                    pointerX = lastIndex + 2 + barWidth;

                    canvas.drawLine(pointerX, 34,pointerX, getHeight(), paint);
                    // The sleep happens with the canvas still locked, so frames come about every
                    // 50 ms plus drawing time.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // when a frame is finished unlock the canvas
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    public void stop() {
        running = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Just start a new thread when SurfaceView is Changed
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Every call starts another draw thread.
        running = true;
        drawThread = new Thread(this);
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Joining waits for the loop to finish its frame and unlock the canvas before the surface
        // goes away.
        running = false;
        if (drawThread != null) {
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public Integer getValue() {
        Integer value = null;
        // With nothing queued, the last value drops by 10 per frame and is floored so it never
        // goes below 6. For example, after a queued 40 the frames get 30, 20, 10, 6, 6.
        if (pendingValues.size() == 0) {
            if (lastValue < 16) {
                lastValue = 16;
            }
            lastValue -= 10;
            value = lastValue;
        } else {
            value = pendingValues.get(0);
            pendingValues.remove(0);
        }
        return value;
    }

    public void addValue(Integer value) {
        if (running) {
            // Also seeds lastValue, so once the queue drains the fallback decays from the newest
            // value pushed.
            lastValue = value;
            pendingValues.add(value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are only logged, and returning false leaves them to the views underneath.
        Log.i("TAG", "onTouchEvent: " + event.getAction());
        return false;
    }
}
