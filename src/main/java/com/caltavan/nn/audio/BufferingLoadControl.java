package com.caltavan.nn.audio;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.google.android.exoplayer2.util.Util;

/**
 * A {@link LoadControl} that logs its buffering decisions.
 */
public class BufferingLoadControl implements LoadControl {

    /**
     * The default minimum duration of media that the player will attempt to ensure is buffered at all
     * times, in milliseconds.
     */
    public static final int MIN_BUFFER_MS = 15000;
    /**
     * The default maximum duration of media that the player will attempt to buffer, in milliseconds.
     */
    public static final int MAX_BUFFER_MS = 30000;
    /**
     * The default duration of media that must be buffered for playback to start or resume following a
     * user action such as a seek, in milliseconds.
     */
    public static final int BUFFER_FOR_PLAYBACK_MS = 2500;
    /**
     * The default duration of media that must be buffered for playback to resume after a rebuffer,
     * in milliseconds. A rebuffer is defined to be caused by buffer depletion rather than a user
     * action.
     */
    public static final int BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;


    /**
     * getBufferTimeState returns HIGH above maxBufferUs and LOW below minBufferUs. Both bounds
     * count as NORMAL.
     */
    private static final int STATE_HIGH = 0;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_LOW = 2;

    private final DefaultAllocator allocator;
    private final long minBufferUs;
    private final long maxBufferUs;
    private final long bufferForPlaybackUs;
    private final long bufferForPlaybackAfterRebufferUs;
    private final PriorityTaskManager priorityManager;

    private boolean buffering;
    private int targetBufferSize;

    /**
     * Equivalent to {@link #BufferingLoadControl(DefaultAllocator, int, int, long, long)} with the
     * default components.
     */
    public BufferingLoadControl() {
        // The allocator uses the library's default segment size and trims its memory on reset.
        this(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE));
    }

    /**
     * Equivalent to {@link #BufferingLoadControl(DefaultAllocator, int, int, long, long)} with the
     * default parameters.
     *
     * @param allocator The allocator.
     */
    public BufferingLoadControl(DefaultAllocator allocator) {
        this(allocator, MIN_BUFFER_MS, MAX_BUFFER_MS, BUFFER_FOR_PLAYBACK_MS,
                BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS);
    }

    /*
     * @param allocator The allocator.
     * @param minBufferMs The minimum duration of media that the player will attempt to ensure is buffered at all times, in milliseconds.
     * @param maxBufferMs The maximum duration of media that the player will attempt to buffer, in milliseconds.
     * @param bufferForPlaybackMs The duration of media that must be buffered for playback to start or resume following a user action such as a seek, in milliseconds.
     * @param bufferForPlaybackAfterRebufferMs The default duration of media that must be buffered for playback to resume after a rebuffer, in milliseconds. A rebuffer is defined to be caused by buffer depletion rather than a user action.
     */
    public BufferingLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs,
                                long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
        this(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs, null);
    }
    /**
     * @param allocator                        The allocator.
     * @param minBufferMs                      The minimum duration of media that the player will attempt to ensure is buffered at all times, in milliseconds.
     * @param maxBufferMs                      The maximum duration of media that the player will attempt to buffer, in milliseconds.
     * @param bufferForPlaybackMs              The duration of media that must be buffered for playback to start or resume following a user action such as a seek, in milliseconds.
     * @param bufferForPlaybackAfterRebufferMs The default duration of media that must be buffered for playback to resume after a rebuffer, in milliseconds. A rebuffer is defined to be caused by buffer depletion rather than a user action.
     * @param priorityManager                  The priority task manager notified when buffering starts or stops, or null.
     */
    public BufferingLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs,
                                long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs,
                                PriorityTaskManager priorityManager) {
        this.allocator = allocator;
        // Multiplying by 1000L does the math in long, so large millisecond values do not overflow
        // int. For example, 15000 ms becomes 15,000,000 us.
        this.minBufferUs = minBufferMs * 1000L;
        this.maxBufferUs = maxBufferMs * 1000L;
        this.bufferForPlaybackUs = bufferForPlaybackMs * 1000L;
        this.bufferForPlaybackAfterRebufferUs = bufferForPlaybackAfterRebufferMs * 1000L;
        this.priorityManager = priorityManager;
    }

    @Override
    public void onPrepared() {
        // Preparing keeps the allocator's memory. Stop and release also reset the allocator.
        reset(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // The byte target is the sum of the default buffer sizes of the renderers that have a
        // track selected. renderers and trackSelections are matched by index.
        targetBufferSize = 0;
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelections.get(i) != null) {
                targetBufferSize += Util.getDefaultBufferSize(renderers[i].getTrackType());
            }
        }
        allocator.setTargetBufferSize(targetBufferSize);
        Log.e("player", "onTracksSelected: targetBufferSize "+targetBufferSize );
    }

    @Override
    public void onStopped() {
        reset(true);
    }

    @Override
    public void onReleased() {
        reset(true);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean playing) {
        Log.e("player", "shouldStartPlayback");
        // playing being true means a rebuffer, so the longer 5000 ms threshold applies. Otherwise
        // 2500 ms applies. A threshold of zero or less starts playback at once.
        long minBufferDurationUs = playing ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        return minBufferDurationUs <= 0 || bufferedDurationUs >= minBufferDurationUs;
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        int bufferTimeState = getBufferTimeState(bufferedDurationUs);
        boolean targetBufferSizeReached = allocator.getTotalBytesAllocated() >= targetBufferSize;
        boolean wasBuffering = buffering;
        // Hysteresis: loading starts below the minimum and stops above the maximum. In between it
        // continues only if it was already loading and the allocator has not reached
        // targetBufferSize.
        buffering = bufferTimeState == STATE_LOW
                || (bufferTimeState == STATE_NORMAL && buffering && !targetBufferSizeReached);
        // The priority manager is told only when buffering changes, so every add is paired with
        // one remove.
        if (priorityManager != null && buffering != wasBuffering) {
            if (buffering) {
                priorityManager.add(C.PRIORITY_PLAYBACK);
            } else {
                priorityManager.remove(C.PRIORITY_PLAYBACK);
            }
        }
        Log.e("player", "shouldContinueLoading bufferedDurationUs:"+bufferedDurationUs+" bufferTimeState"+bufferTimeState+" isBuffering:"+buffering);
        return buffering;
    }

    private int getBufferTimeState(long bufferedDurationUs) {
        return bufferedDurationUs > maxBufferUs ? STATE_HIGH
                : (bufferedDurationUs < minBufferUs ? STATE_LOW : STATE_NORMAL);
    }

    private void reset(boolean resetAllocator) {
        targetBufferSize = 0;
        // PRIORITY_PLAYBACK was added only while buffering was true, so it is removed only in that
        // case.
        if (priorityManager != null && buffering) {
            priorityManager.remove(C.PRIORITY_PLAYBACK);
        }
        buffering = false;
        if (resetAllocator) {
            allocator.reset();
        }
    }

}
