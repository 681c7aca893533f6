/*
 * Shows two lists in one RecyclerView. A local list of Message objects held here comes first, with
 * view type TYPE_LOCAL, and the items kept by the base list adapter follow it, with TYPE_REMOTE.
 * Position mapping lives in getItemViewType and getMessageAt, and binding, per-position updates
 * and the total all go through them. Messages added through the add methods take the current
 * edit-mode flag before reaching the base list. setEditMode pushes a new flag onto the base items
 * and clears their checks. Swipe and check listeners reach remote holders only when those holders
 * are created.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.BaseImageViewHolder;
import com.caltavan.nn.adapter.holder.MessageItemHolder;
import com.caltavan.nn.adapter.holder.MessageViewHolder3;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.wdget.SwipeView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter2 extends BaseListAdapter {

    /**
     * View type for rows backed by the local list, returned for every position below that list's
     * size.
     */
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_REMOTE = 2;

    /**
     * Read only in onCreateViewHolder, so it must be set before holders are created to reach them.
     */
    private SwipeView.OnSwipeChangeListener swipeListener;
    /**
     * Local rows always occupy positions 0 to size minus 1, ahead of every base item.
     */
    private List<Message> messages = new ArrayList<Message>();
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Copied onto each Message as it is added, so new rows match the current mode.
     */
    private boolean editMode = false;

    /**
     * Casts to Message, so any other type throws ClassCastException before reaching the base list.
     */
    @Override
    public void addItemAt(int index, Object item) {
        insertMessage(index, (Message) item);
    }

    @Override
    public void addItem(Object item) {
        addMessage((Message) item);
    }

    /**
     * Works in the combined position space, so index counts the local rows first.
     */
    @Override
    public Object getItem(int index) {
        return getMessageAt(index);
    }

    public MessageAdapter2(Fragment fragment) {
        super(fragment);
    }


    public void setItemClickListener(SwipeView.OnSwipeChangeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseImageViewHolder viewHolder;

        // Local rows get a plain holder, and only remote rows receive the swipe and checked
        // listeners, taken as they are at this moment.
        if (viewType == TYPE_LOCAL) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_msg_1, parent, false);
            viewHolder = new MessageViewHolder3(getActivity(), itemView);
        } else {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_msg_2, parent, false);
            MessageItemHolder itemHolder = new MessageItemHolder(getActivity(), itemView);
            itemHolder.setSwipeListener(swipeListener);
            itemHolder.setCheckedListener(checkedChangeListener);
            viewHolder = itemHolder;
        }

        viewHolder.setAdapter(this);
        viewHolder.setClickListener(getItemClickListener());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder receives position, then data, then reset, in that chained order.
        Message message = getMessageAt(position);
        ((BaseImageViewHolder) holder).setPosition(position).setData(message).reset();
    }

    /**
     * Replaces the contents, not the reference, so the caller's list is not kept, and no change
     * notification is sent here.
     */
    public void setMessages(List<Message> list) {
        messages.clear();
        messages.addAll(list);
    }

    public boolean isMessageListEmpty() {
        return messages.isEmpty();
    }

    /**
     * Returns the first local message with this type, or null if there is none; base items are not
     * searched.
     */
    public Message findByType(int type) {
        for (Message item : messages) {
            if (item.getType() == type) {
                return item;
            }
        }

        return null;
    }

    /**
     * Looks only at base items, by equals, so a message present only in the local list reports
     * false.
     */
    public boolean contains(Message item) {
        return findRemote(item) != null;
    }

    public Message findRemote(Message value) {
        if (value != null) {
            for (Message item : (List<Message>) getItems()) {
                if (item.equals(value)) {
                    return item;
                }
            }
        }
        return null;
    }

    public Message findLocal(Message value) {
        if (value != null) {
            for (Message item : messages) {
                if (item.equals(value)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setNumByType(int type, int value) {
        Message item = findByType(type);

        if (item != null) {
            item.setNum(value);
        }
    }

    public void setRemoteMessages(List list) {
        addItems(list);
    }

    /**
     * Each local message takes the num of the first entry in list with the same type. Later
     * entries with that type are ignored, and local messages with no match keep their num.
     */
    public void updateNums(List<Message> list) {

        for (Message localMessage : messages) {
            for (Message remoteMessage : list) {
                if (localMessage.getType() == remoteMessage.getType()) {
                    localMessage.setNum(remoteMessage.getNum());
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 local messages plus 5 base items give 8 rows.
        return super.getItemCount() + messages.size();
    }

    /**
     * With 3 local messages, position 1 returns messages.get(1). Position 4 is remote and returns
     * base item 4 minus 3, which is 1.
     */
    public Message getMessageAt(int position) {
        int type = getItemViewType(position);

        if (type == TYPE_LOCAL) {
            return messages.get(position);
        }

        return (Message) super.getItem(position - messages.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position < messages.size() ? TYPE_LOCAL : TYPE_REMOTE;
    }

    /**
     * Walks positions 0 to size() minus 1 through getMessageAt, summing across both lists as the
     * mapping resolves them. int addition wraps on overflow.
     */
    public int getTotalNum() {
        int count = size();
        int num = 0;

        for (int i = 0; i < count; i ++) {
            Message message = getMessageAt(i);
            num += message.getNum();
        }
        return num;
    }

    /**
     * An empty list gives 0.
     */
    public static int sumNums(List<Message> list) {
        int count = list.size();
        int num = 0;

        for (int i = 0; i < count; i ++) {
            num += list.get(i).getNum();
        }
        return num;
    }

    /**
     * Matches by equals among base items only and copies num, creation time and content onto the
     * stored object. Returns false when nothing matches.
     */
    public boolean updateMessage(Message other) {
        Message message = findRemote(other);

        if (message != null) {
            message.setNum(other.getNum());
            message.setCreated_at(other.getCreated_at());
            message.setContent(other.getContent());
            return true;
        }
        return false;
    }

    /**
     * Local rows take only the new num, while remote rows also take creation time and content.
     */
    public void updateAt(int position, Message other) {

        if (position < 0 || position > size()) {
            return;
        }

        switch (getItemViewType(position)) {
            case MessageAdapter2.TYPE_LOCAL:
                Message message = messages.get(position);
                message.setNum(other.getNum());
                break;
            case MessageAdapter2.TYPE_REMOTE:
                List<Message> list = getItems();
                int index = position - messages.size();

                if (index >= 0) {
                    Message type = list.get(index);
                    type.setNum(other.getNum());
                    type.setCreated_at(other.getCreated_at());
                    type.setContent(other.getContent());
                }
                break;
        }
    }

    public void addMessage(Message item) {
        item.setChoiceEdit(editMode);
        super.addItem(item);
    }

    public void insertMessage(int index, Message item) {
        item.setChoiceEdit(editMode);
        super.addItemAt(index, item);
    }

    @Override
    public void addItems(List list) {
        for (final Object item : list) {
            final Message message = (Message) item;
            message.setChoiceEdit(editMode);
        }

        super.addItems(list);
    }

    @Override
    public void addItemsAt(int index, List list) {
        for (final Object item : list) {
            final Message message = (Message) item;
            message.setChoiceEdit(editMode);
        }

        super.addItemsAt(index, list);
    }

    /**
     * Only base items are switched, and local messages keep whatever flag they had. deselectAll
     * then clears every base item's check and refreshes the list.
     */
    public void setEditMode(boolean value) {
        editMode = value;
        for (final Message item : (List<Message>) getItems()) {
            item.setChoiceEdit(value);
        }
        deselectAll();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void selectAll() {
        for (final Message item : (List<Message>) getItems()) {
            item.setChecked(true);
        }

        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (final Message item : (List<Message>) getItems()) {
            item.setChecked(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Collects base items that are both in choice-edit state and checked; local messages are never
     * included.
     */
    public List<Message> getCheckedMessages() {
        List<Message> value = new ArrayList<Message>();
        for (final Message item : (List<Message>) getItems()) {
            if (item.isChoiceEdit() && item.isChecked()) {
                value.add(item);
            }
        }
        return value;
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
