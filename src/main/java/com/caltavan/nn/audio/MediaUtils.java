package com.caltavan.nn.audio;

import android.media.MediaMetadataRetriever;

import com.caltavan.nn.utils.NiuLogger;

/**
 * Media file facts.
 */
public class MediaUtils {

    /** The duration in ms of the audio or video file at path; 0 when it cannot be read. */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            NiuLogger.warn("getDuration %s: %s", path, e.getMessage());
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
