package com.caltavan.nn.im.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The one voice-message player of the chat screens: playing a new clip stops the one before, and
 * leaving the chat stops it (ChatActivity.onPause). Built on the app's audio.AudioPlayer.
 */
public class AudioPlayer {

    private static final AudioPlayer instance = new AudioPlayer();

    private com.caltavan.nn.audio.AudioPlayer player;
    private String path;

    public static AudioPlayer getInstance() {
        return instance;
    }

    /**
     * Plays the local file at path; listener (may be null) hears the end of playback.
     */
    public void play(Context context, String path, com.caltavan.nn.audio.AudioPlayer.PlayerListener listener) {
        stop();
        this.path = path;
        player = new com.caltavan.nn.audio.AudioPlayer(context.getApplicationContext());
        player.setUri(Uri.fromFile(new File(path)));
        player.setListener(listener);
        player.start();
    }

    /** The path of the clip playing, or null. */
    public String getPlayingPath() {
        return player == null ? null : path;
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player = null;
            path = null;
        }
    }
}
