/*
 * Mutable pair of two int values. Each value is read and replaced independently through its own
 * getter and setter, and no relation between them is enforced.
 */
package com.caltavan.nn.ui.event;

public class PairHolder {
    private int first;
    private int second;

    public PairHolder(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getFirst() {
        return first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getSecond() {
        return second;
    }
}
