/*
 * Shows a single message-summary row with an icon, a "new messages" count and a visibility flag.
 * The setters store the icon URL, count and flag on the adapter, but only setHasNewMessage
 * refreshes the row. After setIconUrl or setCount the change shows at the next bind. The holder is
 * an inner class, so it reads hasNewMessage straight from the adapter, and tapping the row opens
 * UIMessageFragment2.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.ui.message.UIMessageFragment2;

public class MessageAdapter extends BaseListAdapter<String> {
    private String iconUrl;
    /**
     * Starts as "0" until setCount is called.
     */
    private String count = "0";
    private boolean hasNewMessage;

    public void setIconUrl(String iconUrl) {
        // A null URL is ignored, so once a URL is set it can't be cleared through this method; a
        // different non-null URL replaces it.
        if(iconUrl != null) {
            if(this.iconUrl == null) {
                this.iconUrl = iconUrl;
            } else {
                if(!iconUrl.equals(this.iconUrl)) {
                    this.iconUrl = iconUrl;
                }
            }
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
        // Position 0 is the only row, so this rebinds it with the new flag.
        notifyItemChanged(0);
    }

    public void setCount(String count) {
        // Stored without notifying the RecyclerView; it takes effect at the next bind.
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public MessageAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(inflateItem(R.layout.item_dt_message, parent, false), getFragment());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageHolder) {
            ((MessageHolder) holder).bindMessage(iconUrl, count);
        }
    }

    @Override
    public int getItemCount() {
        // Always one row; whether its content is visible depends on hasNewMessage.
        return 1;
    }

    /**
     * Non-static inner class so bindMessage can read the adapter's hasNewMessage field.
     */
    class MessageHolder extends RecyclerView.ViewHolder {
        private Fragment fragment;
        private ImageView iconView;
        private TextView numView;

        public Fragment getFragment() {
            return fragment;
        }

        private LinearLayout rootLayout;

        public MessageHolder(View itemView, Fragment fragment) {
            super(itemView);
            this.fragment = fragment;
            iconView = itemView.findViewById(R.id.icon);
            numView = itemView.findViewById(R.id.num);
            rootLayout =itemView.findViewById(R.id.message_root);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIMessageFragment2.launch(getFragment(), 0);
                }
            });
        }

        public void bindMessage(String iconUrl, String count) {
            // An empty or null URL leaves whatever image the view already had.
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(fragment).load(iconUrl).centerCrop().into(iconView);
            }

            // An empty or null count leaves the earlier text; otherwise, for example, "3" becomes
            // "3条新消息".
            if (!TextUtils.isEmpty(count)) {
                numView.setText(count + "条新消息");
            }

            // GONE hides the row's content and frees its space when there is nothing new.
            if (hasNewMessage) {
                rootLayout.setVisibility(View.VISIBLE);
            } else {
                rootLayout.setVisibility(View.GONE);
            }
        }
    }
}
