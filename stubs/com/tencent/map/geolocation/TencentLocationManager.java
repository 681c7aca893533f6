// Stand-in for the Tencent location SDK, 4.x API (the served 7.x AAR needs its native library and
// Tencent's location service, neither of which runs here): it reports the device's own fixes, from
// android.location.LocationManager (network, and GPS when allowed), on the main thread.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;
    /** requestLocationUpdates: the device has no such provider, or the app may not use it. */
    public static final int ERROR_NO_PROVIDER = 1;

    private static TencentLocationManager instance;

    private final LocationManager system;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> requests = new HashMap<>();
    private int coordinateType = COORDINATE_TYPE_GCJ02;

    private TencentLocationManager(Context context) {
        system = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /**
     * Only stored: Fix reports the Android fix unchanged, in WGS84, even under the default GCJ-02,
     * while the SDK converts its fixes to the coordinate type set here.
     */
    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    /** 0 when the request runs; the last known fix answers at once when the request allows the cache. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new Fix(location), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (request.isAllowGPS()) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        Location last = null;
        try {
            for (String provider : providers) {
                system.requestLocationUpdates(provider, 1000, 0, forward, Looper.getMainLooper());
                Location known = system.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            system.removeUpdates(forward);
            return ERROR_NO_PROVIDER;
        }
        requests.put(listener, forward);
        if (last != null && request.isAllowCache()) {
            final Location fix = last;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (requests.containsKey(listener)) {
                        listener.onLocationChanged(new Fix(fix), TencentLocation.ERROR_OK, "OK");
                    }
                }
            });
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = requests.remove(listener);
        if (forward != null) {
            system.removeUpdates(forward);
        }
    }

    private static final class Fix implements TencentLocation {
        private final Location location;

        Fix(Location location) {
            this.location = location;
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }
    }
}
