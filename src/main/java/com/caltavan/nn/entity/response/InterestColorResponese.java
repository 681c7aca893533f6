/*
 * Response whose getData returns the list of InterestColour schemes it carries.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.InterestColour;

import java.util.List;

public class InterestColorResponese extends Response {

    private List<InterestColour> data;

    @Override
    public List<InterestColour> getData() {
        return data;
    }
}
