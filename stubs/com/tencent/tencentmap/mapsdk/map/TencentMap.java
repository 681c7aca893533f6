// Stand-in for the Tencent raster map SDK: the map of a MapView: camera (center, zoom) and overlays. Camera changes reach the listener on the main thread.
package com.tencent.tencentmap.mapsdk.map;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LatLng center = new LatLng(39.908692, 116.397477);
    private int zoom = 11;
    private boolean satelliteEnabled;
    private boolean trafficEnabled;
    private OnMapCameraChangeListener cameraListener;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;

    TencentMap(MapView view) {
        this.view = view;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        this.cameraListener = listener;
    }

    public LatLng getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public void setCenter(LatLng latLng) {
        moveCamera(latLng);
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(3, Math.min(19, zoom));
        view.invalidate();
    }

    /** Moves the camera to latLng after duration ms; a newer move cancels a pending one. */
    public void animateTo(final LatLng latLng, long duration, final CancelableCallback callback) {
        cancelAnimation();
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
                pendingCallback = null;
                moveCamera(latLng);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(pendingAnimation, view.getUiSettings().animationEnabled ? Math.max(duration, 0) : 0);
    }

    private void cancelAnimation() {
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    void moveCamera(LatLng latLng) {
        center = latLng;
        view.invalidate();
        final OnMapCameraChangeListener listener = cameraListener;
        if (listener != null) {
            final CameraPosition position = new CameraPosition(latLng, zoom);
            listener.onCameraChange(position);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraListener == listener) {
                        listener.onCameraChangeFinish(position);
                    }
                }
            });
        }
    }

    void panBy(LatLng latLng) {
        center = latLng;
        view.invalidate();
        if (cameraListener != null) {
            cameraListener.onCameraChange(new CameraPosition(latLng, zoom));
        }
    }

    void panFinished() {
        moveCamera(center);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public void clearAllOverlays() {
        markers.clear();
        circles.clear();
        view.invalidate();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /**
     * Only stores the flag, as does setTrafficEnabled, and MapView.onDraw reads neither, so no
     * satellite imagery or traffic layer appears, unlike the SDK.
     */
    public void setSatelliteEnabled(boolean enabled) {
        satelliteEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** Web Mercator pixel x of a longitude at the current zoom. */
    double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize();
    }

    double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    double longitudeAt(double worldX) {
        return worldX / worldSize() * 360 - 180;
    }

    double latitudeAt(double worldY) {
        double n = Math.PI - 2 * Math.PI * worldY / worldSize();
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    double worldSize() {
        return 256.0 * (1 << zoom);
    }

    /** Meters per pixel at latitude. */
    double metersPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137 / worldSize();
    }
}
