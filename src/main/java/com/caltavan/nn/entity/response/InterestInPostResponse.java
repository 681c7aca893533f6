/*
 * Adds one Interest alongside the post data inherited from PostsResponse.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Interest;

public class InterestInPostResponse extends PostsResponse {
    private Interest interest;

    public Interest getInterest() {
        return interest;
    }
}
