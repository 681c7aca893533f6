/*
 * Renders a chat thread as four row kinds. Each kind is set by two facts: whether the message
 * carries an image, and whether the current user sent it (right side) or not (left side).
 * getItemViewType may first fill in the message's image from an img tag at the start of its
 * content, so the row kind is settled before binding. Binding records the row position on the
 * message and hands the message to MessageViewHolder2, which also holds a reference to this
 * adapter.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.MessageViewHolder2;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.wdget.html.ImgHtmlTag;
import com.caltavan.nn.wdget.html.TextHtmlTag;

import java.util.ArrayList;

public class MessageAdapter4 extends BaseListAdapter<Message> {

    public static final int TYPE_RIGHT_TEXT = 0;
    public static final int TYPE_LEFT_TEXT = 1;
    public static final int TYPE_RIGHT_IMAGE = 2;
    public static final int TYPE_LEFT_IMAGE = 3;

    public MessageAdapter4(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the four TYPE_ constants, so one of the cases always
        // replaces this null.
        MessageViewHolder2 holder = null;
        switch (viewType) {
            case TYPE_RIGHT_TEXT:
                holder = new MessageViewHolder2(getFragment(), inflateItem(R.layout.item_talk_right, parent, false));
                break;
            case TYPE_LEFT_TEXT:
                holder = new MessageViewHolder2(getFragment(), inflateItem(R.layout.item_talk_left, parent, false));
                break;
            case TYPE_RIGHT_IMAGE:
                holder = new MessageViewHolder2(getFragment(), inflateItem(R.layout.item_talk_right_image, parent, false));
                break;
            case TYPE_LEFT_IMAGE:
                holder = new MessageViewHolder2(getFragment(), inflateItem(R.layout.item_talk_left_image, parent, false));
                break;
        }
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Message message = getItem(position);

        // Written on every bind, so the message keeps the position of the row it was last drawn
        // in.
        message.position = position;

        ((MessageViewHolder2) holder).setData(message).reset();
    }

    @Override
    public int getItemViewType(int position) {

        Message message = getItem(position);

        boolean hasImage;

        // 首次取类型时，把内容里开头的图片标签解析成消息图片
        if (TextUtils.isEmpty(message.getImage()) && !message.imageParse) {

            // The flag is set even when no image tag is found, so content is parsed at most once
            // per message object.
            ArrayList<TextHtmlTag> tags = NiuHtmlUtils.parseHtmlTags(message.getContent());

            // Only the first tag counts; a message whose image appears later in its content stays
            // a text row.
            if (tags != null && tags.size() > 0 && tags.get(0) instanceof ImgHtmlTag) {
                ImgHtmlTag tag = (ImgHtmlTag) tags.get(0);
                message.setImage(tag.src);
                message.imageHtmlTag = tag;
            }

            message.imageParse = true;
        }

        // Checked again after the parse, so an image filled in just above makes this an image row.
        hasImage = !TextUtils.isEmpty(message.getImage());

        if (hasImage)
            return UserSession.isSentByCurrentUser(message) ? TYPE_RIGHT_IMAGE : TYPE_LEFT_IMAGE;
        else
            return UserSession.isSentByCurrentUser(message) ? TYPE_RIGHT_TEXT : TYPE_LEFT_TEXT;
    }
}
