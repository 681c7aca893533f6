/*
 * Declares what a post editor screen exposes to other code: the text and attachments the user
 * entered, the editor widgets, the chosen club and anonymity setting, and a submit action.
 */
package com.caltavan.nn.ui.post;

import android.widget.EditText;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Voice;
import com.caltavan.nn.wdget.editor.EditorView;

import java.util.List;

public interface PostEditorView {

    /**
     * 返回所有的附件
     */
    List<Object> getAttachments();

    String getTitle();

    String getContent();

    EditorView getEditor();

    void submit();

    Voice getVoice();

    List<String> getImageUrls();

    String getLinkUrl();

    String getTopicName();

    String getLocationName();

    Club getClub();

    boolean isAnonymous();

    EditText getContentEditText();

}
