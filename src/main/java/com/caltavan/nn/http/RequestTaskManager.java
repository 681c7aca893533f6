/*
 * Queues API tasks for LoopService and records their lifecycle through an ItemDao. enqueue wraps
 * each task's callback in a RequestLifeCycle, stamps the task and marks it PUSH, then hands it to
 * the service as a serialized Intent extra. dispatchCallback passes a task to its TaskCallback
 * listener, which picks the request from the URL path. While the request runs, RequestLifeCycle
 * updates the task's status and request count, stores it, and forwards success and error to the
 * manager held in Niuren.apimanager.
 */
package com.caltavan.nn.http;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.caltavan.nn.LoopService;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.ItemDao;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.event.NetworkState;
import com.caltavan.nn.utils.NiuLogger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequestTaskManager implements RequestCallback {

    private Niuren app;

    private ItemDao apiManager;

    public ItemDao getApiManager() {
        return apiManager;
    }

    /**
     * Registers with EventBus at most once; registering a subscriber that is already registered
     * would throw.
     */
    public RequestTaskManager(Niuren app) {
        this.app = app;
        this.apiManager = DatabaseHelper.getMessageDao();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void enqueue(Task task) {
        // Replaces any callback the task had, so the hook the request receives is this task's
        // lifecycle wrapper.
        task.callback = new RequestLifeCycle(task);
        // The id is a timestamp with one-second resolution, so tasks enqueued in the same second
        // share it.
        task.requestId = currentTimestamp();
        task.status = Task.TaskStatus.PUSH;
        Intent intent = new Intent(app, LoopService.class);
        intent.putExtra("what", LoopService.MSG_API_TASK);
        // Sent as a Serializable extra, so every non-transient field of the task, including
        // callback and listener, must serialize too.
        intent.putExtra("task", task);
        Niuren.loopService.dispatchIntent(intent);
    }

    public static Task newTask(String url, RequestParams params, TaskCallback listener) {
        return new Task(url, params, listener);
    }

    public static Task newTask(String url, TaskCallback listener) {
        return RequestTaskManager.newTask(url, null, listener);
    }

    public static Task newTask(TaskCallback listener) {
        // With a null url, pathOf gives "" and no handler case matches.
        return new Task(null, null, listener);
    }

    public static String currentTimestamp() {
        // Gives yyyy-MM-dd HH:mm:ss in the default time zone; a new SimpleDateFormat per call
        // keeps the formatter, which is not thread-safe, from being shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取当前时间
    }

    /**
     * The path of url ("http://host/user/top/main" gives "/user/top/main"). Handlers match tasks
     * on it, because the URLs carry assorted placeholder hosts.
     */
    public static String pathOf(String url) {
        int scheme = url == null ? -1 : url.indexOf("://");
        if (scheme < 0) {
            return url == null ? "" : url;
        }
        int slash = url.indexOf('/', scheme + 3);
        return slash < 0 ? "/" : url.substring(slash);
    }

    public final void dispatchCallback(Task task) {
        // A task without a listener is dropped without notice.
        if (task.listener != null) task.listener.onTask(task);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(final NetworkState state) {

        // EventBus delivers this on a background thread, as the annotation asks; events with an
        // extra return at once.
        if (state.hasExtra()) return;

    }

    @Override
    public void onRequest(String url, Object... objects) {

    }

    @Override
    public void onSuccess(Response response) {
        // Called on a bolts background thread from RequestLifeCycle, so this database read stays
        // off the response callback; with no ERROR tasks stored it returns at once.
        List<Task> tasks = getApiManager().getByType(Task.TaskStatus.ERROR);

        if (tasks == null || tasks.isEmpty()) return;

    }

    @Override
    public void onError(VolleyError error) {
        // Same lookup of stored ERROR tasks, made after a failed response.
        List<Task> tasks = getApiManager().getByType(Task.TaskStatus.ERROR);

        if (tasks == null || tasks.isEmpty()) return;

    }

    /**
     * One API call plus its bookkeeping; the fields are public and are changed by the manager and
     * by the lifecycle wrapper.
     */
    public static class Task implements Serializable {

        /**
         * Returns this for chaining. For a disabled task RequestLifeCycle only logs, skipping
         * status changes, counting, storage and forwarding.
         */
        public Task setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public enum TaskStatus {
            UNKNOWN,
            PUSH,
            DOING,
            SUCCESS,
            ERROR
        }

        public enum NetworkType {
            MOBILE,
            MOBILE_2G,
            MOBILE_3G,
            MOBILE_4G,
            WIFI,
            ALL
        }

        /** Row id in tbl_api_task; 0 until the task is stored. */
        public int id;
        public String url;
        public RequestParams params;
        public String requestId;
        public String startTime;
        public TaskStatus status;
        public int priority;
        public String tag;
        public String message;
        public String errorCode;
        /**
         * Raised once per onRequest of an enabled task.
         */
        public int requestCount;
        public int maxRetries;
        public HashMap extras;
        public String remark;
        public RequestCallback callback;
        public TaskCallback listener;

        public NetworkType networkType;

        public boolean enabled;

        Task(String url, RequestParams params, TaskCallback listener) {
            // reset() runs first because it clears params and listener; calling it after the
            // assignments would wipe the values passed in.
            reset();
            this.url = url;
            this.params = params;
            this.listener = listener;
        }

        @Override
        public int hashCode() {
            // The hash comes from url and the text of params, so tasks with equal url and params
            // text hash alike.
            return Arrays.hashCode(new String[]{this.url, this.params.toString()});
        }

        /**
         * Restores defaults: UNKNOWN status, priority 0, maxRetries 3, all network types, enabled,
         * a fresh extras map, and null params, callback and listener; id and url are left as they
         * are.
         */
        public void reset() {
            this.priority = 0;
            this.tag = null;
            this.requestId = null;
            this.startTime = null;
            this.status = TaskStatus.UNKNOWN;
            this.message = null;
            this.errorCode = null;
            this.requestCount = 0;
            this.maxRetries = 3;
            this.params = null;
            this.extras = new HashMap();
            this.remark = null;
            this.callback = null;
            this.listener = null;
            this.networkType = NetworkType.ALL;
            this.enabled = true;
        }
    }

    /**
     * Listeners travel inside a Task's Intent extra, hence Serializable; the implementations in
     * this package switch on pathOf(task.url).
     */
    public interface TaskCallback extends Serializable {
        void onTask(Task task);
    }

    /**
     * Wraps a task's hook: each stage updates the task, stores it through the manager's ItemDao
     * and tells the manager.
     */
    public static class RequestLifeCycle implements RequestCallback, Serializable {

        private Task task;
        private String requestUrl;

        public RequestLifeCycle(Task task) {
            this.task = task;
        }

        @Override
        public void onRequest(String url, Object... objects) {

            // Logging comes before the enabled check, so disabled tasks are logged too; requestUrl
            // stays null for them, and their later log lines show null.
            NiuLogger.verbose("ApiLifeCycle::request %s", url);

            if (!task.enabled) return;

            Niuren.apimanager.onRequest(url, objects);

            task.requestCount++;
            task.status = Task.TaskStatus.DOING;
            requestUrl = url;
            // Stored on the calling thread, unlike on the success and error paths.
            Niuren.apimanager.getApiManager().add(task);
        }

        @Override
        public void onSuccess(final Response response) {

            NiuLogger.verbose("ApiLifeCycle::response %s, %s", requestUrl, response.toString());

            if (!task.enabled) return;

            task.status = Task.TaskStatus.SUCCESS;
            // startTime is set here when the request completes, not when it began.
            task.startTime = currentTimestamp();

            // The task is stored before the manager is notified, and both happen on a bolts
            // background thread.
            bolts.Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Niuren.apimanager.getApiManager().add(task);
                    Niuren.apimanager.onSuccess(response);
                    return null;
                }
            });

        }

        @Override
        public void onError(final VolleyError error) {

            NiuLogger.errorWithMessage(error, "ApiLifeCycle::error %s", requestUrl);

            if (!task.enabled) return;

            // Same steps as onSuccess, but with ERROR status and the error passed on to the
            // manager.
            task.status = Task.TaskStatus.ERROR;
            task.startTime = currentTimestamp();

            bolts.Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Niuren.apimanager.getApiManager().add(task);
                    Niuren.apimanager.onError(error);
                    return null;
                }
            });

        }
    }
}
