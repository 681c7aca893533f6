// Stand-in for the Tencent raster map SDK: told when a camera animation ends.
package com.tencent.tencentmap.mapsdk.map;

public interface CancelableCallback {
    void onFinish();

    void onCancel();
}
