/*
 * Version-check reply that narrows the base Response's data to an AppInfo.
 */
package com.caltavan.nn.apk;

import com.caltavan.nn.entity.response.Response;

public class UpdateResponse extends Response {

    private AppInfo data;

    @Override
    public AppInfo getData() {
        return data;
    }
}
