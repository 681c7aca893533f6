/*
 * Extends HTML output with preview mode, setting an image by Uri or map, clearing and commit.
 */
package com.caltavan.nn.wdget.editor;

import android.net.Uri;

import java.util.Map;

public interface ImageEditable extends HtmlSource {

    void setPreview(boolean preview);
    void setImage(Uri uri);
    void setImage(Map<String, String> data);
    void clear();
    void commit();
}
