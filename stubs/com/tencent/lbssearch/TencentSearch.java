// Stand-in for the Tencent LBS search SDK (no place server; see TencentSearch): answers from the places it holds. It has no place database: a reverse geocode names the point by its coordinates and keeps it as a place, and the addresses of the clubs and schedules posted to the backend stand-in are its places too; keyword searches look through the kept places. Answers come on the main thread.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the real SDK, which sends each query to Tencent's web service, this stub answers from one
 * static list of places shared by all instances and guarded by its own lock. Each query first
 * merges in the backend's posted places. A reverse geocode adds the point only when no kept place
 * lies within 1 meter. When POIs are asked for, it lists every kept place within
 * POI_RADIUS_METERS, nearest first, with the place's index in the list as its id. Keyword search
 * matches title or address without regard to case, and answers always come back on the main
 * looper.
 */
public class TencentSearch {
    /** Places within this many meters of a reverse-geocoded point are listed as its POIs. */
    public static final double POI_RADIUS_METERS = 1000;
    private static final List<Place> PLACES = new ArrayList<>();

    private static class Place {
        final String title;
        final String address;
        final float lat;
        final float lng;

        Place(String title, String address, float lat, float lng) {
            this.title = title;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, final HttpResponseListener listener) {
        final Location at = param.getLocation();
        if (at == null) {
            fail(listener, "no location");
            return;
        }
        final Geo2AddressResultObject answer = new Geo2AddressResultObject();
        String name = String.format(Locale.US, "%.6f, %.6f", at.lat, at.lng);
        answer.result.address = name;
        answer.result.location = new Location(at.lat, at.lng);
        synchronized (PLACES) {
            addPosted();
            if (nearest(at) == null || distance(nearest(at), at) > 1) {
                PLACES.add(new Place(name, name, at.lat, at.lng));
            }
            if (param.isGetPoi()) {
                List<Place> near = new ArrayList<>();
                for (Place place : PLACES) {
                    if (distance(place, at) <= POI_RADIUS_METERS) {
                        near.add(place);
                    }
                }
                Collections.sort(near, new Comparator<Place>() {
                    @Override
                    public int compare(Place a, Place b) {
                        return Double.compare(distance(a, at), distance(b, at));
                    }
                });
                for (Place place : near) {
                    Geo2AddressResultObject.ReverseAddressResult.Poi poi = new Geo2AddressResultObject.ReverseAddressResult.Poi();
                    poi.id = String.valueOf(PLACES.indexOf(place));
                    poi.title = place.title;
                    poi.address = place.address;
                    poi.location = new Location(place.lat, place.lng);
                    poi._distance = (float) distance(place, at);
                    answer.result.pois.add(poi);
                }
            }
        }
        succeed(listener, answer);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        SearchResultObject answer = new SearchResultObject();
        String keyword = param.getKeyword().trim().toLowerCase(Locale.ROOT);
        synchronized (PLACES) {
            addPosted();
            for (Place place : PLACES) {
                Location location = new Location(place.lat, place.lng);
                boolean matches = place.title.toLowerCase(Locale.ROOT).contains(keyword)
                        || place.address.toLowerCase(Locale.ROOT).contains(keyword);
                if (matches && (param.getBoundary() == null || param.getBoundary().contains(location))) {
                    SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
                    data.id = String.valueOf(PLACES.indexOf(place));
                    data.title = place.title;
                    data.address = place.address;
                    data.location = location;
                    answer.data.add(data);
                }
            }
        }
        answer.count = answer.data.size();
        succeed(listener, answer);
    }

    /** Keeps the addresses posted to the backend stand-in (clubs', schedules') not kept yet. */
    private static void addPosted() {
        for (String[] posted : com.caltavan.backend.BackendServer.places()) {
            Place place = new Place(posted[0], posted[0], Float.parseFloat(posted[1]), Float.parseFloat(posted[2]));
            boolean kept = false;
            for (Place p : PLACES) {
                kept |= p.title.equals(place.title) && p.lat == place.lat && p.lng == place.lng;
            }
            if (!kept) {
                PLACES.add(place);
            }
        }
    }

    private static Place nearest(Location at) {
        Place best = null;
        for (Place place : PLACES) {
            if (best == null || distance(place, at) < distance(best, at)) {
                best = place;
            }
        }
        return best;
    }

    /** Great-circle distance in meters. */
    private static double distance(Place place, Location at) {
        double lat1 = Math.toRadians(place.lat);
        double lat2 = Math.toRadians(at.lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(at.lng - place.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private void succeed(final HttpResponseListener listener, final BaseObject answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, answer);
            }
        });
    }

    private void fail(final HttpResponseListener listener, final String why) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(400, why, new IllegalArgumentException(why));
            }
        });
    }
}
