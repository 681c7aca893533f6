package com.caltavan.nn.ui.event;

/**
 * Posted on the EventBus to have the shown club page load its club again.
 */
public class ClubRefreshEvent {
}
