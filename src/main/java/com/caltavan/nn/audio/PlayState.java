package com.caltavan.nn.audio;

/**
 * The state of voice playback, also the action of a PlaybackTask.
 */
public enum PlayState {
    STOP, PLAY, PAUSE, SEEK
}
