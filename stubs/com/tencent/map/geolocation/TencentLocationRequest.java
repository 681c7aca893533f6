// Stand-in for the Tencent location SDK (see TencentLocationManager): what a location request asks for.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private boolean allowGps;
    private boolean allowCache;
    private int requestLevel;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setAllowGPS(boolean allowGps) {
        this.allowGps = allowGps;
        return this;
    }

    /** Whether the last known fix may answer at once. */
    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGps;
    }

    public boolean isAllowCache() {
        return allowCache;
    }

    public int getRequestLevel() {
        return requestLevel;
    }
}
