// Stand-in for the Tencent raster map SDK: gesture and animation switches of the map view.
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {
    boolean animationEnabled = true;
    boolean zoomGesturesEnabled = true;

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
