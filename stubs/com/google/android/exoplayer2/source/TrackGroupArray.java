// Stand-in for ExoPlayer 2.6 (only the classes the app calls): the track groups of a source.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
