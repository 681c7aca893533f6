package com.caltavan.nn.ui.event;

/**
 * Posted on the EventBus to close the screens that subscribe to it.
 */
public class FinishEvent {
}
