package okio.glide;

/**
 * Told how far a download has got. Calls arrive on the main thread.
 */
public interface ProgressListener {
    /**
     * @param bytesRead     bytes received so far
     * @param contentLength the whole size, or -1 when the server does not say
     * @param done          true once the body has been read to its end
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
