/*
 * Keeps an in-memory list of IM conversations in step with a ConversationPresenter and shows it in
 * a RecyclerView built in code. The presenter is created with the view, started once the view
 * exists and stopped when it goes, and refresh() asks it to load again on each resume. Presenter
 * callbacks (showConversations, onNewMessage, the group-info calls and removeConversation) change
 * the shared conversations list in place and then notify the adapter. The row adapter is placed
 * through the overridable setAdapter, and the swipe listener comes from the overridable
 * createSwipeTouchListener.
 */
package com.caltavan.nn.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.caltavan.nn.im.adapter.ConversationAdapter;
import com.caltavan.nn.im.conversation.ConversationPresenter;
import com.caltavan.nn.im.message.Conversation;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.im.message.MessageFactory;
import com.caltavan.nn.im.message.SystemMessage;
import com.caltavan.nn.im.ui.SwipeItemLayout;
import com.caltavan.nn.ui.base.BaseFragment;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.ArrayList;
import java.util.List;

/**
 * The IM conversation list: one-to-one and group chats, pinned first, then the most recent. A
 * row opens the chat; sliding it shows "delete", which deletes the conversation. Subclasses
 * choose which conversations (refresh) and what stands around the list (setAdapter).
 */
public class ConversationListFragment extends BaseFragment
        implements ConversationPresenter.ConversationView, SwipeItemLayout.SwipeListener {

    protected ConversationPresenter presenter;
    /**
     * This is the list handed to the adapter's builder. Every change here edits it in place and is
     * followed by a notify call on adapter.
     */
    protected List<Conversation> conversations = new ArrayList<>();
    /** The conversation rows. */
    protected RecyclerView.Adapter adapter;
    protected RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list view is created in code rather than inflated, and it fills its parent.
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A subclass can return null from createSwipeTouchListener, and then no swipe handling is
        // attached.
        SwipeItemLayout.SwipeItemTouchListener touchListener = createSwipeTouchListener();
        if (touchListener != null) {
            recyclerView.addOnItemTouchListener(touchListener);
        }
        ConversationAdapter conversationAdapter = new ConversationAdapter.Builder()
                .setContext(getActivity())
                .setRequestManager(Glide.with(this))
                .setConversations(conversations)
                .build();
        // Taps on a row's swipe menu come back to onMenuItemClick.
        conversationAdapter.setMenuItemClickListener(this);
        adapter = conversationAdapter;
        // The presenter is built once per view, so it already exists when onViewCreated starts it.
        presenter = new ConversationPresenter(this);
        // recyclerView must already be set here, because setAdapter, and any override of it, works
        // on it.
        setAdapter(conversationAdapter);
        return recyclerView;
    }

    public SwipeItemLayout.SwipeItemTouchListener createSwipeTouchListener() {
        return new SwipeItemLayout.SwipeItemTouchListener();
    }

    /** Puts the list's adapter in place; subclasses may wrap the conversation rows. */
    protected void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads each time the screen is shown again.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter made in onCreateView, pairing with the start in onViewCreated.
        presenter.stop();
    }

    /** Loads the conversations again. */
    protected void refresh() {
        presenter.loadConversations();
    }

    /** Sorts the rows and redraws them. */
    public void updateConversations() {
        // The order comes from Conversation's own compareTo, and the adapter is redrawn after
        // every sort.
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showConversations(List<TIMConversation> list) {
        conversations.clear();
        for (TIMConversation conversation : list) {
            conversations.add(new ImConversation(conversation));
        }
        updateConversations();
    }

    /** A new message moves its conversation up, adding it when new; typing notices are skipped. */
    @Override
    public void onNewMessage(TIMMessage message) {
        // A null message adds nothing to the list and only redraws the existing rows.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // A message that MessageFactory turns into a SystemMessage changes nothing in the list.
        if (MessageFactory.create(message) instanceof SystemMessage) {
            return;
        }
        TIMConversation conversation = message.getConversation();
        // Only one-to-one and group conversations are listed, and messages of any other
        // conversation type are ignored.
        if (conversation.getType() == TIMConversationType.C2C || conversation.getType() == TIMConversationType.Group) {
            addOrUpdateConversation(conversation);
        }
    }

    @Override
    public void onGroupInfoUpdated(TIMGroupCacheInfo info) {
        updateConversations();
    }

    @Override
    public void onGroupInfoRemoved(TIMGroupCacheInfo info) {
        addOrUpdateConversation(info.getGroupInfo().getGroupId());
    }

    @Override
    public void removeConversation(String identifier) {
        // The iterator allows removal while looping, and every conversation with that identifier
        // is removed, not only the first.
        for (Iterator<Conversation> iterator = conversations.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getIdentifier().equals(identifier)) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Adds the group conversation of groupId when the list lacks it, then re-sorts. */
    public void addOrUpdateConversation(String groupId) {
        // Looks up the SDK's group conversation for groupId and passes it to the private overload.
        addOrUpdateConversation(TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId));
    }

    private void addOrUpdateConversation(TIMConversation conversation) {
        // A match needs both the same conversation type and the same peer. An existing entry is
        // kept as it is, and only the sort and the redraw run.
        boolean found = false;
        for (Conversation item : conversations) {
            if (item instanceof ImConversation
                    && ((ImConversation) item).getConversationType() == conversation.getType()
                    && item.getIdentifier().equals(conversation.getPeer())) {
                found = true;
                break;
            }
        }
        if (!found) {
            conversations.add(new ImConversation(conversation));
        }
        updateConversations();
    }

    /** The row's "delete": the conversation and its messages go. */
    @Override
    public void onMenuItemClick(SwipeItemLayout item, int position, View menuItem) {
        // Ignores positions outside the list, so a stale or out-of-range index does nothing.
        if (position < 0 || position >= conversations.size()) {
            return;
        }
        // The row leaves the local list first. Only an ImConversation is also deleted through
        // ConversationPresenter, and any other kind is only dropped from view.
        Conversation conversation = conversations.remove(position);
        if (conversation instanceof ImConversation) {
            ConversationPresenter.deleteConversation(((ImConversation) conversation).getConversationType(), conversation.getIdentifier());
        }
        adapter.notifyDataSetChanged();
    }
}
