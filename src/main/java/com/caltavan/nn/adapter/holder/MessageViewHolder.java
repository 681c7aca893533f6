/*
 * Shows one notification row in a RecyclerView and opens the related screen when it is tapped.
 * bind stores the Message and fills the icon, headline, time and post excerpt from its type,
 * sender and post. The static getIconRes and getActionText map the numeric type to an icon and an
 * action phrase. A tap on the headline opens the sender's home page, and a tap elsewhere on the
 * row opens the post, carrying the position set through setPosition. The click paths read the
 * stored message, so bind must run before the row can be tapped.
 */
package com.caltavan.nn.adapter.holder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.ui.post.CommentCommentListFragment;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.nn.ui.user.UserHomeFragment2;

import java.util.HashMap;

public class MessageViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
    public ImageView iconView;
    public TextView createdAtView;
    public TextView textView;
    public TextView contentView;

    private Message message;
    private Fragment fragment;
    /**
     * List index passed to the opened post screen as "position". It stays 0 unless setPosition is
     * called; bind does not set it.
     */
    public int position;

    /**
     * Returns this so the call can be chained, e.g. new MessageViewHolder(f, v).setPosition(3).
     */
    public MessageViewHolder setPosition(int position) {
        this.position = position;
        return this;
    }

    public MessageViewHolder(Fragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        iconView = view.findViewById(R.id.icon);
        textView = view.findViewById(R.id.text);
        createdAtView = view.findViewById(R.id.created_at);
        contentView = view.findViewById(R.id.content);
        // The headline has its own listener, so a tap on it is handled as R.id.text rather than as
        // a tap on the row.
        textView.setOnClickListener(this);
        view.setOnClickListener(this);
    }


    public Fragment getFragment(){
        return fragment;
    }

    /**
     * Types 2 and 8 share the comment icon. A null message or any type other than 1, 2, 8 or 9
     * yields 0, which bind treats as no icon and clears the image.
     */
    public static int getIconRes(Message message) {
        int iconRes = 0;

        if (message != null) {
            switch (message.type) {
                case 1: {
                    iconRes = R.drawable.icon_notice_at;
                }
                break;
                case 2:
                case 8: {
                    iconRes = R.drawable.icon_notice_comment;
                }
                break;
                case 9: {
                    iconRes = R.drawable.icon_notice_post_modify;
                }
                break;
            }
        }

        return iconRes;
    }

    /**
     * Only types 1, 2 and 9 have a phrase. A null message or any other type, type 8 included,
     * gives an empty string.
     */
    public static String getActionText(Message message) {
        String actionText = "";

        if (message == null) {
            return actionText;
        }
        switch (message.type) {
            case 1: {
                actionText = "@了你";
                break;
            }
            case 2: {
                actionText = "评论了";
                break;
            }
            case 9: {
                actionText = "有更新";
                break;
            }
        }

        return actionText;
    }

    public void bind(Message message) {
        this.message = message;

        if (message != null) {
            // An is_read of 0 marks an unread message, which gets the background resource; any
            // other value gets a fixed color.
            if (message.is_read == 0) {
                itemView.setBackgroundResource(R.color.background);
            } else {
                itemView.setBackgroundColor(0xFFFAFCFF);
            }
            int iconRes = getIconRes(message);
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            } else {
                iconView.setImageDrawable(null);
            }

            String text = "";
            // Without a sender the headline stays empty, whatever the type.
            if (message.send_user != null) {
                switch (message.type) {
                    case 9: {
                        text = String.format("收藏帖 %s", getActionText(message));
                        break;
                    }
                    case 8: {
                        String nickname = message.send_user.getNickname();
                        // A null nickname becomes an empty string here. Type 8 has no action
                        // phrase, so the text is the prefix, the nickname and a trailing space.
                        text = String.format("[好友] %s %s", (nickname == null ? "" : nickname), getActionText(message));
                        break;
                    }
                    default: {
                        text = String.format("%s %s", message.send_user.getNickname(), getActionText(message));
                        break;
                    }
                }
            }
            textView.setText(text);
            createdAtView.setText(PostUtils.formatDateString((message.created_at)));

            // A message without a post shows an empty excerpt.
            String contentText = message.post != null ? PostUtils.getExcerpt(message.post) : "";
            contentView.setText(contentText);
        }
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public void onClick(View view) {

        // View ids other than text and item are ignored.
        switch (view.getId()) {
            case R.id.text: {
                if (message.send_user != null) {
                    UserHomeFragment2.openUserMessage(getFragment(), message.send_user);
                }
                break;
            }
            case R.id.item: {
                openPostTarget();
                break;
            }
        }

    }

    /**
     * Both screens receive the same bundle: requestCode is the post's type, position is the stored
     * list index, and params holds update_num 1 and update_type set to the message type. A missing
     * post, or a post type other than 1, 2, 3 or 8, opens nothing.
     */
    private void openPostTarget(){
        if(message.post != null){
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode",message.post.getType());
            bundle.putInt("position",position);
            HashMap<String, Object> params = new HashMap<>();
            params.put("update_num", 1);
            params.put("update_type", message.type);
            bundle.putSerializable("params", params);
            switch (message.post.getType()) {
                case 2:
                case 8:{
                    CommentCommentListFragment.start(getFragment(),message.post,bundle,true); //查看回复
                    break;
                }
                case 1:
                case 3:{
                    PostDetailFragment2.open(getFragment(),message.post,bundle);
                    break;
                }
            }
        }
    }

}
