// Stand-in for the Tencent raster map SDK (a plain map view, see tencentmap.mapsdk.map.MapView): a marker on the map.
package com.tencent.mapsdk.raster.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
