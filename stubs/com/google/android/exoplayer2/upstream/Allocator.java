// Stand-in for ExoPlayer 2.6 (only the classes the app calls): hands out buffer memory.
package com.google.android.exoplayer2.upstream;

public interface Allocator {
    byte[] allocate();

    void release(byte[] allocation);

    void trim();

    int getTotalBytesAllocated();

    int getIndividualAllocationLength();
}
