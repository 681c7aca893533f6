/*
 * Carries a location list; getData narrows the base return type to List<Location>.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Location;

import java.util.List;

public class LocationsResponse extends Response {

    private List<Location> data;

    @Override
    public List<Location> getData() {
        return data;
    }
}
