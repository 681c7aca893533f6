// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): location element.
package com.tencent.imsdk;

/**
 * A null description is kept as "", and both coordinates stay 0 until set.
 */
public class TIMLocationElem extends TIMElem {
    private String desc = "";
    private double latitude;
    private double longitude;

    public TIMLocationElem() {
        type = TIMElemType.Location;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
