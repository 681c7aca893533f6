// Stand-in for the Tencent LBS search SDK (no place server; see TencentSearch): a reverse geocoding query.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam {
    private Location location;
    private boolean getPoi;
    private CoordTypeEnum coordType = CoordTypeEnum.DEFAULT;

    public Geo2AddressParam location(Location location) {
        this.location = location;
        return this;
    }

    public Geo2AddressParam get_poi(boolean getPoi) {
        this.getPoi = getPoi;
        return this;
    }

    /**
     * geo2address here never reads this, so GPS points are not converted as the web service would.
     */
    public Geo2AddressParam coord_type(CoordTypeEnum coordType) {
        this.coordType = coordType;
        return this;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isGetPoi() {
        return getPoi;
    }

    public CoordTypeEnum getCoordType() {
        return coordType;
    }
}
