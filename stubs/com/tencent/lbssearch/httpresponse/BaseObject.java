// Stand-in for the Tencent LBS search SDK (no place server; see TencentSearch): an answer with its status (0 is ok).
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message = "";

    public boolean isStatusOk() {
        return status == 0;
    }
}
