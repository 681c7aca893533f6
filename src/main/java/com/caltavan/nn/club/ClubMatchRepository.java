/*
 * Loads a single club match from the server as an RxJava Observable. Callers get an instance
 * through create and then subscribe to fetchMatch. Each subscription sends its own POST request
 * carrying the match id, and turns the callback result into at most one ClubMatch followed by
 * completion. A failed request completes without emitting, so subscribers see an empty stream
 * rather than an error.
 */
package com.caltavan.nn.club;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.android.volley.VolleyError;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubMatchResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;

public class ClubMatchRepository implements Repository {

    /**
     * Private, so instances come only from create.
     */
    private ClubMatchRepository() {

    }

    public static ClubMatchRepository create() {
        return new ClubMatchRepository();
    }

    /**
     * Nothing is sent until subscription, and every new subscriber triggers a separate request
     * with the same matchId.
     */
    public Observable<ClubMatch> fetchMatch(final int matchId) {
        return Observable.create(new ObservableOnSubscribe<ClubMatch>() {
            @Override
            public void subscribe(final ObservableEmitter<ClubMatch> emitter) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("match_id", matchId);
                RequestBuilder.create()
                        .post("http://api.app.example/club/match/index")
                        .setParams(params)
                        .setResponseClass(ClubMatchResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                // A transport failure ends the stream with neither a value nor an
                                // error, so subscribers must treat an empty completion as failure.
                                emitter.onComplete();
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                // Only a ClubMatchResponse is unpacked; a null payload still
                                // completes, which gives an empty stream.
                                if(response instanceof ClubMatchResponse) {
                                    ClubMatch clubMatch = ((ClubMatchResponse)response).getData();
                                    if(clubMatch != null) {
                                        emitter.onNext(clubMatch);
                                    }
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        });
    }
}
