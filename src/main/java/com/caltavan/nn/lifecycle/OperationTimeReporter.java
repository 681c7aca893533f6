/*
 * Keeps a list of timestamps in AppPrefs under the key OperationTime, stored as a JSON array of
 * yyyy-MM-dd HH:mm:ss strings, and sends it to the server as a dates parameter.
 * recordOperationTime appends the current time on an io-scheduler thread. flushOperationTimes
 * appends one more, uploads the whole list and resets the stored value to an empty string, which
 * loadOperationTimes reads back as an empty list. The upload callbacks do nothing beyond the
 * default ResultCallback handling.
 */
package com.caltavan.nn.lifecycle;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OperationTimeReporter {

    /**
     * Sends the stored list without clearing it; when the store is empty the request goes out with
     * no dates parameter at all. The preference is parsed twice, once for the emptiness check and
     * once for the parameter.
     */
    public static void uploadOperationTimes(Activity activity) {
        RequestParams requestParams = RequestParams.create();

        if (!isOperationTimeEmpty()) {

            requestParams.put("dates", loadOperationTimes());
        }


        RequestBuilder.create(activity)
                .setParams(requestParams)
                .get("http://api.example/common/top/back")
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                    }
                });
    }

    /**
     * Sends ts exactly as given and leaves the stored list alone.
     */
    public static void uploadTimestamps(List<String> ts) {
        RequestParams requestParams = RequestParams.create();

        requestParams.put("dates", ts);

        RequestBuilder.create()
                .setParams(requestParams)
                .get("http://api.example/common/top/back")
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                    }
                });
    }

    /**
     * True when nothing is stored, or when the stored JSON parses to null or to an empty array.
     */
    public static boolean isOperationTimeEmpty() {
        List<String> timestamps = loadOperationTimes();

        return timestamps == null || timestamps.size() == 0;
    }

    private static List<String> loadOperationTimes() {
        String ts = AppPrefs.getString("OperationTime");

        List<String> timestamps = null;



        if (!TextUtils.isEmpty(ts)) {
            // A raw List type gives Gson no element type, so each JSON string comes back as a
            // String inside a mutable list, which the appending callers need.
            Type type = TypeToken.get(List.class).getType();

            timestamps = new Gson().fromJson(ts, type);

        } else {
            // A missing or empty preference gives a fresh empty list, so callers can append
            // without a null check.
            timestamps = new ArrayList<>();
        }

        return timestamps;
    }

    /**
     * Read, append and write happen on the scheduler from Schedulers.io() rather than the caller's
     * thread. Two overlapping calls can each read the same list and overwrite each other.
     */
    public static void recordOperationTime() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                List<String> timestamps = loadOperationTimes();

                // A new SimpleDateFormat on each call, using the default locale and time zone.
                timestamps.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

                // The whole array is written back, replacing the previous value.
                AppPrefs.putString("OperationTime", new Gson().toJson(timestamps));
            }
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe()
        ;
    }

    // uploads the stored times plus the current one, then clears the store
    public static void flushOperationTimes() {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {

                List<String> timestamps = loadOperationTimes();

                timestamps.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

                // Runs on the io thread. The store is reset right after send() returns, without
                // waiting for the upload's response.
                uploadTimestamps(timestamps);

                AppPrefs.putString("OperationTime", "");

                emitter.onNext(timestamps);
                emitter.onComplete();
            }
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe()
        ;
    }
}
