/*
 * Sends the club API calls that onTask routes here by URL path: creating a club, following or
 * unfollowing one, changing its interest type and loading a user's favorite clubs. Each call
 * passes the task's lifecycle callback as the request hook. Instance methods that change a club
 * update the Club given to the constructor in place and post a ClubStateHolder with it. Outcomes
 * are reported with toasts, and the favorite list is cached locally only when it is the logged-in
 * user's own list.
 */
package com.caltavan.nn.http;

import android.content.Context;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.MapResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

public class ClubRequest implements RequestTaskManager.TaskCallback, Serializable {

    /**
     * Used only by the instance methods. The no-argument constructor leaves club null;
     * setInterestType checks for that, but favoriteClub uses club on success without a check.
     */
    private Club club;
    /**
     * Target state for favoriteClub: it is written to the club as is, and 1 or 0 also select the
     * toast.
     */
    private int attentionState;

    public ClubRequest(Club club, int attentionState) {
        this.club = club;
        this.attentionState = attentionState;
    }

    public ClubRequest() {
    }

    public ClubRequest(Club club) {
        this.club = club;
    }

    /**
     * Static, so it needs no club. The response only drives toasts: a code of IST004, compared
     * ignoring case, gets its own message, and any other failure shows the server's message text.
     */
    public static void createClub(RequestCallback callback, RequestParams params) {

        final Context context = Niuren.getContext();
        RequestBuilder.create(context)
                .setHook(callback)
                .post("http://api.example/club/top/create")
                .setResponseClass(ClubsResponse.class)
                .setParams(params)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (response.isSuccess()) {
                            ToastUtils.show(context, R.string.interest_message_success);
                        } else {
                            if ("IST004".equalsIgnoreCase(response.getCode())) {
                                ToastUtils.show(context, R.string.interest_message_error);
                            } else {
                                NiuLogger.verbose(response.getMessage());
                                ToastUtils.show(context, response.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Uses GET and the JSON callback. On success the shared club object gets the new attention
     * state before the event is posted, so subscribers see the updated value.
     */
    public void favoriteClub(RequestCallback callback, RequestParams params) {

        final Context context = Niuren.getContext();
        RequestBuilder.create(context)
                .setHook(callback)
                .get("http://api.example/club/top/favorite")
                .setParams(params)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);

                        if (response.isSuccess()) {
                            club.setAttention(attentionState);
                            EventBus.getDefault().post(new ClubStateHolder(club, attentionState));
                            // Any state other than 1 or 0 still updates the club and posts the
                            // event, but shows no toast.
                            if (attentionState == 1) {
                                ToastUtils.show(context, R.string.code_success_attention_add);
                            } else if (attentionState == 0) {
                                ToastUtils.show(context, R.string.code_success_attention_delete);
                            }
                        } else {
                            // Failures show the text that Code.parse builds from the response.
                            ToastUtils.show(context, Code.parse(context, response));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });

    }

    /**
     * The new type is read from the same params that were sent and applied only after the server
     * confirms success. A failed response changes nothing and shows no toast, while a network
     * error shows a fixed failure toast.
     */
    public void setInterestType(RequestCallback callback, final RequestParams params) {
        RequestBuilder.create()
                .setHook(callback)
                .setParams(params)
                .post("http://api.example/club/setting/set_interest_type")
                .setResponseClass(MapResponse.class)
                .send(new ResultCallback<Response>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        ToastUtils.show(Niuren.getContext(), "修改失败");
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (response.isSuccess()) {
                            int type = params.getInt("type");
                            // A ClubRequest built without a club still sends the request but posts
                            // no event.
                            if (club != null) {
                                club.setType(type);
                                // post event
                                EventBus.getDefault().post(new ClubStateHolder(club));
                            }
                        }
                    }
                });
    }

    /**
     * Caches the returned clubs only when the list is non-empty and user_id in the params matches
     * the logged-in user, so loading another user's favorites never writes to the local store.
     */
    public void loadFavoriteList(RequestCallback callback, final RequestParams params) {
        RequestBuilder.create()
                .setHook(callback)
                .get("http://api.example/club/top/favorite_list")
                .setParams(params)
                .setResponseClass(ClubsResponse.class)
                .send(new ResultCallback<Response>() {

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (!response.isEmptyList()) {
                            int userId = params.getInt("user_id");
                            if (UserSession.isLoggedIn() && UserSession.getCurrentUserId() == userId) {
                                // Casts the response data to List<Club> and passes it to
                                // replaceClubsForCategory, keyed by the current user id.
                                DatabaseHelper.getClubDao().replaceClubsForCategory(UserSession.getCurrentUserId(), (List<Club>) response.getData());
                            }
                        }
                    }
                });
    }

    /**
     * Each case passes the task's lifecycle callback and params on; paths not listed are ignored.
     */
    @Override
    public void onTask(RequestTaskManager.Task task) {
        switch (RequestTaskManager.pathOf(task.url)) {
            case "/club/top/create": {
                ClubRequest.createClub(task.callback, task.params);
                break;
            }
            case "/club/top/favorite": {
                favoriteClub(task.callback, task.params);
                break;
            }
            case "/club/top/favorite_list": {
                loadFavoriteList(task.callback, task.params);
                break;
            }
            case "/club/setting/set_interest_type": {
                setInterestType(task.callback, task.params);
                break;
            }
            default: {
                break;
            }
        }
    }
}
