/*
 * Checks the server for a newer app version, asks the user whether to update, downloads the apk
 * through DownloadService and starts the system installer. checkUpdate compares the server's
 * version code with the installed versionCode and reports through the static UpdateCallback.
 * showUpdateDialog starts and binds the service, and CONNECTION relays download events to the
 * static DownloadListener and installs the file when it finishes. Installation runs only when the
 * archive's package name and signatures match the installed app.
 */
package com.caltavan.nn.apk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.NetworkError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.Md5Utils;
import com.caltavan.nn.utils.NiuLogger;

import java.io.File;
import java.util.Arrays;

public class UpdateManager {
    /**
     * Static hooks shared by all callers; each setter replaces the previous one, so each hook must
     * be set before the events it should receive.
     */
    private static UpdateCallback updateCallback;
    private static DownloadListener downloadListener;
    private static ActionListener actionListener;

    /**
     * On bind, registers a relay listener on the service. A finished file goes to installApk with
     * the service as its Context, which is why the install intents add FLAG_ACTIVITY_NEW_TASK.
     */
    public final static ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof DownloadService.DownloadBinder) {
                final DownloadService downloadService = ((DownloadService.DownloadBinder) service).getService();

                downloadService.setListener(new DownloadListener() {
                    @Override
                    public void onStart() {
                        if (downloadListener != null)
                            downloadListener.onStart();
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (downloadListener != null)
                            downloadListener.onProgress(progress);
                    }

                    @Override
                    public void onFinish(int progress, File file) {
                        if (downloadListener != null)
                            downloadListener.onFinish(progress, file);
                        // Installation is attempted even when no outside listener is set.
                        installApk(downloadService, file);
                    }

                    @Override
                    public void onFail(int progress, String msg) {
                        if (downloadListener != null)
                            downloadListener.onFail(progress, msg);
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public final static void setUpdateCallback(UpdateCallback callback) {
        updateCallback = callback;
    }

    public final static void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public final static void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * 检查更新
     */
    public final static void checkUpdate(final Activity activity) {
        RequestBuilder.create(activity)
                .get("http://club.example/common/top/version_check")
                .setResponseClass(UpdateResponse.class)
                .send(new ResultCallback<Response>(activity) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a NetworkError reaches the callback, as result 4 with an empty
                        // UpdateResponse; other errors and non-success replies report nothing.
                        if (updateCallback != null && (error instanceof NetworkError)) {
                            updateCallback.onUpdateResult(4, new UpdateResponse());
                        }
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        if (response.isSuccess()) {
                            if (updateCallback != null) {
                                UpdateResponse resp = (UpdateResponse) response;
                                AppInfo appInfo = resp.getData();
                                // Null data is only logged, and the callback is not called.
                                if (appInfo == null) {
                                    NiuLogger.warn("AppUpdate %s", " appInfo is null");
                                } else {
                                    // Stays 0 if the package lookup fails, which forces result 2.
                                    // For example, installed 12 and server 13 give result 1, while
                                    // server 12 gives 2.
                                    int code = 0;
                                    try {
                                        code = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
                                    } catch (Exception e) {
                                        NiuLogger.warn("AppUpdate %s", e.getMessage());
                                    }
                                    if (code > 0 && appInfo.code > code) {
                                        updateCallback.onUpdateResult(1, resp);
                                    } else {
                                        updateCallback.onUpdateResult(2, resp);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 展示更新对话框
     *
     * @param activity Activity
     * @param response UpdateResponse
     */
    public final static void showUpdateDialog(final Activity activity, final UpdateResponse response) {
        final AppInfo appInfo = response.getData();
        // Nothing is shown when the data or its download url is missing.
        if (appInfo == null || TextUtils.isEmpty(appInfo.url)) return;
        String message = activity.getString(R.string.app_download_content, appInfo.name, appInfo.size, appInfo.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.app_download_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.app_download_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Action code 5 is reported on accept and 7 on decline, before any download
                // starts.
                if (actionListener != null) actionListener.onClick(5);
                    String saveDir = Niuren.mkdirsApk().getPath();
                    // Hashing the app name with the current time gives a new file name on each
                    // press.
                    String saveName = Md5Utils.md5String(appInfo.name + System.currentTimeMillis()) + ".apk"; // 需要唯一名字
                    Intent intent = new Intent(activity, DownloadService.class);
                    intent.putExtra(DownloadService.EXTRA_URL, appInfo.url);
                    intent.putExtra(DownloadService.EXTRA_DIR, saveDir);
                    intent.putExtra(DownloadService.EXTRA_NAME, saveName);

                    File apkFile = new File(new File(saveDir), saveName);
                    // A file that already has this name is installed directly. Otherwise, binding
                    // with flags 0 does not create the service; startService creates it, and the
                    // connection then attaches the relay listener.
                    if (apkFile.exists()) {
                        // 直接安装
                        installApk(activity, apkFile);
                    } else {
                        // 下载
                        activity.bindService(intent, CONNECTION, 0);
                        activity.startService(intent);
                    }
            }
        });
        builder.setNegativeButton(R.string.app_download_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (actionListener != null) actionListener.onClick(7);
            }
        });
        builder.create().show();
    }

    /**
     * True only when the archive parses, has at least one signature, declares this app's package
     * name, and has a signature array equal element by element to the installed app's. Any
     * exception counts as no match.
     */
    private static boolean matchesInstalledSignature(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (Exception e) {
            NiuLogger.warn("AppUpdate %s", e.getMessage());
            return false;
        }
    }

    /**
     * A null file or a failed signature check stops before any intent is built.
     */
    private final static void installApk(Context context, File apkFile) {
        if (apkFile == null || !matchesInstalledSignature(context, apkFile)) {
            NiuLogger.warn("AppUpdate %s", " apk signature does not match");
            return;
        }
        // From N onward the installer gets a content Uri from the app's FileProvider, whose
        // authority is the package name plus ".fileprovider", with read permission granted; older
        // versions pass a file Uri directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Intent intent = new Intent();
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}
