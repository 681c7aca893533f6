/*
 * Declares no methods; ClubCallback and MatchCallback extend it as a common parent type.
 */
package com.caltavan.nn.club.callback;

public interface BaseCallback {
}
