/*
 * Generic stage taking I, emitting O, whose operations may throw E.
 */
package com.caltavan.nn.audio;

public interface Stage<I, O, E extends Exception> {
    String getName();

    void push(I input) throws E;

    I pull() throws E;

    O emit() throws E;

    void reset();
}
