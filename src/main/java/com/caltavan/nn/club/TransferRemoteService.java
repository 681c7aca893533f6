/*
 * Wraps each server call for top club info, recruits, jobs, favorites and job status in a cold
 * Observable. Nothing is sent until subscription, and each subscription builds a fresh
 * RequestBuilder request. Results come back through a ResultCallback: its success handler checks
 * response.isSuccess(), and its error handler ends the stream. Calls returning Boolean emit one
 * value, which is false on a network error or a failed response. Calls returning an entity emit
 * only on success and otherwise complete empty. Recruit and job changes post a RecruitEvent or
 * JobUpdateEvent on the default EventBus before emitting.
 */
package com.caltavan.nn.club;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.android.volley.VolleyError;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.TransferRecruitClubInfo;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.RecruitClubInfoResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TransferJobResponse;
import com.caltavan.nn.entity.response.TransferRecruitResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.event.JobUpdateEvent;
import com.caltavan.nn.ui.event.RecruitEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Repository whose calls each build an Observable over one HTTP request and feed the outcome into the
 * emitter given to the ObservableOnSubscribe.
 */
public class TransferRemoteService implements Repository {

    /**
     * Protected, so code outside the package gets instances through create() unless it subclasses.
     */
    protected TransferRemoteService() {

    }

    public static TransferRemoteService create() {

        // Returns a new instance on every call; the class holds no fields, so instances share
        // nothing.
        return new TransferRemoteService();
    }

    /**
     * Each subscription sends one GET with no parameters. Only a response whose isSuccess() is
     * true yields an item, its data cast to TransferRecruitClubInfo. A failed response and a
     * network error both end in a plain completion, so subscribers cannot tell them apart from the
     * stream.
     */
    public Observable<TransferRecruitClubInfo> fetchTopClubInfo() {
        return Observable.create(new ObservableOnSubscribe<TransferRecruitClubInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<TransferRecruitClubInfo> emitter) throws Exception {
                RequestBuilder.create().get("http://api.example/recruit/top/club_info")
                        .setResponseClass(RecruitClubInfoResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // In every handler the super call runs first, so the default
                                // ResultCallback handling still happens before the emitter is
                                // touched.
                                super.onErrorResponse(error);
                                emitter.onComplete();
                            }

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);

                                if (response.isSuccess()) {
                                    // The cast relies on setResponseClass above having the body
                                    // parsed as RecruitClubInfoResponse.
                                    emitter.onNext((TransferRecruitClubInfo)response.getData());
                                }
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    /**
     * Sends the info's fields under the server's keys: id as id, games as business, clubProfile as
     * des, events as event. The getters run at subscription time, so edits made to info after this
     * call but before subscribing are what gets sent.
     */
    public Observable<TransferRecruitClubInfo> updateTopClubInfo(final TransferRecruitClubInfo info) {
        return Observable.create(new ObservableOnSubscribe<TransferRecruitClubInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<TransferRecruitClubInfo> emitter) throws Exception {
                RequestParams params = RequestParams.create();

                params.put("id", info.getId());
                params.put("business", info.getGames());
                params.put("des", info.getClubProfile());
                params.put("event", info.getEvents());

                RequestBuilder.create().get("http://api.example/recruit/top/set_info")
                        .setParams(params)
                        .setResponseClass(RecruitClubInfoResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);

                                emitter.onComplete();
                            }

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);

                                if (response.isSuccess()) {

                                    // Emits the server's copy from the response, not the info that
                                    // was passed in; no event is posted for this change.
                                    emitter.onNext((TransferRecruitClubInfo) response.getData());
                                }

                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    public Observable<Boolean> saveRecruit(final TransferRecruit recruit) {
        // This check runs when saveRecruit is called, before any subscription, so the caller gets
        // the exception straight away rather than through the Observable.
        if (recruit.getClubInfo() == null) {
            throw new NullPointerException("TransferRecruitClubInfo can't be empty");
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {

                // Read at subscription time; only its id reaches the server, as recruit_club_id.
                final TransferRecruitClubInfo clubInfo = recruit.getClubInfo();

                RequestParams params = RequestParams.create();

                params.put("id", recruit.getId());
                params.put("recruit_club_id", clubInfo.getId());
                params.put("recruit_info", recruit.getRecruitName());
                // A recruit without a game sends game_id 0 rather than dereferencing null.
                params.put("game_id", recruit.getGame() == null ? 0 : recruit.getGame().getId());
                params.put("position", recruit.getRecruitPosition());
                params.put("contact", recruit.getContact());
                params.put("recruit_require", recruit.getRequire());

                RequestBuilder.create().get("http://api.example/recruit/top/set")
                        .setParams(params)
                        .setResponseClass(TransferRecruitResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);

                                // The Boolean calls emit false here, so a subscriber gets a value
                                // before completion even on a network error.
                                emitter.onNext(false);
                                emitter.onComplete();
                            }

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);

                                if (response.isSuccess()) {

                                    // The event carries the server's returned recruit rather than
                                    // the argument, while the argument's id picks the code: id 12
                                    // gives 4 and id 0 gives 5.
                                    TransferRecruit recruitResult = (TransferRecruit)response.getData();
                                    // an existing id means an update, otherwise a new recruit
                                    EventBus.getDefault().post(new RecruitEvent(recruit.getId() > 0 ? 4 : 5,  recruitResult));
                                }
                                // The post call comes before onNext; a failed response emits false
                                // and posts nothing.
                                emitter.onNext(response.isSuccess());
                                emitter.onComplete();
                            }
                        });

            }
        });
    }

    /**
     * Fetches one recruit by id; the stream completes empty when the request fails or isSuccess()
     * is false.
     */
    public Observable<TransferRecruit> fetchRecruit(final int id) {
        return Observable.create(new ObservableOnSubscribe<TransferRecruit>() {
            @Override
            public void subscribe(final ObservableEmitter<TransferRecruit> emitter) throws Exception {

                RequestParams params = RequestParams.create();

                params.put("id", id);

                RequestBuilder.create().get("http://api.example/recruit/top/index")
                        .setParams(params)
                        .setResponseClass(TransferRecruitResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                emitter.onComplete();
                            }

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);

                                if (response.isSuccess()) {

                                    TransferRecruit recruitResult = (TransferRecruit)response.getData();

                                    emitter.onNext(recruitResult);
                                }
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    public Observable<Boolean> deleteRecruit(final TransferRecruit recruit) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {

                RequestParams params = RequestParams.create();

                // Only the id is sent; the rest of the recruit object is used only for the event.
                params.put("id", recruit.getId());

                RequestBuilder.create().get("http://api.example/recruit/top/delete")
                        .setParams(params)
                        .setResponseClass(Response.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);

                                emitter.onNext(false);
                                emitter.onComplete();
                            }

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);

                                if (response.isSuccess()) {
                                    // Posts code 3 with the argument itself; the response is
                                    // parsed only as a plain Response.
                                    EventBus.getDefault().post(new RecruitEvent(3, recruit));
                                }

                                emitter.onNext(response.isSuccess());
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    public Observable<Boolean> unfavoriteRecruit(final TransferRecruit recruit) {
        return setRecruitFavorite(recruit, 0);
    }

    public Observable<Boolean> favoriteRecruit(final TransferRecruit recruit) {
        return setRecruitFavorite(recruit, 1);
    }

    /**
     * active goes to the server as is_active and also picks the event code: 1 posts 6 and 0 posts
     * 7. The recruit object itself is left unchanged, unlike setJobFavorite, which writes the new
     * favorite value into the job.
     */
    private Observable<Boolean> setRecruitFavorite(final TransferRecruit recruit, final int active) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                RequestParams params = RequestParams.create();

                // The key here is t_id, not id as in the other recruit calls.
                params.put("t_id", recruit.getId());
                params.put("is_active", active);

                RequestBuilder.create().get("http://api.example/recruit/top/favorite")
                        .setParams(params)
                        .setResponseClass(Response.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);

                                emitter.onNext(false);
                                emitter.onComplete();
                            }

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);

                                if (response.isSuccess()) {
                                    EventBus.getDefault().post(new RecruitEvent(active == 0 ? 7 : 6, recruit));
                                }

                                emitter.onNext(response.isSuccess());
                                emitter.onComplete();
                            }
                        });
            }
        });
    }


    public Observable<Boolean> unfavoriteJob(final TransferJob job) {
        return setJobFavorite(job, 0);
    }

    public Observable<Boolean> favoriteJob(final TransferJob job) {
       return setJobFavorite(job, 1);
    }

    /**
     * Differs from the recruit version: it is a POST instead of a GET, sets no response class, and
     * overrides onFormSuccess rather than onJsonSuccess.
     */
    private Observable<Boolean> setJobFavorite(final TransferJob job, final int active) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                RequestParams params = RequestParams.create();

                params.put("t_id", job.getId());
                params.put("is_active", active);

                RequestBuilder.create().post("http://api.example/transfer/top/favorite")
                        .setParams(params)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);

                                emitter.onNext(false);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);

                                if (response.isSuccess()) {
                                    // Written before the event is posted, so receivers of the
                                    // JobUpdateEvent see the new favorite value on the job they
                                    // get.
                                    job.setFavorite(active);

                                    EventBus.getDefault().post(new JobUpdateEvent(active == 0 ? 7 : 6, job));
                                }

                                emitter.onNext(response.isSuccess());
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    /**
     * Sends status 1; closeJob sends 2, and these are the only values passed to setJobStatus.
     */
    public Observable<TransferJob> startJob(final TransferJob job) {
        return setJobStatus(job, 1);
    }

    public Observable<TransferJob> closeJob(final TransferJob job) {
        return setJobStatus(job, 2);
    }

    /**
     * On success the argument's status is updated locally, but the event and the emitted item are
     * the server's TransferJob from the response. With status 1 the event code is 1, and with
     * status 2 it is 2, so for both callers the code equals the status. A network error or failed
     * response completes with no item and leaves the job's status unchanged.
     */
    private Observable<TransferJob> setJobStatus(final TransferJob job,
                                           final int status) {
        return Observable.create(new ObservableOnSubscribe<TransferJob>() {
            @Override
            public void subscribe(final ObservableEmitter<TransferJob> emitter) throws Exception {

                RequestParams params = RequestParams.create();

                params.put("id", job.getId());
                params.put("status", status);

                RequestBuilder.create().post("http://api.example/transfer/top/change_status")
                        .setResponseClass(TransferJobResponse.class)
                        .setParams(params)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);

                                emitter.onComplete();
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);

                                if (response.isSuccess()) {
                                    job.setStatus(status);

                                    TransferJob jobResult = (TransferJob)response.getData();

                                    EventBus.getDefault().post(new JobUpdateEvent(status == 1 ? 1 : 2, jobResult));
                                    emitter.onNext(jobResult);
                                }
                                emitter.onComplete();
                            }
                        });

            }
        });
    }

    /**
     * Sends only the job id. On success it posts code 3 and emits the argument job rather than a
     * server copy; errors and failed responses complete with no item.
     */
    public Observable<TransferJob> deleteJob(final TransferJob job) {
        return Observable.create(new ObservableOnSubscribe<TransferJob>() {
            @Override
            public void subscribe(final ObservableEmitter<TransferJob> emitter) throws Exception {

                RequestParams params = RequestParams.create();

                params.put("id", job.getId());

                RequestBuilder.create().post("http://api.example/transfer/top/delete")
                        .setResponseClass(TransferJobResponse.class)
                        .setParams(params)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);

                                emitter.onComplete();
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);

                                if (response.isSuccess()) {

                                    EventBus.getDefault().post(new JobUpdateEvent(3, job));
                                    emitter.onNext(job);
                                }
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

}
