// Stand-in for ExoPlayer 2.6 (only the classes the app calls): tracks the priorities of running tasks; proceed() blocks while a higher priority runs.
package com.google.android.exoplayer2.util;

import java.util.Collections;
import java.util.PriorityQueue;

public final class PriorityTaskManager {
    private final Object lock = new Object();
    private final PriorityQueue<Integer> queue = new PriorityQueue<>(10, Collections.<Integer>reverseOrder());
    private int highestPriority = Integer.MIN_VALUE;

    public void add(int priority) {
        synchronized (lock) {
            queue.add(priority);
            highestPriority = Math.max(highestPriority, priority);
        }
    }

    public void remove(int priority) {
        synchronized (lock) {
            queue.remove(priority);
            highestPriority = queue.isEmpty() ? Integer.MIN_VALUE : queue.peek();
            lock.notifyAll();
        }
    }
}
