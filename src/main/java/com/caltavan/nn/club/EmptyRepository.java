/*
 * Implements Repository with no members, so it adds no behavior of its own.
 */
package com.caltavan.nn.club;

public class EmptyRepository implements Repository {
}
