/*
 * Creates or edits posts through two POST endpoints, chosen by onTask from the task's URL path. A
 * post counts as new when post_id is missing or not positive. New posts drive a load-state event
 * (start, then success or fail) and clear the saved draft on success. Edits write the returned
 * post to the local DAO and publish it. setTop first runs uploadContentImages in the background,
 * which uploads local images found in the content HTML and rewrites their src. Only then does it
 * send the request, or it reports failure without sending. setVoice sends its params as given.
 */
package com.caltavan.nn.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.PostResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.event.LoadStateHolder;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.editor.Image;
import com.caltavan.nn.wdget.editor.UploadController;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 发帖/修改帖子的请求任务
 */
public class StakeDetailLauncher implements RequestTaskManager.TaskCallback, Serializable {

    public static void setVoice(RequestCallback requestCallback, RequestParams requestParams) {

        final Context context = Niuren.getContext();
        // Without a context no request is sent and no state event is posted.
        if (context == null) return;
        // A missing post_id defaults to -1. Any value of 0 or below means a new post; for example
        // post_id 0 is new and 15 is an edit.
        final boolean isNew = requestParams.getIntOrDefault("post_id", -1) <= 0;

        if (isNew) {
            // The start state opens the loading display for new posts; the fail and success states
            // below close it.
            EventBus.getDefault().post(LoadStateHolder.startState());
        }

        RequestBuilder.create(context)
                .setHook(requestCallback)
                .post("http://community.example/post/top/set_voice")
                .setParams(requestParams)
                .setResponseClass(PostResponse.class)
                .send(new ResultCallback<Response>(context) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (isNew) {
                            // The fail state pairs with the start state posted earlier for new
                            // posts.
                            EventBus.getDefault().post(LoadStateHolder.failState());
                            ToastUtils.show(context, context.getString(R.string.post_send_fail));
                        } else {
                            ToastUtils.show(context, "修改失败");
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (response.isSuccess()) {
                            if (isNew) {
                                // A non-empty task gold value switches to a success message that
                                // includes it.
                                String taskGold = response.getTaskGold();
                                if (!TextUtils.isEmpty(taskGold)) {
                                    ToastUtils.show(Niuren.getContext(), context.getString(R.string.code_success_task_gold, taskGold));
                                } else {
                                    ToastUtils.show(Niuren.getContext(), R.string.post_send_success);
                                }

                                EventBus.getDefault().post(LoadStateHolder.successState());
                                // The draft is cleared only after the server confirms the new
                                // post.
                                AppPrefs.putString("post_draft", "");
                            } else {
                                ToastUtils.show(context, "修改成功");

                                // The response is a PostResponse because setResponseClass asked
                                // for one. The updated post is stored locally and posted so open
                                // views can refresh.
                                Post post = ((PostResponse) response).getData();
                                DatabaseHelper.getOrderDao().updatePost(post);

                                EventBus.getDefault().post(new PostViewHolder(post));
                            }
                        } else {
                            // Code.parse builds the toast text from the rejected response.
                            ToastUtils.show(context, Code.parse(context, response));
                        }
                    }
                });
    }


    /**
     * Follows the same new-or-edit handling as setVoice, but the request is built only after
     * content images are uploaded. By then the params' content already holds the rewritten HTML
     * when RequestBuilder reads it.
     */
    public static void setTop(final RequestCallback requestCallback, final RequestParams requestParams) {

        final Context context = Niuren.getContext();
        if (context == null) {
            return;
        }

        final boolean isNew = requestParams.getIntOrDefault("post_id", -1) <= 0;
        //新建先显示加载框
        if (isNew)
            EventBus.getDefault().post(LoadStateHolder.startState());

        // The first runnable sends the request once all uploads succeed or there were none. The
        // second runs on upload failure and reports it without sending anything.
        uploadContentImages(requestParams, new Runnable() {
            @Override
            public void run() {
                RequestBuilder.create(context)
                        .setHook(requestCallback)
                        .post("http://community.example/post/top/set")
                        .setParams(requestParams)
                        .setResponseClass(PostResponse.class)
                        .send(new ResultCallback<Response>(context) {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                if (isNew) {
                                    EventBus.getDefault().post(LoadStateHolder.failState());
                                    ToastUtils.show(context, context.getString(R.string.post_send_fail));
                                } else {
                                    ToastUtils.show(context, "修改失败");
                                }
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                if (response.isSuccess()) {
                                    if (isNew) {
                                        String taskGold = response.getTaskGold();
                                        if (!TextUtils.isEmpty(taskGold)) {
                                            ToastUtils.show(context.getString(R.string.code_success_task_gold, taskGold));
                                        } else {
                                            ToastUtils.show(R.string.post_send_success);
                                        }

                                        EventBus.getDefault().post(LoadStateHolder.successState());
                                        AppPrefs.putString("post_draft", "");
                                    } else {
                                        ToastUtils.show("修改成功");

                                        Post post = ((PostResponse) response).getData();
                                        DatabaseHelper.getOrderDao().updatePost(post);

                                        EventBus.getDefault().post(new PostViewHolder(post));
                                    }
                                } else {
                                    ToastUtils.show(Code.parse(context, response));
                                }
                            }
                        });
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Mirrors the request-error path, so a new post's loading state is still closed.
                if (isNew) {
                    EventBus.getDefault().post(LoadStateHolder.failState());
                    ToastUtils.show(R.string.post_send_fail);
                } else {
                    ToastUtils.show("修改失败");
                }
            }
        });
    }

    // 上传正文中的本地图片并替换为远程地址, 全部成功时执行 onSuccess, 否则执行 onFailure
    private static void uploadContentImages(final RequestParams params, final Runnable onSuccess, final Runnable onFailure) {

        bolts.Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A new uploader is created for each call, so its listener belongs to this upload
                // only.
                final UploadController uploader = new ImageUploader();
                String content = params.getString("content");
                final List<Element> images = new ArrayList<Element>();
                Document doc = Jsoup.parse(content);
                Elements imgs = doc.getElementsByTag("img");
                for (int i = 0; i < imgs.size(); i++) {
                    Element img = imgs.get(i);
                    String src = img.attr("src");
                    // Only src values that Image.isFileUri accepts are uploaded; other image
                    // sources stay unchanged.
                    if (Image.isFileUri(src)) {
                        images.add(img);
                    }
                }

                // The success flag lives in a one-entry map so the anonymous listener can change
                // it, since captured locals must be effectively final.
                final HashMap<String, Boolean> map = new HashMap<>(1);
                map.put("success", Boolean.valueOf(true));

                // With no local images, this returns true at once; nothing is uploaded and the
                // content in params is not re-serialized.
                if (images.isEmpty()) {
                    return map.get("success");
                }

                // A count of one blocks this background thread until the uploader calls either
                // onSuccess or onFailure.
                final CountDownLatch latch = new CountDownLatch(1);
                uploader.setListener(new UploadController.UploadListener() {

                    @Override
                    public void onFailure(List<UploadController.UploadItem> items, Exception e) {
                        map.put("success", false);
                        latch.countDown();
                    }

                    @Override
                    public void onProgress(UploadController.UploadItem item, int process) {

                    }

                    @Override
                    public void onSuccess(List<UploadController.UploadItem> items) {
                        // Upload items are named by their index in images, so a name maps back to
                        // its element; item "2" updates images.get(2). An item without a remote
                        // URL marks failure, but the other items are still rewritten.
                        for (UploadController.UploadItem item : items) {
                            for (int i = 0, size = images.size(); i < size; i++) {
                                if (item.name.equals(String.valueOf(i))) {
                                    if (!TextUtils.isEmpty(item.remoteUrl)) {
                                        images.get(i).attr("src", item.remoteUrl);
                                    } else {
                                        map.put("success", false);
                                    }
                                    break;
                                }
                            }
                        }
                        latch.countDown();
                    }
                });

                ArrayList<UploadController.UploadItem> items = new ArrayList<>(images.size());
                for (int i = 0, size = images.size(); i < size; i++) {
                    String src = images.get(i).attr("src");
                    // Each src is parsed as a URI to locate the file. A src that is not a valid
                    // file URI throws here, which faults the task and leads to onFailure.
                    File file = new File(new URI(src));
                    items.add(new UploadController.UploadItem(String.valueOf(i), file));
                }
                uploader.startUpload(items);


                latch.await();
                // Turning off pretty printing keeps the HTML layout close to the input instead of
                // reindenting it.
                doc.outputSettings().prettyPrint(false);
                // Only the body's inner HTML is stored, so the html and head wrappers Jsoup adds
                // while parsing are dropped. This write happens even when an upload failed.
                params.put("content", doc.body().html());
                return map.get("success");
            }
        }).continueWith(new bolts.Continuation<Boolean, Void>() {
            @Override
            public Void then(bolts.Task<Boolean> task) throws Exception {
                // A faulted task or a false flag gives no TRUE result, so onFailure runs in both
                // cases.
                if (Boolean.TRUE.equals(task.getResult())) {
                    onSuccess.run();
                } else {
                    onFailure.run();
                }
                return null;
            }
        });


    }

    @Override
    public void onTask(RequestTaskManager.Task task) {

        // Unknown paths fall through to default and are ignored.
        switch (RequestTaskManager.pathOf(task.url)) {

            case "/post/top/set_voice": {
                setVoice(task.callback, task.params);
                break;
            }

            case "/post/top/set": {
                setTop(task.callback, task.params);
                break;
            }
            default:
                break;
        }
    }
}
