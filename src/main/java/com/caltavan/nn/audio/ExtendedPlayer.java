/*
 * Wraps MediaPlayer so playback calls are echoed to one ExtendedPlayerListener. start posts a
 * self-repeating progress task on the handler, and pause, stop, completion and release remove it,
 * so the task runs only between a start and the next of those. The constructor claims the base
 * completion callback; the overridden setOnCompletionListener only stores a second listener for it
 * to call.
 */
package com.caltavan.nn.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * A MediaPlayer that reports start, pause, stop, completion and, while playing, its progress
 * (every PROGRESS_INTERVAL ms) to one listener, on the thread that created it.
 */
public class ExtendedPlayer extends MediaPlayer {
    private static final long PROGRESS_INTERVAL = 200;

    public interface ExtendedPlayerListener {
        void onComplete();

        void onPlay(int position);

        void onPause(int position);

        void onStop(int position);

        void onProgress(int position, int duration);
    }

    /**
     * A creating thread without a Looper falls back to the main looper.
     */
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private ExtendedPlayerListener listener;
    private OnCompletionListener completionListener;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (listener != null && isPlaying()) {
                listener.onProgress(getCurrentPosition(), getDuration());
            }
            // Reschedules itself even when paused or without a listener; only removeCallbacks ends
            // the chain.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public ExtendedPlayer() {
        // Calls super because this class's own setOnCompletionListener only stores the listener.
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progress);
                if (listener != null) {
                    listener.onComplete();
                }
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
    }

    public void setListener(ExtendedPlayerListener listener) {
        this.listener = listener;
    }

    /** Runs after the listener's onComplete. */
    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        // Removing first keeps a repeated start from running two progress chains.
        handler.removeCallbacks(progress);
        handler.post(progress);
        if (listener != null) {
            listener.onPlay(getCurrentPosition());
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        handler.removeCallbacks(progress);
        if (listener != null) {
            listener.onPause(getCurrentPosition());
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        // Read before super.stop so onStop gets the position playback had reached.
        int position = getCurrentPosition();
        super.stop();
        handler.removeCallbacks(progress);
        if (listener != null) {
            listener.onStop(position);
        }
    }

    @Override
    public void release() {
        // Removed before releasing so the task does not query a released player.
        handler.removeCallbacks(progress);
        super.release();
    }
}
