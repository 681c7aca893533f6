package com.caltavan.nn.ui;

/**
 * Cleans a name typed by the user before it is checked and sent: line breaks and other control
 * characters are dropped and the ends are trimmed.
 */
public class TextFilter {

    public static String filter(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\p{Cntrl}", "").trim();
    }
}
