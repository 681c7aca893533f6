/*
 * Declares what an editor view offers: loading and reading HTML, inserting images by Uri, text and
 * key listeners, focus, text size and line spacing, border refresh and an upload controller.
 */
package com.caltavan.nn.wdget.editor;

import android.net.Uri;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;

public interface EditorView {

    int getLineCount();

    void setHtml(String html);

    /**
     * Returns an EditorView so inserts and appends can be chained.
     */
    EditorView insertHtml(int offset, String html);
    EditorView appendHtml(String html);

    void insertImage(Uri uri);
    void insertImageAt(Uri uri, int position);
    void insertImages(List<Uri> data);

    void addTextChangedListener(TextWatcher watcher);
    void removeTextChangedListener(TextWatcher watcher);

    void reset();
    View findFocus();
    boolean requestFocus();

    void setTextSize(int unit, float size);
    String getHtml();

    void setOnTextKeyListener(EditorKeyListener listener);
    void setOnKeyListener(View.OnKeyListener listener);
    void setOnTouchListener(View.OnTouchListener listener);
    void setLineSpacing(float add, float mult);

    void updateBorders();

    void setUpload(UploadController controller);

    /**
     * Adds no methods; it only gives the listener passed to setOnTextKeyListener its own type.
     */
    interface EditorKeyListener extends View.OnKeyListener {}
}
