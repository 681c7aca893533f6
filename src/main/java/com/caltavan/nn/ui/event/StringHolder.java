/*
 * Holds one mutable String value, set at construction and replaceable through setValue.
 */
package com.caltavan.nn.ui.event;

public class StringHolder {

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
