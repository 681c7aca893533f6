// Stand-in for the Tencent LBS search SDK (no place server; see TencentSearch): coordinate systems of a query point.
package com.tencent.lbssearch.object.param;

public enum CoordTypeEnum {
    GPS, DEFAULT
}
