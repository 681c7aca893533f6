/*
 * Hook for one HTTP call's start, parsed response and Volley error; Serializable so a Task can
 * carry it.
 */
package com.caltavan.nn.http;

import com.android.volley.VolleyError;
import com.caltavan.nn.entity.response.Response;

import java.io.Serializable;

public interface RequestCallback extends Serializable {

    void onRequest(String url, Object... objects);

    void onSuccess(Response response);

    void onError(VolleyError error);
}
