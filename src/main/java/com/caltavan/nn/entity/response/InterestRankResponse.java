/*
 * Adds a top_interest list to InterestsResponse, so one object carries it together with the
 * inherited data, recommend and is_init.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Interest;

import java.util.List;

public class InterestRankResponse extends InterestsResponse {
    private List<Interest> top_interest;

    public List<Interest> getTop_interest() {
        return top_interest;
    }

    public void setTop_interest(List<Interest> top_interest) {
        this.top_interest = top_interest;
    }
}
