/*
 * Draws a scrolling audio waveform: a tick ruler along the top, mirrored amplitude bars below it,
 * and a vertical cursor, in either a recording layout or a playback layout. startRecording starts
 * a background loop thread that posts one tick message about every 50 ms. handleMessage handles
 * each tick on the handler's thread: it advances currentFrame and elapsedMs, stores an amplitude
 * from the listener while recording, and reports progress while playing back. pause, resume,
 * startPlayback and stop change the shared state field and use the lock monitor to put the loop
 * thread to sleep or wake it. stop blocks until the loop thread has cleared the data and ended.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

public class AudioWaveRectView extends View implements Handler.Callback {
    /**
     * PAUSH is a paused recording and PLAYBACK_PAUSE is a paused playback; isPaused treats both as
     * paused, and startRecording acts only from STOP.
     */
    public enum State {
        RECORDING, PAUSH, STOP, PLAYBACK, PLAYBACK_PAUSE
    }

    public static final String TAG = "AudioWave";
    public static final int DEFAULT_RATE = 4;

    /**
     * Monitor shared by the loop thread and the control methods. The loop waits on it while
     * paused, resume and startPlayback wake it, and stop waits on it until the loop exits.
     */
    private Object lock = new Object();
    /**
     * Created in initialize with this view as callback, so tick messages sent from the loop thread
     * run handleMessage on the thread that built the view.
     */
    private Handler handler;

    private int viewWidth;
    private int viewHeight;

    private int lineWidth;
    @ColorInt
    private int lineColor;            // line color
    private int timescaleIntervalMs;        // milliseconds between two timescale ticks
    private int timescaleSpacing;
    /**
     * Y of the ruler baseline: ticks rise above it, and the bar area (getWaveHeight) lies below
     * it.
     */
    private int baselineY;
    private int tallTickHeight;
    private int shortTickHeight;
    /**
     * Maps a tick's time in ms (index times timescaleIntervalMs) to its drawn height, filled once
     * by initTickHeights; drawing reads it by index with valueAt.
     */
    private SparseIntArray tickHeights = new SparseIntArray(100);

    // amplitude range
    private int minAmplitude;
    private int maxAmplitude;
    private float minBarHeight;
    private float maxBarHeight;
    /**
     * Keyed by frame * timescaleIntervalMs, so keys grow with the frame and valueAt(i) returns
     * frames in order; size() is the total frame count used by getTotalFrame and the playback end
     * check.
     */
    private SparseIntArray amplitudes = new SparseIntArray(1000);
    private float barGap;

    private int frameDurationMs;
    /**
     * Horizontal pixels per 50 ms frame, so a bar's x is frame * pixelsPerFrame.
     */
    private float pixelsPerFrame;
    private RectF rect = new RectF();

    @ColorInt
    private int barColorTop;
    @ColorInt
    private int barColorBottom;
    private float barInset;
    private State state;
    /**
     * Kept equal to currentFrame * frameDurationMs by every place that moves the frame.
     */
    private long elapsedMs;
    // cursor line
    @ColorInt
    private int centerLineColor;
    private float centerLineWidth;

    @ColorInt
    private int midLineColor;

    private Paint paint;

    // scale
    private int rate;                        // timescale ticks per second
    private int currentFrame;
    private OnAudioWaveListener listener;

    public AudioWaveRectView(Context context) {
        super(context);
        initialize();
    }

    public AudioWaveRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AudioWaveRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public interface OnAudioWaveListener {
        int getAmplitude(long elapseMs);

        void onPlaybackTick(long elapseMs, boolean isEnd);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Blocks the UI thread inside stop until the loop thread has run reset, so no tick arrives
        // after detach.
        stop();
    }

    private void initialize() {
        paint = new Paint();
        currentFrame = 0;
        state = State.STOP;
        maxBarHeight = minBarHeight = 0;
        handler = new Handler(this);

        // initialize data
        lineWidth = dpToPx(1);
        lineColor = 0xff0aa191;
        // timescale line height on baselineY
        baselineY = dpToPx(18);
        timescaleSpacing = dpToPx(10);
        rate = DEFAULT_RATE;
        // timescale height
        tallTickHeight = baselineY - baselineY / 9;
        shortTickHeight = tallTickHeight / 3;
        // With rate 4 this is 250 ms per tick.
        timescaleIntervalMs = 1000 / rate;
        frameDurationMs = 50;
        // 250 ms per tick / 50 ms per frame = 5 frames per tick, so with a 10 px spacing each
        // frame moves 2 px.
        pixelsPerFrame = timescaleSpacing / (1000 / (float) rate / frameDurationMs);
        // amplitude column color
        barColorTop = 0xffbbfff8;
        barColorBottom = 0xff85eae0;
        // Half a frame's width, so each column (pixelsPerFrame - barInset) fills half its slot and
        // leaves the other half as a gap.
        barInset = pixelsPerFrame * 2 / 4;
        // record line
        centerLineColor = 0xfff15a24;

        centerLineWidth = dpToPx(1);
        barGap = dpToPx(1);
        midLineColor = 0x000aa191;

        setMaxAmplitude(5000);
        setMinAmplitude(0);
    }

    private void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }


    public void setMaxAmplitude(int maxAmplitude) {
        this.maxAmplitude = maxAmplitude;
    }

    public void setMinAmplitude(int minAmplitude) {
        this.minAmplitude = minAmplitude;
    }

    public int getMaxAmplitude() {
        return maxAmplitude;
    }

    public int getMinAmplitude() {
        return minAmplitude;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        setViewSize(widthSize, heightSize);
        // amplitude bar height range
        minBarHeight = dpToPx(5);
        // The bar scale depends on the measured height, so amplitudeToHeight only gives useful
        // heights after the first measure. For example, 500 px height, 18 px baseline and 5 px
        // minimum give 250 - 18 - 5 = 227 px.
        maxBarHeight = heightSize / 2 - baselineY - minBarHeight;

        // Built only once, from the first measured width; later size changes keep the same tick
        // table.
        if (tickHeights.size() == 0) {
            initTickHeights();
        }
    }

    private void initTickHeights() {
        int limitRate = getMaxTimescalesIntervalCountPerScreen();
        // Two screens of ticks, so that scrolling left by up to one screen still leaves the view
        // filled.
        int limit = limitRate * 2;
        for (int i = 0; i < limit;  i++) {
            putTickHeight(i);
        }
    }

    private void putTickHeight(int i) {
        // Every rate-th tick (every 4th, so one per second at 4 ticks per second) is tall.
        int tickHeight =  i % rate == 0 ? tallTickHeight : shortTickHeight; //预先设置时间刻度线
        tickHeights.put(i * timescaleIntervalMs, tickHeight);
    }

    private int getMaxTimescalesIntervalCountPerScreen() {
        float viewIntervalRate =  viewWidth / (float) timescaleSpacing;
        int limitRate;
        // Rounds the number of ticks per screen up to a multiple of rate, so the tall-tick phase
        // repeats each screen: a width of 105 spacings gives 4 - 105 % 4 + 105 = 108, while an
        // exact 108.0 stays 108.
        if (viewIntervalRate % rate > 0) {
            limitRate = rate - (int) viewIntervalRate % rate + (int) viewIntervalRate;
        } else {
            limitRate = (int) viewIntervalRate;
        }
        return limitRate;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }


    public boolean isAtEnd() {
        return getCurrentFrame() >= getTotalFrame();
    }

    public long getCurrentTimescalesMs() {
        return elapsedMs;
    }

    public int getMidTimescalesMs() {
        // Half the width counted in ticks, plus 0.5 tick, converted to ms: a width of 1080 px with
        // a 10 px spacing gives (54 + 0.5) * 250 = 13625.
        return (int)(((viewWidth / 2) / (float) timescaleSpacing + 0.5f) *(1000 / (float) rate));
    }
    public int getMaxFrameScreen() {
        // For example, 1080 px / 2 px per frame = 540 frames visible.
        return (int)(viewWidth / pixelsPerFrame);
    }

    public int getTotalFrame() {
        return amplitudes.size();
    }

    public int getTotalTimes() {
        // For example, 40 stored frames * 50 ms = 2000 ms.
        return getTotalFrame() * frameDurationMs;
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
		// Both layouts draw in the same order, so the bars cover the mid line and the cursor is
		// painted on top of everything.
		if (state == State.PLAYBACK || state == State.PLAYBACK_PAUSE) {
			drawMidLine(canvas);
			drawPlaybackTimescales(canvas);
			drawPlaybackBars(canvas);
			drawPlaybackCursor(canvas);
		} else {
			drawMidLine(canvas);
			drawTimescales(canvas);
			drawAmplitudeBars(canvas);
			drawRecordingCursor(canvas);

		}
    }
    private void drawPlaybackTimescales(Canvas canvas) {
		int saveCount = canvas.save();

		paint.reset();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);

		float x = 0;
		canvas.drawLine(x, baselineY, viewWidth, baselineY, paint);

        int currentFrame = getCurrentFrame();
        // limit is one screen of ticks in pixels and holds a multiple of rate ticks, so wrapping
        // the scroll offset by it keeps tall ticks at the same place in the pattern.
        int limit = timescaleSpacing * getMaxTimescalesIntervalCountPerScreen();
        int drawWidth = (int)(currentFrame * pixelsPerFrame);
        int translateX;
        if (drawWidth > limit) {
            translateX = drawWidth % limit;
        } else {
            translateX = drawWidth;
        }
        x = 0 - translateX;
        // Starts at index 1, so the first tick lands one spacing to the right of the shifted
        // origin; the two-screen table covers what the shift uncovers.
        for (int i = 1; i < tickHeights.size(); i++) {
            x += timescaleSpacing;
            // The tick line runs from its height above the baseline down to the baseline.
            float tickStartY = baselineY - tickHeights.valueAt(i);
            canvas.drawLine(x, tickStartY, x, tickStartY + tickHeights.valueAt(i), paint);
        }

		canvas.restoreToCount(saveCount);
	}

	private void drawPlaybackBars(Canvas canvas) {
		int saveCount = canvas.save();
		int waveHeight = getWaveHeight();

		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		rect.setEmpty();
		int countTotal = getMaxFrameScreen();
		int currentFrame = getCurrentFrame();
		float columnWidth = pixelsPerFrame - barInset;
		float x = currentFrame * pixelsPerFrame;
        int drawCountNum = getTotalFrame();
		float center = viewWidth / 2;
		float left, right;
		int startIndex;
		// Despite the name this is a y coordinate: the middle of the bar area, raised by barGap so
		// the reflected part can start just below it.
		float moveCenterX = (float) baselineY + waveHeight / 2 - barGap;
		// Places frame 0 so that currentFrame falls on the center; for example, at frame 100 with
		// 2 px per frame and center 540, bars start at x = 340.
		if (x < center) {
			x = center - x;
		} else {
			x = 0;
		}

        // Once the cursor would pass the middle, drawing starts half a screen of frames before
        // currentFrame, so the current frame stays near the center.
        if (currentFrame > countTotal / 2) {
            startIndex = currentFrame - countTotal / 2;
        } else {
            startIndex = 0;
        }

        // Draws at most one screen of frames; shorter recordings are drawn to their last frame.
        if (startIndex + countTotal <= drawCountNum) {
            drawCountNum = startIndex + countTotal;
        }

        for (int i = startIndex; i < drawCountNum; i++) {
            int amplitude = amplitudes.valueAt(i);
            float amplitudeH = amplitudeToHeight(amplitude);
            left = x;
            right = left + columnWidth;
			rect.set(left, moveCenterX - amplitudeH, right, moveCenterX);
			paint.setColor(barColorTop);
			canvas.drawRect(rect, paint);
			// The lower, second-color rectangle mirrors the bar below the center line at 80% of
			// its height.
			rect.set(left, moveCenterX + barGap, right, moveCenterX + amplitudeH * 0.8f);
			paint.setColor(barColorBottom);
			canvas.drawRect(rect, paint);

            x += pixelsPerFrame;
		}

		canvas.restoreToCount(saveCount);
	}

	private void drawPlaybackCursor(Canvas canvas) {
		int saveCount = canvas.save();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(centerLineColor);
		paint.setStrokeWidth(centerLineWidth);
		// In playback the cursor stays fixed at the horizontal center while the bars and ruler
		// scroll under it.
		float x = viewWidth / 2;
		canvas.drawLine(x, baselineY, x, baselineY + getWaveHeight(), paint);
		canvas.restoreToCount(saveCount);
	}

    private void drawTimescales(Canvas canvas) {
        int saveCount = canvas.save();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);

        float x = 0;
        canvas.drawLine(x, baselineY, viewWidth, baselineY, paint);    //基线
        int currentFrame = getCurrentFrame();

        int limit;
        int drawWidth = (int)(currentFrame * pixelsPerFrame);
        int translateX;
        // Until recording reaches mid-screen the ruler stays still; after that it scrolls the same
        // way as in playback.
        if (drawWidth < viewWidth / 2) {
            limit = getMaxTimescalesIntervalCountPerScreen();
            for (int i = 1; i < limit; i++) {
                x = x + timescaleSpacing;
                float tickStartY = baselineY - tickHeights.valueAt(i);
                canvas.drawLine(x, tickStartY, x, tickStartY + tickHeights.valueAt(i), paint);
            }

        } else {
            limit = timescaleSpacing * getMaxTimescalesIntervalCountPerScreen();
            if (drawWidth > limit) {
                translateX = drawWidth % limit;
            } else {
                translateX = drawWidth;
            }
            x = 0 - translateX;
            for (int i = 1; i < tickHeights.size(); i++) {
                x += timescaleSpacing;
                float tickStartY = baselineY - tickHeights.valueAt(i);
                canvas.drawLine(x, tickStartY, x, tickStartY + tickHeights.valueAt(i), paint);
            }
        }

        canvas.restoreToCount(saveCount);
    }

    private void drawAmplitudeBars(Canvas canvas) {
        int saveCount = canvas.save();
        int waveHeight = getWaveHeight();

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        rect.setEmpty();
        int currentFrame = getCurrentFrame();
        float columnWidth = pixelsPerFrame - barInset;
        float x = pixelsPerFrame * currentFrame;
        int halfFrame = (int) ((viewWidth / 2) / pixelsPerFrame);
        float left;
        float right;
        float centerY = (float) baselineY + waveHeight / 2 - barGap;
        // While the recording is shorter than half the view, every stored bar fits, so they are
        // all drawn from the left edge.
        if (x < viewWidth / 2) {
            left = 0;
            for (int i = 0; i < amplitudes.size(); i++) {
                int amplitude = amplitudes.valueAt(i);
                float amplitudeH = amplitudeToHeight(amplitude);
                rect.set(left, centerY - amplitudeH, left + columnWidth, centerY);
                paint.setColor(barColorTop);
                canvas.drawRect(rect, paint);
                rect.set(left, centerY + barGap, left + columnWidth, centerY + amplitudeH * 0.8f);
                paint.setColor(barColorBottom);
                canvas.drawRect(rect, paint);

                left += pixelsPerFrame;
            }
        } else {
            left = viewWidth / 2;
            int countTotal = amplitudes.size();
            int drawCountNum;
            // Caps the count at half a screen of frames, the space left of the center.
            if (halfFrame < countTotal) {
                drawCountNum = halfFrame;
            } else {
                drawCountNum = countTotal;
            }

            for (int i = 0; i < drawCountNum; i++) {
                // Reads from the newest amplitude backwards, so the latest bar's right edge sits
                // at the center.
                int amplitude = amplitudes.valueAt(countTotal - 1 - i);
                float amplitudeH = amplitudeToHeight(amplitude);
                // bars are drawn leftwards, ending at the current position
                right = left - columnWidth;
                rect.set(right, centerY - amplitudeH, right + columnWidth, centerY);
                paint.setColor(barColorTop);
                canvas.drawRect(rect, paint);
                rect.set(right, centerY + barGap, right + columnWidth, centerY + amplitudeH * 0.8f);
                paint.setColor(barColorBottom);
                canvas.drawRect(rect, paint);

                left -= pixelsPerFrame;
            }
        }

        canvas.restoreToCount(saveCount);
    }

    private void drawRecordingCursor(Canvas canvas) {
        int saveCount = canvas.save();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(centerLineColor);
        paint.setStrokeWidth(centerLineWidth);
        int drawPosition = getCurrentFrame();
        float x;
        x = pixelsPerFrame * drawPosition;
        // The cursor follows the newest frame until it reaches mid-screen, then stays at the
        // center.
        if (x > viewWidth / 2) {
            x = viewWidth / 2;
        }
        canvas.drawLine(x, baselineY, x, baselineY + getWaveHeight(), paint);
        canvas.restoreToCount(saveCount);
    }

    private void drawMidLine(Canvas canvas) {
        int saveCount = canvas.save();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(midLineColor);
        paint.setStrokeWidth(barGap);
        // A horizontal line at the middle of the bar area; despite the name, x holds a y value.
        float x = baselineY + getWaveHeight() / 2;
        canvas.drawLine(0, x, viewWidth, x, paint);
        canvas.restoreToCount(saveCount);

    }

    private int getWaveHeight() {
        return viewHeight - baselineY;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler's thread for each tick from runDrawLoop. Ticks that arrive while
        // paused or stopped fall through and change nothing; returning false lets the Handler go
        // on with its own handling.
        if (state == State.RECORDING) {
            elapsedMs += frameDurationMs;
            currentFrame++;
            recordListenerAmplitude();
            invalidate();
        } else if (state == State.PLAYBACK) {
            // When every stored frame has been played, it reports the end instead of advancing and
            // switches to PLAYBACK_PAUSE, so the loop thread waits on a later pass.
            if (currentFrame >= amplitudes.size()) {
                if (listener != null) {
                    listener.onPlaybackTick(elapsedMs, true);
                }

                pause();
            } else {
                elapsedMs += frameDurationMs;
                currentFrame++;
                invalidate();
                if (listener != null) {
                    listener.onPlaybackTick(elapsedMs, false);
                }
            }
        }
        return false;
    }

    private void recordRandomAmplitude() {
        int max = maxAmplitude;
        int min = minAmplitude;
        // nextInt(max) requires max > 0, and the result is folded into 0..max-min; it is stored
        // without the smoothing in putAmplitude.
        int amplitude = new Random().nextInt(max) % (max - min + 1);

        int frame = getCurrentFrame();
        amplitudes.put(timescaleIntervalMs * frame, amplitude);
        Log.d(TAG, "frame: " + frame + "obtionAmplitude: " + amplitude);
    }

    private void recordListenerAmplitude() {
        long elapseMs = getCurrentTimescalesMs();
        // The listener receives elapsedMs after it has been advanced, so the first tick asks for
        // 50 ms. Without a listener, 0 is stored (clamped up to minAmplitude).
        int amplitude = listener != null ? listener.getAmplitude(elapseMs) : 0;
        addAmplitude(amplitude);
    }

    public void putAmplitude(int key, int amplitude) {
        int amplitudeTmp = amplitude;
        if (amplitudes.size() > 0) {
            // Averages with the last stored value to smooth the wave: last 1000, new 3000 gives
            // 2000. The first value is stored as it is. A key that is already present is
            // overwritten.
            amplitudeTmp = (amplitudes.valueAt(amplitudes.size() - 1) + amplitude) / 2;
        }
        amplitudes.put(key, amplitudeTmp);
    }

    public void addAmplitude(int startAmplitude) {
        // Clamps to the amplitude range: with the defaults 0..5000, an input of 7000 becomes 5000
        // and -3 becomes 0.
        startAmplitude = Math.max(Math.min(startAmplitude, maxAmplitude), minAmplitude);
        int frame = getCurrentFrame();
        // The key is frame * 250, so a second call within the same frame replaces that frame's
        // value, averaged with the latest stored value.
        putAmplitude(frame * timescaleIntervalMs, startAmplitude);
        Log.d(TAG, "addAmplitude: " + startAmplitude);
    }

    private int dpToPx(int dp) {
        // Scales by the display metrics using the SP unit and truncates to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, getResources().getDisplayMetrics());
    }

    public void startRecording() {
        // Acts only from STOP and starts a new loop thread each time; the thread runs until the
        // state becomes STOP again.
        if (state == State.STOP) {
            state = State.RECORDING;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runDrawLoop();
                }
            });
            thread.start();
        }
    }

    public void startPlayback() {
        if (isPaused()) {
            // Playing after a paused recording always rewinds to frame 0. A paused playback
            // rewinds only if it is at the end, so otherwise it continues where it stopped.
            if (state == State.PAUSH) {
                resetPlayback();
            } else if (state == State.PLAYBACK_PAUSE && currentFrame >= getTotalFrame()) {
                resetPlayback();
            }
            state = State.PLAYBACK;
            // Wakes the loop thread if it is waiting on the lock in runDrawLoop.
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public void stop() {
        if (state != State.STOP) {
            try {
                // stop holds the lock while it wakes a paused loop and sets STOP. The loop thread
                // cannot leave its wait, or reach its final notifyAll, until lock.wait releases
                // the lock, so the wake-up cannot be missed.
                synchronized (lock) {
                    if (isPaused()) {
                        lock.notifyAll();
                    }
                    state = State.STOP;
                    // Returns once runDrawLoop has run reset and called notifyAll.
                    lock.wait();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public void pause() {
        // Only changes the state; the loop thread sees it on its next pass and then waits. STOP
        // and paused states are left unchanged.
        if (state == State.RECORDING) {
            state = State.PAUSH;
        } else if (state == State.PLAYBACK) {
            state = State.PLAYBACK_PAUSE;
        }
    }

    private boolean isPaused() {
        return state == State.PAUSH || state == State.PLAYBACK_PAUSE;
    }

    public void resume() {
        if (state == State.PAUSH) {
            // Sets RECORDING before taking the lock; runDrawLoop re-checks isPaused under the
            // lock, so a resume just before its wait is not lost.
            state = State.RECORDING;
            synchronized (lock) {
                lock.notifyAll();
            }
        } else if (state == State.PLAYBACK_PAUSE) {
            startPlayback();
        }
    }

    public void pauseAtEnd() {
        state = State.PAUSH;
        // Moves the position to after the last stored frame, for example 40 frames gives elapsedMs
        // 2000, without waking or starting the loop thread.
        currentFrame = amplitudes.size();
        elapsedMs = currentFrame * frameDurationMs;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        // Sets the state without notifying the lock, so a waiting loop thread is not woken.
        this.state = state;
    }

    public void runDrawLoop() {
        long nextFrame;
        Log.i(TAG, "start");

        // Sends a tick message on every pass, even while paused, before waiting; handleMessage
        // ignores ticks that arrive in a paused state.
        while (state != State.STOP) {
            nextFrame = System.nanoTime();
            handler.sendEmptyMessage(0);
            if (isPaused()) {
                Log.i(TAG, "pause");
                try {
                    synchronized (lock) {
                        // Re-checked under the lock because the state may have changed after the
                        // outer check.
                        if (isPaused()) {
                            lock.wait();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                // Sets the tick rate: about one message per frameDurationMs plus the time the pass
                // itself takes; after a resume the first tick also waits this long.
                Thread.sleep(frameDurationMs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Clears the data and sets STOP first, then notifies, so stop returns only after the view
        // is empty.
        reset();
        Log.i(TAG, "stop");
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private void resetPlayback() {
        // Rewinds only the position and keeps the recorded amplitudes, so they can be played
        // again.
        currentFrame = 0;
        elapsedMs = 0;
    }

    private void reset() {
        state = State.STOP;
        elapsedMs = 0;
        currentFrame = 0;
        amplitudes.clear();
        // postInvalidate because reset runs on the loop thread, not on the view's thread.
        postInvalidate();
    }
    private float amplitudeToHeight(int amplitude) {
        // Scales linearly and adds the minimum, so 0 still shows a bar: with maxAmplitude 5000,
        // maxBarHeight 227 and minBarHeight 5, 2500 gives 113.5 + 5 = 118.5 px.
        return (float) amplitude * maxBarHeight / maxAmplitude + minBarHeight;
    }

    public void setOnAudioWaveListener(OnAudioWaveListener listener) {
        this.listener = listener;
    }
}
