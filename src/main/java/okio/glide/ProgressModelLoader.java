/*
 * Gives Glide one fetcher per URL. The fetcher runs a blocking OkHttp call and wraps the response
 * body so that every read is counted. Each count is posted to the listener on the main looper. The
 * call is kept in a field so cancel() can abort it, and cleanup() closes the wrapped body once
 * Glide is done. Every loader shares one client and one Handler.
 */
package okio.glide;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A Glide model loader for image URLs that downloads with OkHttp and reports the download's
 * progress to a listener, on the main thread. Used as Glide.with(..).using(loader).load(url).
 */
public class ProgressModelLoader implements StreamModelLoader<String> {
    /**
     * Static, so every loader and fetcher shares one client and its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ProgressListener listener;

    public ProgressModelLoader(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        // The requested width and height play no part, so the same bytes are downloaded whatever
        // size is asked for.
        return new ProgressFetcher(model);
    }

    private class ProgressFetcher implements DataFetcher<InputStream> {
        private final String url;
        /**
         * volatile because cancel() can run on a different thread from the one blocked in
         * loadData().
         */
        private volatile Call call;
        private ResponseBody body;

        ProgressFetcher(String url) {
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            call = CLIENT.newCall(new Request.Builder().url(url).build());
            Response response = call.execute();
            // A failed status or a missing body closes the response before throwing, which
            // releases its connection. Glide treats the IOException as a failed load.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                throw new IOException("Request failed with code " + response.code() + ": " + url);
            }
            // Kept in a field so that cleanup() can close it after Glide has read the stream.
            body = new ProgressBody(response.body());
            return body.byteStream();
        }

        @Override
        public void cleanup() {
            if (body != null) {
                body.close();
            }
        }

        @Override
        public String getId() {
            // Glide identifies the fetched data by this id, which here is the URL alone.
            return url;
        }

        @Override
        public void cancel() {
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }
    }

    /** Counts the bytes read from the wrapped body and reports them. */
    private class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                // Created once and reused, so repeated source() calls share one buffer and one
                // running total.
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source delegate) {
            return new ForwardingSource(delegate) {
                private long total;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // A read of -1 marks the end of the stream and adds nothing, and that same
                    // call reports done. Reads of 8192, 4000 and then -1 report 8192, 12192 and
                    // 12192 with done set.
                    total += read != -1 ? read : 0;
                    // contentLength is -1 when the response gives no length, so the listener must
                    // cope with an unknown total.
                    report(total, body.contentLength(), read == -1);
                    return read;
                }
            };
        }
    }

    private void report(final long bytesRead, final long contentLength, final boolean done) {
        // With a null listener the download runs without any reporting.
        if (listener == null) {
            return;
        }
        // Reads happen on Glide's loading thread. Posting moves each report to the main thread, in
        // the order the reads happened.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(bytesRead, contentLength, done);
            }
        });
    }
}
