// Stand-in for the Tencent LBS search SDK (no place server; see TencentSearch): a reverse geocoding answer.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result = new ReverseAddressResult();

    public static class ReverseAddressResult {
        public String address = "";
        public Location location;
        public List<Poi> pois = new ArrayList<>();

        public static class Poi {
            public String id = "";
            public String title = "";
            public String address = "";
            public String category = "";
            public Location location;
            public float _distance;
        }
    }
}
