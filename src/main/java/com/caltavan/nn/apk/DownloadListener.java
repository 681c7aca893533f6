/*
 * Receives download start, percent progress, the finished file, or a failure message.
 */
package com.caltavan.nn.apk;

import java.io.File;

public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(int progress, File file);

    void onFail(int progress, String error);
}
