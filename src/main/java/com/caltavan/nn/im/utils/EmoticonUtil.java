package com.caltavan.nn.im.utils;

/**
 * Names of the emoticon faces (assets emoticon/&lt;index&gt;.png, indexes 1 to 40 as EmoticonView
 * shows them). A face element carries its index, and its name as data for clients that show no
 * image.
 */
public class EmoticonUtil {

    public static final String[] FACE_NAMES = new String[41];

    static {
        for (int i = 0; i < FACE_NAMES.length; i++) {
            FACE_NAMES[i] = "[表情" + i + "]";
        }
    }
}
