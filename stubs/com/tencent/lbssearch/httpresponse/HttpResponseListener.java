// Stand-in for the Tencent LBS search SDK (no place server; see TencentSearch): receives a search answer.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int statusCode, BaseObject object);

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
