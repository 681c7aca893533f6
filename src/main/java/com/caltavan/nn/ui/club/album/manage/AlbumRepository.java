/*
 * Wraps the club album HTTP calls as cold RxJava Observables: nothing is sent until subscription,
 * and each subscription sends its own request. Each subscribe body builds RequestParams, sends a
 * POST through RequestBuilder, and turns the ResultCallback outcome into emitter calls. A
 * successful response emits one album, completes, and posts an EventMessage to AlbumEventBus,
 * which is how registered AlbumPresenters update their views. Failures reach the subscriber as
 * onError. movePhotos also posts every failure to the bus, and renameAlbum posts network failures.
 * Exceptions thrown inside a subscribe body become onError through Observable.create.
 */
package com.caltavan.nn.ui.club.album.manage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.android.volley.VolleyError;
import com.caltavan.nn.club.Repository;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubAlbumResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;

import java.util.List;

@SuppressWarnings("unused")
public class AlbumRepository implements Repository {

    /**
     * Sends both album ids plus photoIds as the photo_ids value, unchanged.
     */
    public Observable<ClubAlbum> movePhotosByIds(final ClubAlbum toAlbum, final ClubAlbum fromAlbum, final String photoIds) {
        return Observable.create(new ObservableOnSubscribe<ClubAlbum>() {
            @Override
            public void subscribe(final ObservableEmitter<ClubAlbum> e) throws Exception {
                // This branch is taken only when photoIds and fromAlbum are both null. The
                // onComplete after onError is ignored, because onError has already ended the
                // emitter.
                if (photoIds == null && fromAlbum == null) {
                    e.onError(new Throwable("ids or album is null"));
                    e.onComplete();
                } else {
                    int to_id = toAlbum.getId();
                    int from_id = fromAlbum.getId();
                    RequestParams params = RequestParams.create();
                    params.put("to_id", to_id);
                    params.put("from_id", from_id);
                    params.put("photo_ids", photoIds);
                    // A network failure posts nothing to the bus; the subscriber gets a fixed
                    // error text.
                    RequestBuilder.create().setResponseClass(Response.class).post("http://api.example/club/photo/move").setParams(params).send(new ResultCallback<Response>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            e.onError(new Throwable("移动相片失败"));
                            e.onComplete();
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> request, Response response) {
                            super.onFormSuccess(request, response);
                            if (response.isSuccess()) {
                                // The source album is emitted, not the target, and the ACTION_MOVE
                                // event carries the source album too.
                                e.onNext(fromAlbum);
                                e.onComplete();
                                AlbumEventBus.post(AlbumEventBus.newMessage(fromAlbum, AlbumEventBus.Action.ACTION_MOVE));
                            } else {
                                // On a server-side failure, the server's message becomes the error
                                // text.
                                e.onError(new Throwable(response.getMessage()));
                                e.onComplete();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same move request as movePhotosByIds, but without photo_ids, so only the two album ids are
     * sent.
     */
    public Observable<ClubAlbum> movePhotos(final ClubAlbum toAlbum, final ClubAlbum fromAlbum) {
        return Observable.create(new ObservableOnSubscribe<ClubAlbum>() {
            @Override
            public void subscribe(final ObservableEmitter<ClubAlbum> e) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("to_id", toAlbum.getId());
                params.put("from_id", fromAlbum.getId());
                RequestBuilder.create().setResponseClass(Response.class).post("http://api.example/club/photo/move").setParams(params).send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures here go to the bus as well as to the subscriber, so each
                        // registered presenter with a view calls showError with this fixed text.
                        AlbumEventBus.post(AlbumEventBus.newErrorMessage(fromAlbum, "移动相片失败"));
                        e.onError(new Throwable("移动相片失败"));
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (response.isSuccess()) {
                            e.onNext(fromAlbum);
                            e.onComplete();
                            AlbumEventBus.post(AlbumEventBus.newMessage(fromAlbum, AlbumEventBus.Action.ACTION_MOVE));
                        } else {
                            e.onError(new Throwable("移动相片失败"));
                            AlbumEventBus.post(AlbumEventBus.newErrorMessage(fromAlbum, "移动相片失败"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends name and club_id only. renameAlbum calls the same endpoint with album_id added.
     */
    public Observable<ClubAlbum> createAlbum(final String name, final Club club) {
        return Observable.create(new ObservableOnSubscribe<ClubAlbum>() {
            @Override
            public void subscribe(final ObservableEmitter<ClubAlbum> e) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("name", name);
                params.put("club_id", club.getId());
                // The response class is ClubAlbumResponse while the callback is typed on Response,
                // which is why the success branch casts the response.
                RequestBuilder.create().post("http://api.example/club/album/set")
                        .setParams(params)
                        .setResponseClass(ClubAlbumResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                e.onError(new Throwable(error.getMessage()));
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                if (response.isSuccess()) {
                                    // Here the bus event is posted before onNext, the reverse of
                                    // the other methods. Both carry the album parsed from the
                                    // response, not a local object.
                                    ClubAlbumResponse albumResponse = (ClubAlbumResponse) response;
                                    AlbumEventBus.EventMessage eventMessage = new AlbumEventBus.EventMessage();
                                    eventMessage.setCode(AlbumEventBus.Action.ACTION_CREATE);
                                    eventMessage.setAlbum(albumResponse.getData());
                                    AlbumEventBus.post(eventMessage);
                                    e.onNext(albumResponse.getData());
                                    e.onComplete();
                                } else {
                                    e.onError(new Throwable(response.getMessage()));
                                }
                            }
                        });
            }
        });


    }

    /**
     * Only the photo ids are sent. album serves just as the emitted value and the ACTION_REMOVE
     * payload.
     */
    public Observable<ClubAlbum> removePhotos(final ClubAlbum album, final List<Integer> photoIds) {
        return Observable.create(new ObservableOnSubscribe<ClubAlbum>() {
            @Override
            public void subscribe(final ObservableEmitter<ClubAlbum> e) throws Exception {
                // Strips the brackets from List.toString and keeps the spaces, so [3, 7, 9]
                // becomes "3, 7, 9" and an empty list gives an empty string.
                String ids = photoIds.toString().replace("[", "").replace("]", "");
                RequestParams params = RequestParams.create();
                params.put("photo_ids", ids);
                RequestBuilder.create().post("http://api.example/club/photo/remove").setParams(params).setResponseClass(Response.class).send(new ResultCallback<Response>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        e.onError(new Throwable(error.getMessage()));
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (response.isSuccess()) {
                            e.onNext(album);
                            e.onComplete();
                            AlbumEventBus.post(AlbumEventBus.newMessage(album, AlbumEventBus.Action.ACTION_REMOVE));
                        } else {
                            e.onError(new Throwable(response.getMessage()));
                        }
                    }
                });
            }
        });

    }

    /**
     * Sends only album_id. On success the same album object is emitted and carried by
     * ACTION_DELETE.
     */
    public Observable<ClubAlbum> deleteAlbum(final ClubAlbum album) {
        return Observable.create(new ObservableOnSubscribe<ClubAlbum>() {
            @Override
            public void subscribe(final ObservableEmitter<ClubAlbum> e) throws Exception {
                RequestParams params = new RequestParams();
                params.put("album_id", album.getId());
                RequestBuilder.create().setParams(params).post("http://api.example/club/album/remove").setResponseClass(Response.class).send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        e.onError(new Throwable(error.getMessage()));
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (response.isSuccess()) {
                            e.onNext(album);
                            e.onComplete();
                            AlbumEventBus.post(AlbumEventBus.newMessage(album, AlbumEventBus.Action.ACTION_DELETE));
                        } else {
                            e.onError(new Throwable(response.getMessage()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts to the same endpoint as createAlbum, adding album_id to name and club_id.
     */
    public Observable<ClubAlbum> renameAlbum(final String name, final Club club, final ClubAlbum album) {
        return Observable.create(new ObservableOnSubscribe<ClubAlbum>() {
            @Override
            public void subscribe(final ObservableEmitter<ClubAlbum> e) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("name", name);
                params.put("club_id", club.getId());
                params.put("album_id", album.getId());
                RequestBuilder.create().post("http://api.example/club/album/set").setParams(params).setResponseClass(ClubAlbumResponse.class).send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        e.onError(new Throwable(error.getMessage()));
                        // A network failure is posted to the bus with a fixed text after onError.
                        // A server-side failure below reaches only the subscriber, with the
                        // server's message.
                        AlbumEventBus.post(AlbumEventBus.newErrorMessage(album, "修改相册名失败"));
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (response.isSuccess()) {
                            // setName is called only after the server accepts the change. The
                            // caller's own album object, not a copy, is then emitted and posted.
                            album.setName(name);
                            e.onNext(album);
                            e.onComplete();
                            AlbumEventBus.post(AlbumEventBus.newMessage(album, AlbumEventBus.Action.ACTION_RENAME));
                        } else {
                            e.onError(new Throwable(response.getMessage()));
                        }
                    }
                });
            }
        });
    }

}
