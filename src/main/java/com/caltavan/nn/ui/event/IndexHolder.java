/*
 * Holds a single mutable int index, set at construction and changeable through setIndex.
 */
package com.caltavan.nn.ui.event;

public class IndexHolder {

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index;


    public IndexHolder( int index) {

        this.index = index;
    }
}
