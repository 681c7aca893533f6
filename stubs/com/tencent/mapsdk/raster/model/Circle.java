// Stand-in for the Tencent raster map SDK (a plain map view, see tencentmap.mapsdk.map.MapView): a circle on the map.
package com.tencent.mapsdk.raster.model;

public class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public CircleOptions getOptions() {
        return options;
    }
}
