package com.caltavan.nn.im.message;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.im.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;

public class UnsupportedMessage extends ChatMessage {
    public UnsupportedMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void release() {

    }

    @Override
    public void bindViewHolder(ChatAdapter.MessageViewHolder holder, Context context) {
        prepareHolder(holder);
        // The prompt is added only when isSupported reports false for this holder.
        if (!isSupported(holder)) {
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

    public enum Kind {
        TYPING,
        INVALID
    }
}
