/*
 * Holds the attributes of one img element. The setters that take strings go through parseInt, so
 * "640px" and "640" both store 640, and an empty or unparseable value stores 0.
 */
package com.caltavan.nn.wdget.html;

import android.text.TextUtils;

/**
 * An img element of a post body or a chat message: its source, pixel size, byte size and alt text.
 */
public class ImgHtmlTag extends TextHtmlTag {

    private String name = "img";
    public String src;
    public int width;
    public int height;
    /**
     * Byte size of the image, set by size(String) and returned by size().
     */
    public int img_size;
    private String desc;

    public ImgHtmlTag(String html) {
        super(html);
    }

    public ImgHtmlTag(String html, String src) {
        super(html);
        this.src = src;
    }

    public ImgHtmlTag(String src, int width, int height) {
        // Passes a null html, so html() returns null for a tag built from a source and size alone.
        this(null, src, width, height);
    }

    public ImgHtmlTag(String html, String src, int width, int height) {
        super(html);
        this.src = src;
        this.width = width;
        this.height = height;
    }

    public void name(String name) {
        this.name = name;
    }

    public String src() {
        return src;
    }

    public void src(String src) {
        this.src = src;
    }

    public void width(int width) {
        this.width = width;
    }

    public void width(String width) {
        this.width = parseInt(width);
    }

    public int height() {
        return height;
    }

    public void height(int height) {
        this.height = height;
    }

    public void height(String height) {
        this.height = parseInt(height);
    }

    public int size() {
        return img_size;
    }

    public void size(String size) {
        this.img_size = parseInt(size);
    }

    public void desc(String desc) {
        this.desc = desc;
    }

    /**
     * Attribute values such as "640" or "640px"; a missing or bad value counts as 0.
     */
    static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Only "px" is stripped. The int cast then truncates, so "12.9px" gives 12, while a
            // value with another unit, such as "50%", fails to parse and gives 0.
            return (int) Double.parseDouble(value.trim().replace("px", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
