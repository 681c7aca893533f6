// Stand-in for the Tencent LBS search SDK (no place server; see TencentSearch): a keyword search inside a boundary.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class SearchParam {
    public interface Boundary {
        boolean contains(Location location);
    }

    private String keyword = "";
    private Boundary boundary;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        return this;
    }

    public SearchParam boundary(Boundary boundary) {
        this.boundary = boundary;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public Boundary getBoundary() {
        return boundary;
    }

    /** A box given by two opposite corners. */
    public static class Rectangle implements Boundary {
        private Location a;
        private Location b;

        public Rectangle point(Location a, Location b) {
            this.a = a;
            this.b = b;
            return this;
        }

        @Override
        public boolean contains(Location l) {
            return a == null || b == null
                    || (l.lat >= Math.min(a.lat, b.lat) && l.lat <= Math.max(a.lat, b.lat)
                    && l.lng >= Math.min(a.lng, b.lng) && l.lng <= Math.max(a.lng, b.lng));
        }
    }
}
