/*
 * Uploads a list of local image files to a club album, one multipart POST per file, and reports
 * each file's outcome as an AlbumPhotoHolder event on the default EventBus. onTask stores the club
 * and album ids and the lifecycle callback from the task, then subscribes to uploadAll. uploadAll
 * walks imagePaths in batches of five and blocks until every request in a batch has reported back.
 * uploadIndex is the shared cursor into imagePaths; uploadPhoto receives it by value, so each
 * response still reports its own file. cancel() only stops new requests; ones already sent still
 * finish and post events.
 */
package com.caltavan.nn.http;

import android.content.Context;

import com.android.volley.VolleyError;
import com.caltavan.nn.entity.AlbumPhotoRequest;
import com.caltavan.nn.entity.ClubAlbumPhoto;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.AlbumPhotoResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.event.AlbumPhotoHolder;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Serializable because instances travel as the listener of a Task inside an Intent extra.
 */
public class AlbumPhotoUploader implements RequestTaskManager.TaskCallback, Serializable {

    private Context context;
    private RequestParams params;
    private RequestCallback callback;
    /**
     * Set by cancel() and checked before each batch and each file; nothing resets it, so a
     * cancelled uploader stays cancelled for any later task.
     */
    private boolean cancelled = false;
    private ArrayList<String> imagePaths;

    public AlbumPhotoUploader() {
    }

    public AlbumPhotoUploader(Context context, ArrayList<String> imagePaths) {
        // A null list is replaced by an empty one, so uploadAll then runs zero batches.
        this.imagePaths = imagePaths == null ? new ArrayList<String>() : imagePaths;
        this.context = context;
        this.uploadIndex = 0;
    }

    /**
     * Index of the next file to send; it advances only when a request is actually issued.
     */
    private int uploadIndex;

    public void cancel() {
        cancelled = true;
    }

    // Uploads the images in batches of five, waiting for each batch to finish
    private Observable uploadAll() throws Exception {

        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                // size is a float so the division rounds up: 12 paths give ceil(12 / 5) = 3
                // batches of 5, 5 and 2, with size dropping from 12 to 7 to 2 as the batches end.
                float size = imagePaths.size();
                int count = (int) Math.ceil(size / 5f);
                // Counted down once per loop pass, cancelled passes included, so the final await
                // returns as soon as the loop ends.
                CountDownLatch headLatch = new CountDownLatch(count);
                for (int j = 0; j < count; j++) {
                    // The last batch takes whatever is left, which is fewer than five.
                    float step = size > 5f ? 5 : size;
                    headLatch.countDown();
                    // A cancelled batch still reduces size, so later passes work out their step as
                    // if it had run.
                    if (cancelled) {
                        size -= 5f;
                        continue;
                    }
                    // One count per file in the batch; each file counts down either at once when
                    // cancelled or from its response callback.
                    CountDownLatch latch = new CountDownLatch((int) step);
                    for (int i = 0; i < step; i++) {
                        if (cancelled) {
                            latch.countDown();
                            continue;
                        }
                        uploadPhoto(latch, uploadIndex);
                        uploadIndex++;
                    }
                    size -= 5f;
                    // Blocks the subscribing thread until every file of this batch has answered,
                    // so at most five uploads are in flight at once.
                    latch.await();
                }
                headLatch.await();
            }
        });
    }

    /**
     * Sends the file at index with the stored club_id and album_id, and counts down latch on every
     * outcome so the batch wait in uploadAll can end.
     */
    private void uploadPhoto(final CountDownLatch latch, final int index) {
        RequestParams params = RequestParams.create();
        params.put("club_id", this.params.get("club_id"));
        params.put("album_id", this.params.get("album_id"));
        params.put("image", new File(imagePaths.get(index)));
        RequestBuilder.create(context)
                .setParams(params)
                .post("http://api.example/club/photo/upload")
                .setHook(callback)
                .setResponseClass(AlbumPhotoResponse.class)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        AlbumPhotoRequest request = buildRequest(400, index);
                        EventBus.getDefault().post(new AlbumPhotoHolder(request));
                        // Must run on every error path, or latch.await in uploadAll would never
                        // return.
                        latch.countDown();
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        // Counted down first so that every return below, including the one for a
                        // null response, releases the batch.
                        latch.countDown();
                        if (response == null) {
                            return;
                        }
                        // A parsed response that reports failure is posted with code 400, the same
                        // as a transport error.
                        if (!response.isSuccess()) {
                            AlbumPhotoRequest albumPhotoRequest = buildRequest(400, index);
                            EventBus.getDefault().post(new AlbumPhotoHolder(albumPhotoRequest));
                            return;
                        }
                        AlbumPhotoResponse albumPhotoResponse = (AlbumPhotoResponse) response;
                        ClubAlbumPhoto clubAlbumPhoto = albumPhotoResponse.getData();
                        AlbumPhotoRequest albumPhotoRequest = buildRequest(200, index);
                        // A success without data is still posted as code 200, just with no photo
                        // attached.
                        if (clubAlbumPhoto != null) {
                            albumPhotoRequest.setPhoto(clubAlbumPhoto);
                        }
                        EventBus.getDefault().post(new AlbumPhotoHolder(albumPhotoRequest));
                    }
                });
    }

    /**
     * Same request as uploadPhoto but without a latch; the events read uploadIndex when the
     * response arrives, not when the request was sent.
     */
    private void uploadCurrentPhoto() {

        RequestParams params = RequestParams.create();
        params.put("club_id", this.params.get("club_id"));
        params.put("album_id", this.params.get("album_id"));
        params.put("image", new File(imagePaths.get(uploadIndex)));
        RequestBuilder.create(context)
                .setParams(params)
                .post("http://api.example/club/photo/upload")
                .setHook(callback)
                .setResponseClass(AlbumPhotoResponse.class)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        AlbumPhotoRequest request = buildCurrentRequest(400);
                        EventBus.getDefault().post(new AlbumPhotoHolder(request));
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (response == null) {
                            return;
                        }
                        if (!response.isSuccess()) {
                            AlbumPhotoRequest albumPhotoRequest = buildCurrentRequest(400);
                            EventBus.getDefault().post(new AlbumPhotoHolder(albumPhotoRequest));
                            return;
                        }
                        AlbumPhotoResponse albumPhotoResponse = (AlbumPhotoResponse) response;
                        ClubAlbumPhoto clubAlbumPhoto = albumPhotoResponse.getData();
                        AlbumPhotoRequest albumPhotoRequest = buildCurrentRequest(200);
                        if (clubAlbumPhoto != null) {
                            albumPhotoRequest.setPhoto(clubAlbumPhoto);
                        }
                        EventBus.getDefault().post(new AlbumPhotoHolder(albumPhotoRequest));
                    }
                });
    }

    /**
     * Builds the event payload for the file at index: code 400 on the failure paths and 200 on
     * success, with the album and club ids, the local path and the total file count.
     */
    private AlbumPhotoRequest buildRequest(int code, int index) {
        AlbumPhotoRequest request = new AlbumPhotoRequest();

        // The ids are read back from this.params and cast to int, so the task must carry both keys
        // as integer values.
        int album_id = (int) this.params.get("album_id");
        int club_id = (int) this.params.get("club_id");
        request.setAlbum_id(album_id);
        request.setInterest_id(club_id);
        request.setCode(code);
        request.setIndex(index);
        request.setUrl(imagePaths.get(index));
        request.setCount(imagePaths.size());
        return request;
    }

    private AlbumPhotoRequest buildCurrentRequest(int code) {
        AlbumPhotoRequest request = new AlbumPhotoRequest();
        int album_id = (int) this.params.get("album_id");
        int club_id = (int) this.params.get("club_id");
        request.setAlbum_id(album_id);
        request.setInterest_id(club_id);
        request.setCode(code);
        request.setIndex(uploadIndex);
        request.setUrl(imagePaths.get(uploadIndex));
        request.setCount(imagePaths.size());
        return request;
    }

    /**
     * Only the upload path is handled. params and callback must be stored before uploadAll runs
     * because uploadPhoto reads both. subscribe() runs the whole batch loop on the calling thread,
     * because the Observable has no scheduler.
     */
    @Override
    public void onTask(RequestTaskManager.Task task) {
        switch (RequestTaskManager.pathOf(task.url)) {
            case "/club/photo/upload": {
                this.params = task.params;
                this.callback = task.callback;
                try {
                    uploadAll().subscribe();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                break;
            }
        }

    }


}
