// Stand-in for the Tencent LBS search SDK (no place server; see TencentSearch): a keyword search answer.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

public class SearchResultObject extends BaseObject {
    public int count;
    public List<SearchResultData> data = new ArrayList<>();

    public static class SearchResultData {
        public String id = "";
        public String title = "";
        public String address = "";
        public String category = "";
        public Location location;
    }
}
