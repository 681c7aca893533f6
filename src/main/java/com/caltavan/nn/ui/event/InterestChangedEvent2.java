package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Interest;

/**
 * Posted on the EventBus when an interest (the older form of a club) changed, e.g. was joined.
 */
public class InterestChangedEvent2 {
    private final Interest interest;

    public InterestChangedEvent2(Interest interest) {
        this.interest = interest;
    }

    public Interest getInterest() {
        return interest;
    }
}
