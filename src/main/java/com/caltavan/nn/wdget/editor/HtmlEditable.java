/*
 * Extends HTML output with setting, appending and inserting HTML, clearing, and reading the
 * selection.
 */
package com.caltavan.nn.wdget.editor;

public interface HtmlEditable extends HtmlSource {

    void setHtml(String html);
    void appendHtml(String html);
    void insertHtml(int offset, String html);
    void insertHtmlAtCursor(String html);
    void clear();
    int getSelectionStart();
    int getSelectionEnd();

}
