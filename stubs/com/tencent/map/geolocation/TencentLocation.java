// Stand-in for the Tencent location SDK (see TencentLocationManager): a fix of the device.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();
}
