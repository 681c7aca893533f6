/*
 * Adds one Interest alongside the user data inherited from UsersResponse.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Interest;

public class InterestInUserResponse extends UsersResponse {
    private Interest interest;

    public Interest getInterest() {
        return interest;
    }
}
