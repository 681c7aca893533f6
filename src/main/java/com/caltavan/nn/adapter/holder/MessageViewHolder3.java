package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.MessageAdapter2;
import com.caltavan.nn.entity.Message;

/**
 * 消息模块中的消息列表项
 */
public class MessageViewHolder3 extends BaseImageViewHolder<Message, MessageAdapter2> implements View.OnClickListener {

    public ImageView avatar;
    public TextView nameView;

    public TextView numberView;

    public MessageViewHolder3(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void initViews(View rootView) {
        avatar = rootView.findViewById(R.id.profileImage);

        nameView = rootView.findViewById(R.id.name);
        numberView = rootView.findViewById(R.id.number);

        bindClickListener(rootView);
    }

    protected void bindClickListener(View rootView) {
        rootView.setClickable(true);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the whole item are forwarded, using the base class's position.
        if (v == itemView)
            notifyItemClick(itemView, position, getItemId());
    }

    protected void loadIcon() {


        final Message message = getData();

        // A non-zero resource icon takes precedence over the URL. It is shown CENTER_INSIDE and
        // never loaded through Glide.
        if (message.getIconResID() != 0) {
            if (avatar.getScaleType() != ImageView.ScaleType.CENTER_INSIDE) {
                avatar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            avatar.setImageResource(message.getIconResID());
        } else {
            String url = message.getIcon();
            if (!TextUtils.isEmpty(url)) {
                // The tag holds the last URL requested, so a rebind with the same URL, ignoring
                // case, skips reloading. The tag is overwritten even when the URL is empty.
                Object o = avatar.getTag(R.id.url);
                if (o == null || !url.equalsIgnoreCase(String.valueOf(o))) {
                    loadImage(avatar, url);
                }
            }
            avatar.setTag(R.id.url, url);
        }
    }

    /**
     * Counts from 1 to 99 show as the number at 10sp. Above 99, e.g. 100, "•••" is shown at 14sp.
     * Zero or negative counts hide the badge.
     */
    public static final void setBadgeNumber(TextView textView, int number) {
        if (number > 0) {
            textView.setVisibility(View.VISIBLE);
            if (number > 99) {
                textView.setText("•••");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                textView.setText(String.valueOf(number));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        // Called on each rebind, so the icon, name and badge are all refreshed from the current
        // data.
        Message message = getData();

        loadIcon();

        nameView.setText(message.getName());
        setBadgeNumber(numberView, message.getNum());
    }
}
