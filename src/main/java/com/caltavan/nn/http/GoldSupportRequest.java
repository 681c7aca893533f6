/*
 * Sends a gold support request for a post and, unless the task asks for the silent variant,
 * mirrors a successful result in the local Post. supportPost adds the sent gold to the post and
 * adds the current user to its sponsor list once, saving the post when the user is newly added. It
 * then posts events for the support entry from the response, the post and the current user, and
 * shows a toast. onTask picks the variant from the type parameter.
 */
package com.caltavan.nn.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.GoldSponsorCommentRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoldSupportRequest implements RequestTaskManager.TaskCallback, Serializable {

    /**
     * The post being supported; supportPost changes it in place, so the instance must be built
     * with a Post.
     */
    private Post post;

    public GoldSupportRequest() {
    }

    public GoldSupportRequest(Post post) {
        this.post = post;
    }

    public void supportPost(RequestCallback callback, final RequestParams params) {

        final Context context = Niuren.getContext();
        RequestBuilder.create(context)
                .setHook(callback)
                .get("http://api.example/gold/top/support")
                .setResponseClass(GoldSponsorCommentRespones.class)
                .setParams(params)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {

                            // The gold amount comes from the request params, not from the
                            // response.
                            PostUtils.addGold(post, params.getString("gold"));

                            List<User> sponsorList = post.getSponsor();

                            // A post without a sponsor list gets an empty one attached, so the add
                            // below lands on the post itself.
                            if (sponsorList == null) {
                                sponsorList = new ArrayList<>();
                                post.setSponsor(sponsorList);
                            }

                            boolean find = false;

                            User user = UserSession.getCurrentUser();
                            if (user != null) {
                                // Sponsors are matched by id. A repeat supporter still adds gold,
                                // but does not raise the supporter count or trigger the database
                                // update.
                                for (User u : sponsorList) {
                                    if (u.getId() == user.getId()) {
                                        find = true;
                                        break;
                                    }
                                }

                                if (!find) {
                                    sponsorList.add(user);
                                    post.setSupportUserNum(post.getSupportUserNum() + 1);
                                    DatabaseHelper.getOrderDao().updatePost(post);
                                }
                            }

                            // The response data is a Post that wraps the supported post; it is
                            // posted as PostHolder2 only when present.
                            Post postTemp = (Post) response.getData();
                            if (postTemp != null) {
                                post.setCommentNum(post.getCommentNum());
                                postTemp.setPost(post);
                                EventBus.getDefault().post(new PostHolder2(postTemp));
                            }

                            // Posted even when the response has no data, carrying the updated
                            // local post.
                            EventBus.getDefault().post(new PostViewHolder(post));

                            //发送当前用户变化消息
                            EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));

                            String taskGold = response.getTaskGold();
                            // A non-empty taskGold must be numeric, since parseInt throws
                            // otherwise. A positive value shows the formatted task gold toast;
                            // anything else shows the plain success toast.
                            if (!TextUtils.isEmpty(taskGold) && Integer.parseInt(taskGold) > 0) {
                                ToastUtils.show(context, context.getString(R.string.code_success_task_gold, taskGold));
                            } else {
                                ToastUtils.show(context, "打赏成功");
                            }


                        } else {
                            // A server-side failure changes nothing locally and shows the server's
                            // message.
                            ToastUtils.show(context, response.getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        ToastUtils.show(context, "打赏失败");
                    }
                });
    }

    /**
     * Same request and hook as supportPost, but a success leaves the post and user untouched and
     * shows nothing; only a network error shows a toast.
     */
    public void supportPostSilently(RequestCallback callback, final RequestParams params) {

        final Context context = Niuren.getContext();
        RequestBuilder.create(context)
                .setHook(callback)
                .get("http://api.example/gold/top/support")
                .setResponseClass(GoldSponsorCommentRespones.class)
                .setParams(params)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        ToastUtils.show(context, "打赏失败");
                    }
                });
    }

    @Override
    public void onTask(RequestTaskManager.Task task) {

        switch (RequestTaskManager.pathOf(task.url)) {
            case "/gold/top/support": {

                int type = task.params.getInt("type");

                // type 13 picks the silent variant; every other value uses supportPost.
                if (type == 13) {
                    supportPostSilently(task.callback, task.params);
                } else {
                    supportPost(task.callback, task.params);
                }

                break;
            }
            default: {
                break;
            }
        }
    }
}
