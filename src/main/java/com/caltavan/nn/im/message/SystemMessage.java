package com.caltavan.nn.im.message;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.im.adapter.ChatAdapter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

/**
 * A message the chat list does not show as such: a typing notice (a custom element {"action":0},
 * sent online only) or a kind this version cannot show (INVALID), drawn as a prompt to upgrade.
 */
public class SystemMessage extends ChatMessage {
    /** The custom-element action of a typing notice. */
    public static final int ACTION_TYPING = 0;

    private Type type = Type.INVALID;

    public SystemMessage(TIMMessage message) {
        this.message = message;
    }

    public SystemMessage(TIMMessage message, Type type) {
        this.message = message;
        this.type = type;
    }

    /** A new notice of the given type; a typing notice carries {"action":0}. */
    public SystemMessage(Type type) {
        this.type = type;
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(("{\"action\":" + ACTION_TYPING + "}").getBytes(Charset.forName("UTF-8")));
        message.addElement(elem);
    }

    public Type getType() {
        return type;
    }

    @Override
    public void release() {

    }

    @Override
    public void bindView(ChatAdapter.MessageViewHolder holder, Context context) {
        prepareHolder(holder);
        // The prompt is added only when the message was not revoked.
        if (!isRecalled(holder)) {
            holder.leftMessageLayout.setBackgroundResource(R.drawable.chat_left);
            holder.rightMessageLayout.setBackgroundResource(R.drawable.chat_right);

            RelativeLayout group = getContentLayout(holder);

            TextView tipView = new TextView(context);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tipView.setTextColor(0xFF333333);
            // The link movement method lets link spans react to taps. The transparent highlight
            // keeps a tap from tinting the text.
            tipView.setMovementMethod(LinkMovementMethod.getInstance());
            tipView.setHighlightColor(Color.TRANSPARENT);
            tipView.setText("当前版本暂不支持查看此消息，请升级新版本。");
            updateStatusView(holder);
            group.addView(tipView);
        }
    }

    @Override
    public CharSequence getSummary() {
        // The conversation-list summary is the same fixed prompt, wrapped in brackets.
        return getText();
    }

    public String getText() {
        return "[当前版本暂不支持查看此消息，请升级新版本。]";
    }

    public enum Type {
        TYPING,
        INVALID
    }
}
