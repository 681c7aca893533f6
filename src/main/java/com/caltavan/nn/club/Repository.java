/*
 * Declares no methods; ClubMatchRepository, ClubRepository and EmptyRepository implement it as a
 * shared type.
 */
package com.caltavan.nn.club;

public interface Repository {
}
