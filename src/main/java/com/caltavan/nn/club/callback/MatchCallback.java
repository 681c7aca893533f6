/*
 * Callback with a single method that receives one ClubMatch; it extends the empty BaseCallback.
 */
package com.caltavan.nn.club.callback;

import com.caltavan.nn.entity.ClubMatch;

public interface MatchCallback extends BaseCallback{
    void onMatch(ClubMatch match);
}
