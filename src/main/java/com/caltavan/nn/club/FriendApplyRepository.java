/*
 * Resolves a pending friend application on the server and reports the outcome as a single Boolean
 * through an RxJava Observable. Instances come from create. Each subscription to handleFriendApply
 * sends one GET request with the application id, emits the server's success flag (false on a
 * network error) and then completes. FriendStore is told that the application was handled only
 * after a successful response, so the store is not touched when the request fails.
 */
package com.caltavan.nn.club;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.android.volley.VolleyError;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.FriendsApplyResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.event.FriendStore;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;

public class FriendApplyRepository extends TransferStubService {

    /**
     * Protected rather than private, so subclasses can call it; other callers use create.
     */
    protected FriendApplyRepository() {

    }

    public static FriendApplyRepository create() {
        return new FriendApplyRepository();
    }

    public Observable<Boolean> handleFriendApply(final int friendApplyId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("id", friendApplyId);
                RequestBuilder.create()
                        .get("http://api.app.example/user/friend/handle_apply")
                        .setParams(params)
                        .setResponseClass(FriendsApplyResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                emitter.onNext(false);
                                emitter.onComplete();
                            }

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);
                                // The subscriber receives the result and the completion before
                                // FriendStore is updated.
                                emitter.onNext(response.isSuccess());
                                emitter.onComplete();

                                if(response.isSuccess()) {
                                    FriendStore.getInstance().markHandled(friendApplyId);
                                }
                            }
                        });
            }
        });
    }

}
