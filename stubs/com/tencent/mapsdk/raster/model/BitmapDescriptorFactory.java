// Stand-in for the Tencent raster map SDK (a plain map view, see tencentmap.mapsdk.map.MapView): makes marker images.
package com.tencent.mapsdk.raster.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
