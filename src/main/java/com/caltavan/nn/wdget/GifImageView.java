/*
 * An ImageView that plays a GIF by decoding frames on a background thread and posting each frame
 * to the main thread for display. setBytes loads a GifDecoder, and start, stop and release steer
 * the worker through the playing and released flags and the thread field. A worker loop keeps
 * running only while playing is true and it is still the thread stored in that field, so stop()
 * ends it by clearing the field and interrupting its sleep. An optional FrameProcessor can replace
 * each frame before it is shown.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class GifImageView extends ImageView implements Runnable {

    private static final String TAG = "GifDecoderView";

    /**
     * Callback run on the worker thread for each decoded frame; the bitmap it returns is the one
     * displayed.
     */
    public static interface FrameProcessor {

        Bitmap process(Bitmap bitmap);
    }

    /**
     * Bound to the main looper, so the posted tasks below run on the UI thread, where
     * setImageBitmap must be called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GifDecoder decoder;
    private Bitmap currentFrame;
    /**
     * Volatile because stop() clears it from the caller's thread while the worker compares it with
     * itself on each loop check.
     */
    private volatile Thread thread;

    private boolean playing;
    private boolean released;

    private FrameProcessor onFrameAvailable = null;

    private long framesDisplayDuration = -1;


    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final Runnable showFrameTask = new Runnable() {
        @Override
        public void run() {
            // Skips a frame that resetTask has already recycled.
            if (currentFrame != null && !currentFrame.isRecycled()) {
                setImageBitmap(currentFrame);
            }
        }
    };

    /**
     * Runs on the main thread when a worker starts after release(). It recycles the last frame and
     * clears the decoder and thread, so a later setBytes starts from an empty state.
     */
    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            if (currentFrame != null && !currentFrame.isRecycled()) {
                currentFrame.recycle();
            }
            currentFrame = null;
            decoder = null;
            thread = null;
            released = false;
        }
    };

    /**
     * Decoding happens synchronously on the calling thread. Playback starts here only if start()
     * was already called; otherwise start() launches it later.
     */
    public void setBytes(byte[] bytes) {
        released = false;
        decoder = new GifDecoder();
        try {
            decoder.read(bytes);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the decoder is dropped, so no thread starts and getGifWidth or
            // getGifHeight would have no decoder to read.
            decoder = null;
            Log.e(TAG, e.getMessage(), e);
            return;
        }

        if (shouldStartThread()) {
            thread = new Thread(this);
            thread.start();
        }
    }


    /**
     * Returns the duration (in milliseconds) for which each frame is kept on screen.
     * If the value is not positive, each frame is displayed with the delay
     * provided by the decoder.
     *
     * @return the duration (in milliseconds) for which each frame is kept on screen
     * @see #setFramesDisplayDuration(long)
     */
    public long getFramesDisplayDuration() {
        return framesDisplayDuration;
    }

    /**
     * Sets the duration (in milliseconds) for which each frame should be kept on screen.
     * If the value is not positive (default behavior), each frame is displayed with the delay
     * provided by the decoder.
     *
     * @param gifDuration (in milliseconds) for which each frame is kept on screen
     * @see #getFramesDisplayDuration()
     */
    public void setFramesDisplayDuration(long gifDuration) {
        this.framesDisplayDuration = gifDuration;
    }

    public void start() {
        playing = true;
        if (shouldStartThread()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Clearing the thread through stop() means a later start() creates a new worker, and that
     * worker sees released and only posts resetTask.
     */
    public void release() {
        playing = false;
        released = true;
        stop();
    }

    /**
     * The null-thread check keeps repeated start() calls from launching a second worker.
     */
    private boolean shouldStartThread() {
        return playing && decoder != null && thread == null;
    }

    /**
     * Requires a successful setBytes first, because decoder is null before that.
     */
    public int getGifWidth() {
        return decoder.getWidth();
    }

    public int getGifHeight() {
        return decoder.getHeight();
    }

    @Override
    public void run() {
        if (released) {
            handler.post(resetTask);
            return;
        }

        final int n = decoder.getFrameCount();

        do {
            // Both checks are repeated each frame, so the worker stops after stop() or after it
            // has been replaced by a newer thread.
            for (int i = 0; i < n && playing && thread == Thread.currentThread(); i++) {
                try {
                    currentFrame = decoder.getNextFrame();

                    if (onFrameAvailable != null) {
                        currentFrame = onFrameAvailable.process(currentFrame);
                    }

                    if (!playing) {
                        break;
                    }
                    // The frame is handed over through the shared currentFrame field, and
                    // showFrameTask reads it when it runs on the UI thread.
                    handler.post(showFrameTask);
                } catch (final ArrayIndexOutOfBoundsException e) {
                    Log.w(TAG, e);
                } catch (final IllegalArgumentException e) {
                    Log.w(TAG, e);
                }

                if (!playing) {
                    break;
                }

                decoder.advance();

                try {
                    // A positive framesDisplayDuration overrides each frame's own delay; at the
                    // default -1 the decoder's delay is used. The catch lets the interrupt from
                    // stop() wake the sleep early, and the loop checks then end it.
                    Thread.sleep(framesDisplayDuration > 0 ? framesDisplayDuration : decoder.getNextDelay());
                } catch (Exception e) {
                }
            }
        } while (playing && n > 0 && thread == Thread.currentThread());
    }

    public FrameProcessor getOnFrameAvailable() {
        return onFrameAvailable;
    }

    public void setOnFrameAvailable(FrameProcessor onFrameAvailable) {
        this.onFrameAvailable = onFrameAvailable;
    }

}
