package com.caltavan.nn.wdget.editor;

/**
 * Anything whose content can be written out as HTML.
 */
public interface HtmlSource {

    /**
     * 将富文本转成Html内容
     * @return html格式的文本。
     */
    String getHtml();
}
