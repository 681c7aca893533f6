/*
 * Adapts a list of FindData into a RecyclerView feed with four row kinds: a message header, "today
 * theme" club groups, banner-style default rows and an optional "more" footer. getItemViewType
 * picks the kind from each item's type (-1 header, 13 theme, anything else default) or from the
 * footer slot. onCreateViewHolder builds the matching holder and onBindViewHolder dispatches on
 * the holder's class. The header row is a shared placeholder item that clearItems puts at index 0,
 * so refreshHeader can redraw it by position. The header's count and image come from adapter
 * fields rather than from the item.
 */
package com.caltavan.nn.ui.find.findmvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.ui.find.UIFindMoreFragment;
import com.caltavan.nn.ui.find.findmvp.holder.FindBannerViewHolder;
import com.caltavan.nn.ui.find.findmvp.holder.TodayThemeViewHolder;
import com.caltavan.nn.ui.message.UIMessageFragment2;

import java.util.List;

public class ClubListAdapter extends BaseListAdapter<FindData> {

    /**
     * Handed to each holder when it is created, so holders built before setCallback keep the old
     * reference; set it before the list first lays out.
     */
    protected FindCallback callback;
    protected static final int TYPE_DEFAULT = 1;
    protected static final int TYPE_TODAY_THEME = 2;
    protected static final int TYPE_FOOTER = 3;

    /**
     * Unread count shown by the header row; with message it is written only through
     * setCountAndMessage.
     */
    private int count;
    private String message;
    protected static final int TYPE_MESSAGE = 4;

    /**
     * Only stores the values; nothing is redrawn until refreshHeader (or a full rebind) runs.
     */
    public void setCountAndMessage(int count, String message) {
        this.count = count;
        this.message = message;
    }

    /**
     * Redraws position 0, which is the placeholder header when items were reset through
     * clearItems; skipped on an empty list, and any exception from the notify call is swallowed.
     */
    public void refreshHeader() {
        try {
            if (!isEmpty()) {
                notifyItemChanged(0);
            }
        } catch (Exception e) {

        }
    }

    protected List<Boolean> flags;

    protected Activity hostActivity;

    protected Fragment fragment;

    protected boolean showMore;

    /**
     * The placeholder is created here but not added to items; it enters the list only through
     * clearItems.
     */
    public ClubListAdapter(Activity activity, Fragment fragment) {
        super(activity);
        this.hostActivity = activity;
        this.fragment = fragment;
        // type -1 marks the message header row
        placeholder = new FindData();
        placeholder.setType(-1);
    }

    public void setCallback(FindCallback callback) {
        this.callback = callback;
    }

    private FindData placeholder;

    /**
     * Leaves exactly one item, the type -1 placeholder, so anything added afterwards sits behind
     * the header at position 0.
     */
    @Override
    public void clearItems() {
        items.clear();
        items.add(placeholder);
    }

    /**
     * Default rows are inflated with the host activity's inflater instead of inflateItem; any view
     * type other than 2, 3 or 4 gets a FindBannerViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TODAY_THEME) {
            View view = inflateItem(R.layout.item_today_theme_list2, parent, false);
            holder = new TodayThemeViewHolder(view, fragment, callback);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflateItem(R.layout.item_find_foot_more, parent, false);
            holder = new MoreViewHolder(view, getContext());
        } else if (viewType == TYPE_MESSAGE) {
            holder = new MessageViewHolder(fragment, inflateItem(R.layout.item_dt_message, parent, false));
        } else {
            View view = LayoutInflater.from(hostActivity).inflate(R.layout.item_find3, parent, false);
            holder = new FindBannerViewHolder(view, fragment, callback);
        }
        return holder;
    }

    /**
     * Header row: clicking anywhere on it opens UIMessageFragment2 from the stored fragment.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private Fragment fragment;

        private ImageView icon;
        private TextView numText;
        private LinearLayout messageRoot;

        public MessageViewHolder(Fragment fragment, View itemView) {
            super(itemView);
            this.fragment = fragment;
            icon = itemView.findViewById(R.id.icon);
            numText = itemView.findViewById(R.id.num);
            messageRoot = itemView.findViewById(R.id.message_root);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIMessageFragment2.launch(MessageViewHolder.this.fragment, 0);
                }
            });
        }

        /**
         * message is passed to Glide as the image source and loaded only when non-empty, otherwise
         * the icon keeps whatever it showed before; count 3 gives "3条新消息" with the block visible,
         * count 0 or less hides messageRoot.
         */
        public void bind(String message, int count) {

            if (!TextUtils.isEmpty(message)) {
                Glide.with(fragment)
                        .load(message)
                        .centerCrop()
                        .into(icon);
            }
            numText.setText(String.valueOf(count) + "条新消息");
            if (count > 0) {
                messageRoot.setVisibility(View.VISIBLE);
            } else {
                messageRoot.setVisibility(View.GONE);
            }
        }

    }


    /**
     * MoreViewHolder is never bound here because its click handler reads the adapter's data when
     * clicked; banner rows also receive their position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FindBannerViewHolder) {
            FindBannerViewHolder viewHolder = (FindBannerViewHolder) holder;
            viewHolder.bind(getItem(position), position);
        }
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bind(message, count);
        }

        if (holder instanceof TodayThemeViewHolder) {
            ((TodayThemeViewHolder) holder).bind(getItem(position));
        }
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;

    }

    public boolean isShowMore() {
        return showMore;
    }

    /**
     * With showMore one slot is appended for the footer, e.g. 5 items give 6 rows and position 5
     * is the footer.
     */
    @Override
    public int getItemCount() {
        return showMore ? super.getItemCount() + 1 : super.getItemCount();
    }

    /**
     * Walks from the last item backwards and returns created_day of the last item whose is_first
     * is 1; e.g. is_first values [1, 0, 1, 0] return the day of index 2. Returns null when none
     * match or an exception is thrown.
     */
    public String getCreatedDay() {
        try {
            for (int i = this.items.size() - 1; i >= 0; i--) {
                FindData findData = getItems().get(i);
                if (findData.getIs_first() == 1) {
                    return findData.getCreated_day();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The footer test must come before the type tests because position == items.size() only exists
     * when showMore adds the extra slot.
     */
    @Override
    public int getItemViewType(int position) {

        FindData findData = getItem(position);
        if (showMore && position == items.size()) {
            return TYPE_FOOTER;
        }

        if (findData != null
                && findData.getType() == 13) {
            return TYPE_TODAY_THEME;
        }
        if (findData != null && findData.getType() == -1) {
            return TYPE_MESSAGE;
        }
        return TYPE_DEFAULT;
    }

    /**
     * Updates and redraws only when the flag actually changes, so repeated calls with the same
     * value cause no rebinds; positions at or past the end are ignored.
     */
    public void setItemShow(int position, boolean isShow) {
        if (position < items.size() && items.get(position).isShow() != isShow) {
            items.get(position).setShow(isShow);
            notifyItemChanged(position);
        }
    }


    /**
     * Searches type 13 rows in order and updates only the first club whose id matches, redrawing
     * that row and stopping; exceptions during the search are swallowed and leave earlier rows
     * unchanged.
     */
    public void setClubAttention(Club club, int attention) {
        try {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).getType() == 13) {
                    for (int j = 0; j < this.items.get(i).getTodayClubs().size(); j++) {
                        if (this.items.get(i).getTodayClubs().get(j).getId() == club.getId()) {
                            this.items.get(i).getTodayClubs().get(j).setAttention(attention);
                            notifyItemChanged(i);
                            return;
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * 底部“更多”，点击后按最后的日期打开更多页面
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {

        /**
         * created_day is read from getCreatedDay at click time, so it reflects the list as it is
         * then, not when the holder was built.
         */
        public MoreViewHolder(View itemView, final Context context) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String created_day = getCreatedDay();
                    UIFindMoreFragment.start(context, created_day);
                }
            });
        }
    }

    /**
     * Passed unchanged to the theme and banner holders, which decide when onItemSelected fires.
     */
    public interface FindCallback {
        void onItemSelected(int position);
    }
}
