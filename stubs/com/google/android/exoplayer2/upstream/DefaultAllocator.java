// Stand-in for ExoPlayer 2.6 (only the classes the app calls): hands out fixed-size segments, keeps released ones for reuse and trims them down to the target size.
package com.google.android.exoplayer2.upstream;

import java.util.ArrayDeque;

/**
 * Reuses released arrays last-in first-out; release only queues the array and decrements the
 * count, without the notifyAll ExoPlayer's release calls, so threads waiting on this allocator are
 * not woken.
 */
public final class DefaultAllocator implements Allocator {
    private final boolean trimOnReset;
    private final int individualAllocationSize;
    private final ArrayDeque<byte[]> available = new ArrayDeque<>();
    private int targetBufferSize;
    private int allocatedCount;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        if (individualAllocationSize <= 0) {
            throw new IllegalArgumentException("individualAllocationSize");
        }
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }

    public synchronized void reset() {
        if (trimOnReset) {
            setTargetBufferSize(0);
        }
    }

    public synchronized void setTargetBufferSize(int targetBufferSize) {
        boolean shrinking = targetBufferSize < this.targetBufferSize;
        this.targetBufferSize = targetBufferSize;
        if (shrinking) {
            trim();
        }
    }

    @Override
    public synchronized byte[] allocate() {
        allocatedCount++;
        return available.isEmpty() ? new byte[individualAllocationSize] : available.pop();
    }

    @Override
    public synchronized void release(byte[] allocation) {
        allocatedCount--;
        available.push(allocation);
    }

    @Override
    public synchronized void trim() {
        int targetSegments = (targetBufferSize + individualAllocationSize - 1) / individualAllocationSize;
        int keep = Math.max(0, targetSegments - allocatedCount);
        while (available.size() > keep) {
            available.pop();
        }
    }

    @Override
    public synchronized int getTotalBytesAllocated() {
        return allocatedCount * individualAllocationSize;
    }

    @Override
    public int getIndividualAllocationLength() {
        return individualAllocationSize;
    }
}
