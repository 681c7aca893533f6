/*
 * Wraps a file message. The path constructor builds an outgoing message with a single file
 * element. bindView draws it as a text bubble labelled with the file name, and getSummary gives a
 * fixed label for the conversation list.
 */
package com.caltavan.nn.im.message;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.im.adapter.ChatAdapter.MessageViewHolder;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/** A file message, shown by its file name. */
public class FileElem extends ChatMessage {

    public FileElem(TIMMessage message) {
        this.message = message;
    }

    public FileElem(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // The shown name is the last path segment; "/sdcard/docs/cv.pdf" gives "cv.pdf".
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    @Override
    public void bindView(MessageViewHolder holder, Context context) {
        this.context = context;
        bindCommon(holder);
        // Checked after bindCommon so a revoked message hides the panels that prepareHolder just
        // made visible.
        if (isRecalled(holder)) return;
        // Both sides get a bubble background because only the sender's panel is visible.
        holder.leftMessageLayout.setBackgroundResource(R.drawable.chat_left);
        holder.rightMessageLayout.setBackgroundResource(R.drawable.chat_right);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF333333);
        // Element 0 is cast directly; MessageFactory builds a FileElem only when the first element
        // is a file.
        textView.setText("[文件] " + ((TIMFileElem) message.getElement(0)).getFileName());
        getContentLayout(holder).addView(textView);
    }

    @Override
    public CharSequence getSummary() {
        return "[文件]";
    }
}
