/*
 * Downloads one file per intent on the IntentService worker thread and writes it to the directory
 * and name given in the extras. Progress, completion and failure are posted as messages to a
 * main-looper Handler. That handler forwards them to the listener set through DownloadBinder and
 * updates a single ongoing notification. While no listener is set, events only touch the
 * notification.
 */
package com.caltavan.nn.apk;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.caltavan.nn.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载apk服务
 */
public class DownloadService extends IntentService {

    /**
     * Message codes for the handler; arg1 carries the percent and obj carries the file or an error
     * text.
     */
    public static final int MSG_START = 0x1;
    public static final int MSG_PROGRESS = 0x2;
    public static final int MSG_COMPLETE = 0x3;
    public static final int MSG_FAILED = 0x4;

    /**
     * Intent extra keys; without a url the intent is ignored.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_DIR = "dir";
    public static final String EXTRA_NAME = "name";

    /**
     * A single id, so each update replaces the same notification.
     */
    public static final int NOTIFICATION_ID = 0x1;

    private String url;
    private String dir;
    private String fileName;

    /**
     * Set through the binder's service reference and read only inside the main-looper handler.
     */
    private DownloadListener listener;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Fields are overwritten for each intent, so the notification title uses the file name of
        // the current download.
        this.url = intent.getStringExtra(EXTRA_URL);
        this.dir = intent.getStringExtra(EXTRA_DIR);
        this.fileName = intent.getStringExtra(EXTRA_NAME);
        if (url == null) return;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // A non-successful HTTP reply is reported as a failure with percent 0, and no file
                // is created.
                handler.sendMessage(Message.obtain(handler, MSG_FAILED, 0, 0, "Unexpected code " + response));
                return;
            }

            byte[] buf = new byte[2048];
            int progress = 0;
            int lastProgress = 0;
            long total = 0;
            InputStream input = null;
            FileOutputStream output = null;

            try {
                input = response.body().byteStream();
                long fileSize = response.body().contentLength();
                File file = new File(dir, fileName);
                output = new FileOutputStream(file);
                int len = 0;

                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                    total += len;
                    // The percent is bytes so far over the Content-Length, so 512000 of 1024000
                    // bytes gives 50. A message is sent only when the whole percent rises, and its
                    // arg1 holds lastProgress, the value from the previous chunk.
                    progress = (int) (total * 100 / fileSize);
                    if (progress > lastProgress) {
                        handler.sendMessage(Message.obtain(handler, MSG_PROGRESS, lastProgress, 0));
                    }
                    lastProgress = progress;
                }
                output.flush();
                // Completion reports 100 with the written File as obj.
                handler.sendMessage(Message.obtain(handler, MSG_COMPLETE, 100, 0, file));
            } finally {
                // Streams are closed on every path, and close errors are ignored.
                if (input != null) try {
                    input.close();
                } catch (IOException e) {
                }
                if (output != null) try {
                    output.close();
                } catch (IOException e) {
                }
            }

        } catch (Exception e) {
            // Any other exception, such as a network or file error, is reported as a generic
            // failure.
            handler.sendMessage(Message.obtain(handler, MSG_FAILED, 0, 0, "fail"));
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder(this);
    }

    /**
     * Runs on the main looper, so listener callbacks and notification calls happen on the UI
     * thread rather than the worker. A failure cancels the notification instead of updating it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final int progress = msg.arg1;

            switch (msg.what) {
                case MSG_START:
                    if (listener != null) listener.onStart();
                    showNotification(0);
                    break;
                case MSG_PROGRESS:
                    if (listener != null) listener.onProgress(progress);
                    showNotification(progress);
                    break;
                case MSG_COMPLETE:
                    if (listener != null) listener.onFinish(progress, (File) msg.obj);
                    showNotification(progress);
                    break;
                case MSG_FAILED:
                    if (listener != null) listener.onFail(progress, "fail");
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                    break;
            }
            // Returning false lets Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Returned from onBind so that a client in the same process can reach this service instance
     * directly.
     */
    public class DownloadBinder extends Binder {

        private DownloadService service;

        public DownloadBinder(DownloadService service) {
            this.service = service;
        }

        public DownloadService getService() {
            return service;
        }
    }

    /**
     * Rebuilds the ongoing notification with the percent as its number and with sound and
     * vibration cleared. At 100 it is posted and then cancelled at once.
     */
    public void showNotification(int progress) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(getString(R.string.app_name) + " " + fileName)
                .setContentText(getString(R.string.app_download_progress))
                .setNumber(progress)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher);

        notification = builder.build();
        notification.sound = null;
        notification.vibrate = null;
        manager.notify(NOTIFICATION_ID, notification);
        if (progress == 100) {
            // 下载完成
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
