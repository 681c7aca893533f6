/*
 * Wraps one ExtendedPlayer at a time behind start, pause, resume, seek and stop, keeps its
 * lifecycle in a PlayState, and translates its callbacks into the simpler PlayerListener. setUri
 * must come before start, which builds, prepares and starts a new underlying player. stop releases
 * that player and clears the field, after which the position and duration getters return NONE.
 */
package com.caltavan.nn.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class AudioPlayer {
    public static final int NONE = -1;
    private PlayerListener listener;

    public static interface PlayerListener {
        void onPlay();

        void onStop();

        void onPause();

        void onError();

        void onProgress(long max, long currentPosition);

        void onComplete(boolean isFinished);
    }

    private PlayState state = PlayState.STOP;

    public PlayState getState() {
        return state;
    }

    private ExtendedPlayer player;
    private Uri uri = null;
    private Context context;

    public AudioPlayer(Context context) {
        this.context = context;

        init();
    }

    private void init() {
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void start() {
        // Any existing player, whether playing, paused or completed, is stopped and released
        // before it is replaced.
        if (player != null) {
            stop();
        }

        player = new ExtendedPlayer();
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets the platform go on to call the completion listener after an
                // error.
                state = PlayState.STOP;
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the underlying player but does not release it or clear the field. The
                // state changes here only through the extended listener's onStop, if that fires.
                player.stop();
            }
        });
        player.setListener(new ExtendedPlayer.ExtendedPlayerListener() {
            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete(true);
                }
            }

            @Override
            public void onPlay(int position) {
                state = PlayState.PLAY;
                if (listener != null) {
                    listener.onPlay();
                }
            }

            @Override
            public void onPause(int position) {
                state = PlayState.PAUSE;
                if (listener != null) {
                    listener.onPause();
                }
            }

            @Override
            public void onStop(int position) {
                state = PlayState.STOP;
                if (listener != null) {
                    listener.onStop();
                }
            }

            @Override
            public void onProgress(int position, int duration) {
                if (listener != null) {
                    // The extended listener gives the position first while PlayerListener takes
                    // the duration first, so the arguments are swapped here.
                    listener.onProgress(duration, position);
                }
            }
        });
        try {
            player.setDataSource(context, uri);
            // prepare runs synchronously, so start blocks until the source is ready, including for
            // network URIs. Only IOException is caught; other exceptions from these calls reach
            // the caller.
            player.prepare();
            player.start();
            state = PlayState.PLAY;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the half-built player is released and dropped, so later calls find no
            // player and the state reads STOP.
            player.release();
            player = null;
            state = PlayState.STOP;
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void seekTo(long msec) {
        if (player != null) {
            player.seekTo((int) msec);
        }
    }

    public long getDuration() {
        return player == null ? NONE : player.getDuration();
    }

    public long getCurrentPosition() {
        return player == null ? NONE : player.getCurrentPosition();
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            state = PlayState.STOP;
        }
    }

    public void pause() {
        if (player != null) {
            // Does not notify the listener itself; onPause reaches it only if the extended
            // listener reports it.
            player.pause();
            state = PlayState.PAUSE;
        }
    }

    public void seekWithLog(long position) {
        if (player != null) {
            Log.e("seek", "duration:" + player.getDuration() + "position:" + player.getCurrentPosition());
            player.seekTo((int) position);
        }
    }

    public void resume() {
        if (player != null) {
            // Unlike start, this reuses the existing player instead of building a new one.
            player.start();
            state = PlayState.PLAY;
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    private boolean isPlaying() {
        return state == PlayState.PLAY;
    }
}
