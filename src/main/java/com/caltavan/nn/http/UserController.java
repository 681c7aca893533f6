/*
 * Sends user-related API calls and turns their replies into toasts, session updates and EventBus
 * events. Each of the five request methods builds a request with RequestBuilder, passes the
 * caller's RequestCallback as a hook and supplies an anonymous ResultCallback that shows errors
 * and handles the result. As a RequestTaskManager.TaskCallback, onTask routes a queued task to one
 * of these methods by URL path, using the type field to pick among the three actions that share
 * the favorite path. The user field supplies counts to toggleAttention and receives saved fields
 * in changeProfile, so those paths need a controller built with a user.
 */
package com.caltavan.nn.http;

import android.content.Context;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.entity.response.UsersResponse;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.UserAttention;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class UserController implements RequestTaskManager.TaskCallback, Serializable {

    /**
     * The user this controller acts for: source of counts in toggleAttention and target of the
     * saved fields in changeProfile.
     */
    private User user;
    /**
     * Chooses the action for the favorite path in onTask: 1 loads the list, 2 toggles a favourite,
     * 0 toggles attention. It defaults to 0 when not given.
     */
    private int type;

    public UserController() {

    }

    public UserController(int type){
        this.type = type;
    }

    public UserController(int type, User user){
        this.type= type;
        this.user = user;
    }

    public UserController(User user){
        this.user = user;
    }


    /**
     * 获取用户关注列表
     */
    public void loadFavoriteUsers(RequestCallback callback, RequestParams params) {
        // The context comes from Niuren rather than the caller and is captured for the toasts and
        // error displays.
        final Context context = Niuren.getContext();
        RequestBuilder.create(context)
                .setHook(callback)
                .get("http://club.app.example/user/top/favorite")
                .setParams(params)
                .setResponseClass(UsersResponse.class)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        CommonUtils.showError(context, error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            // Posts an empty CurrentUserHolder; the loaded list itself is not
                            // forwarded by this callback.
                            EventBus.getDefault().post(new CurrentUserHolder());
                        } else {
                            CommonUtils.showResponseError(context, response);
                        }
                    }
                });
    }


    /**
     * 关注或取消关注
     */
    public void toggleAttention(RequestCallback callback, final RequestParams params) {
        final Context context = Niuren.getContext();
        RequestBuilder.create(context)
                .setHook(callback)
                .get("http://club.app.example/user/top/favorite")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        CommonUtils.showError(context, error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            // The cast relies on the reply being parsed as UserResponse, which
                            // setResponseClass asks for.
                            User user = ((UserResponse) response).getUser();
                            //保存的用户不是当前登录用户时，沿用其计数数据
                            if(user != null && UserController.this.user != null && !UserSession.isCurrentUser(UserController.this.user)){
                                User owner = UserController.this.user;
                                user.setAttentionNum(owner.getAttentionNum());
                                user.setFavoriteNum(owner.getFavoriteNum());
                                user.setFavoritePostNum(owner.getFavoritePostNum());
                                user.setGold(owner.getGold());
                            }

                            if (user != null) {
                                EventBus.getDefault().post(new UserAttention(user));
                                // A second event carries the session's current user so views of
                                // the signed-in user refresh as well.
                                EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                            }
                            // Precondition: params must hold "type" as an Integer; a missing value
                            // fails on unboxing and another type fails the cast. Example: 1 shows
                            // the add message, 0 the delete message, and any other value shows no
                            // toast.
                            int type = (Integer) params.get("type");
                            //1添加关注，0取消关注
                            if (type == 1) {
                                ToastUtils.show(context, context.getString(R.string.code_success_attention_add));
                            } else if (type == 0) {
                                ToastUtils.show(context, context.getString(R.string.code_success_attention_delete));
                            }
                        } else {
                            CommonUtils.showResponseError(context, response);
                        }
                    }
                });
    }

    /**
     * 喜欢或取消喜欢
     */
    public void toggleFavorite(RequestCallback callback, final RequestParams params) {
        final Context context = Niuren.getContext();
        RequestBuilder.create(context)
                .setHook(callback)
                .get("http://club.app.example/user/top/favorite")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        CommonUtils.showError(context, error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            //1添加喜欢，0取消喜欢
                            int type = (Integer) params.get("type");
                            if (type == 1) {
                                ToastUtils.show(context, context.getString(R.string.code_success_attention_add));
                            } else if (type == 0) {
                                ToastUtils.show(context, context.getString(R.string.code_success_attention_delete));
                            }
                            // Unlike toggleAttention, no counts are copied and the user is posted
                            // as a CurrentUserHolder rather than a UserAttention.
                            User user = ((UserResponse) response).getUser();
                            if (user != null) {
                                EventBus.getDefault().post(new CurrentUserHolder(user));
                                EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                            }
                        } else {
                            CommonUtils.showResponseError(context, response);
                        }
                    }
                });
    }


    /**
     * 修改简介
     */
    public void changeProfile(RequestCallback callback, final RequestParams params) {
        final Context context = Niuren.getContext();
        RequestBuilder.create(context)
                .setHook(callback)
                .post("http://club.app.example/user/setting/change_profile")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        CommonUtils.showError(context, error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        if (response.isSuccess()) {
                            ToastUtils.show(context, R.string.user_save_success);
                            User saved = ((UserResponse) response).getUser();
                            // The saved fields are copied onto this.user, so the controller must
                            // hold a user here; the event below then carries that same object.
                            if (saved != null) {
                                user.setIcon(saved.getIcon());
                                user.setBgImg(saved.getBgImg());
                                user.setNickname(saved.getNickname());
                                user.setSex(saved.getSex());
                                user.setProfile(saved.getProfile());
                                user.setProvince(saved.getProvince());
                                user.setProvince(saved.getProvince());
                                user.setCity(saved.getCity());
                                user.setCounty(saved.getCounty());
                             }
                            EventBus.getDefault().post(new CurrentUserHolder(UserController.this.user));
                        } else if ("GLD001".equalsIgnoreCase(response.getCode())) {
                            ToastUtils.show(context, R.string.code_gld001);
                        } else if ("USR004".equalsIgnoreCase(response.getCode())) {
                            ToastUtils.show(context, R.string.code_usroo4);
                        }else{
                            ToastUtils.show(context, response.getMessage());
                        }
                    }
                });
    }

    public void loadMainUser(final RequestCallback callback) {
        // When no one is signed in, no request is sent and the callback is never invoked.
        if(!UserSession.isLoggedIn()){
            return;
        }
        final Context context = Niuren.getContext();
        RequestParams params = RequestParams.create();
        // The request asks for the signed-in user's own record by id.
        params.put("user_id", UserSession.getCurrentUser().getId());
        RequestBuilder.create(context)
                .setHook(callback)
                .post("http://club.app.example/user/top/main")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        CommonUtils.showError(context, error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if(response.isSuccess()){
                            // getData is cast to User; the session is replaced only when the
                            // returned user is the signed-in user.
                            User user = (User)response.getData();
                            if(UserSession.isCurrentUser(user)){
                                UserSession.login(user);
                            }
                        }
                    }
                });
    }

    @Override
    public void onTask(RequestTaskManager.Task task) {
        // Routing uses the path alone, so the host part of the task URL does not matter; an
        // unknown path is ignored.
        switch (RequestTaskManager.pathOf(task.url)) {
            case "/user/top/favorite":
                // A type outside 0 to 2 makes this path do nothing.
                if(type==1){
                    loadFavoriteUsers(task.callback, task.params);
                }else if(type==2){
                    toggleFavorite(task.callback, task.params);
                }else if(type==0){
                    toggleAttention(task.callback, task.params);
                }
                break;
            case "/user/setting/change_profile":
                changeProfile(task.callback, task.params);
                break;
            case "/user/top/main":
                // The task's params are not used here; loadMainUser builds its own from the
                // session.
                loadMainUser(task.callback);
                break;
            default:
                break;
        }
    }

    public static void loadMain(){
        if(UserSession.isLoggedIn()) {
            // A controller with type 0 and no user is enough, because the main path ignores both
            // fields; nothing is queued when no one is signed in.
            Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://club.app.example/user/top/main", new UserController()));
        }
    }
}
