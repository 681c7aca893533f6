package com.caltavan.nn.wdget.html;

/**
 * An embed element of a post body (a video or player): its source, size and the page it links to.
 */
public class EmbedHtmlTag extends TextHtmlTag {

    private String name = "embed";
    private String src;
    private int width;
    private int height;
    private String htmlSrc;

    public EmbedHtmlTag(String html) {
        super(html);
    }

    public void name(String name) {
        this.name = name;
    }

    public void src(String src) {
        this.src = src;
    }

    public void width(String width) {
        this.width = ImgHtmlTag.parseInt(width);
    }

    public void height(String height) {
        this.height = ImgHtmlTag.parseInt(height);
    }

    public void htmlSrc(String htmlSrc) {
        this.htmlSrc = htmlSrc;
    }
}
