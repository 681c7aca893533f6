// Stand-in for ExoPlayer 2.6 (only the classes the app calls): constants.
package com.google.android.exoplayer2;

public final class C {
    public static final int TRACK_TYPE_UNKNOWN = -1;
    public static final int TRACK_TYPE_DEFAULT = 0;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int TRACK_TYPE_METADATA = 4;
    /** Bytes in one buffer segment of the default allocator. */
    public static final int DEFAULT_BUFFER_SEGMENT_SIZE = 64 * 1024;
    public static final int DEFAULT_AUDIO_BUFFER_SIZE = 200 * DEFAULT_BUFFER_SEGMENT_SIZE;
    public static final int DEFAULT_VIDEO_BUFFER_SIZE = 200 * DEFAULT_BUFFER_SEGMENT_SIZE;
    public static final int DEFAULT_TEXT_BUFFER_SIZE = 2 * DEFAULT_BUFFER_SEGMENT_SIZE;
    public static final int DEFAULT_METADATA_BUFFER_SIZE = 2 * DEFAULT_BUFFER_SEGMENT_SIZE;
    public static final int PRIORITY_PLAYBACK = 0;

    private C() {
    }
}
