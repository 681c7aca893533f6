/*
 * Carries a city group list; getData narrows the base return type to List<CityGroup>.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.CityGroup;

import java.util.List;

public class CityGroupsResponse extends Response {

    private List<CityGroup> data;

    @Override
    public List<CityGroup> getData() {
        return data;
    }
}
