/*
 * Carries one String value fixed at construction, returned by getValue.
 */
package com.caltavan.nn.ui.event;

public class StringHolder2 {
    private String value;

    public StringHolder2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
