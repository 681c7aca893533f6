// Stand-in for ExoPlayer 2.6 (only the classes the app calls): helpers.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

public final class Util {
    private Util() {
    }

    /** The default buffer size in bytes for a C.TRACK_TYPE_* track type. */
    public static int getDefaultBufferSize(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_DEFAULT:
                return 16 * 1024 * 1024;
            case C.TRACK_TYPE_AUDIO:
                return C.DEFAULT_AUDIO_BUFFER_SIZE;
            case C.TRACK_TYPE_VIDEO:
                return C.DEFAULT_VIDEO_BUFFER_SIZE;
            case C.TRACK_TYPE_TEXT:
                return C.DEFAULT_TEXT_BUFFER_SIZE;
            case C.TRACK_TYPE_METADATA:
                return C.DEFAULT_METADATA_BUFFER_SIZE;
            default:
                throw new IllegalArgumentException("unknown track type " + trackType);
        }
    }
}
