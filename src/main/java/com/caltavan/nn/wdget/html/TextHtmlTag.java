package com.caltavan.nn.wdget.html;

import java.io.Serializable;

/**
 * One run of a post's HTML body (NiuHtmlUtils.parseHtmlTags): plain text and inline markup.
 */
public class TextHtmlTag implements Serializable {

    private String html;

    public TextHtmlTag(String html) {
        this.html = html;
    }

    public String html() {
        return html;
    }
}
