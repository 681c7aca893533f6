// Stand-in for the Tencent raster map SDK: a plain map view: no tiles, a plain ground with the markers and circles drawn at their places around the camera; dragging pans.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

public class MapView extends FrameLayout {
    private final TencentMap map = new TencentMap(this);
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public TencentMap getMap() {
        return map;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Does nothing, as this view has only a plain ground drawn in onDraw, while the SDK's MapView
     * resumes its map rendering here; onPause is empty for the same reason.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
        map.setOnMapCameraChangeListener(null);
    }

    public void onDestroy() {
        onDestroyView();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        LatLng center = map.getMapCenter();
        outState.putDouble("map_center_lat", center.getLatitude());
        outState.putDouble("map_center_lng", center.getLongitude());
        outState.putInt("map_zoom", map.getZoomLevel());
    }

    private float screenX(double longitude) {
        return (float) (map.worldX(longitude) - map.worldX(map.getMapCenter().getLongitude()) + getWidth() / 2.0);
    }

    private float screenY(double latitude) {
        return (float) (map.worldY(latitude) - map.worldY(map.getMapCenter().getLatitude()) + getHeight() / 2.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
        for (Circle circle : map.getCircles()) {
            CircleOptions options = circle.getOptions();
            if (options.getCenter() == null) {
                continue;
            }
            float x = screenX(options.getCenter().getLongitude());
            float y = screenY(options.getCenter().getLatitude());
            float r = (float) (options.getRadius() / map.metersPerPixel(options.getCenter().getLatitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(options.getFillColor());
            canvas.drawCircle(x, y, r, paint);
            if (options.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(options.getStrokeWidth());
                paint.setColor(options.getStrokeColor());
                canvas.drawCircle(x, y, r, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.getMarkers()) {
            MarkerOptions options = marker.getOptions();
            if (options.getPosition() == null) {
                continue;
            }
            float x = screenX(options.getPosition().getLongitude());
            float y = screenY(options.getPosition().getLatitude());
            Bitmap icon = options.getIcon() == null ? null
                    : BitmapFactory.decodeResource(getResources(), options.getIcon().getResourceId());
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() * options.getAnchorU(),
                        y - icon.getHeight() * options.getAnchorV(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (dx != 0 || dy != 0) {
                    dragging = true;
                    LatLng center = map.getMapCenter();
                    double x = map.worldX(center.getLongitude()) - dx;
                    double y = map.worldY(center.getLatitude()) - dy;
                    map.panBy(new LatLng(map.latitudeAt(y), map.longitudeAt(x)));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.panFinished();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
