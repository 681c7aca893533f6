// Stand-in for ExoPlayer 2.6 (only the classes the app calls): the tracks selected for one renderer.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
}
