// Stand-in for ExoPlayer 2.6 (only the classes the app calls): a renderer of one kind of track.
package com.google.android.exoplayer2;

public interface Renderer {
    /** One of the C.TRACK_TYPE_* constants. */
    int getTrackType();
}
