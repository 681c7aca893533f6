/*
 * Holds one package-visible text string with a public read-only getter.
 */
package com.caltavan.nn.ui.event;

public class LabelHolder {

    String text;

    public LabelHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
