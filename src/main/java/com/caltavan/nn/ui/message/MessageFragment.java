package com.caltavan.nn.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.MessageAdapter2;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.Remind;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.http.ConversationTopsRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.event.MessageEvent;
import com.caltavan.nn.ui.event.MessageListHolder;
import com.caltavan.nn.wdget.UITemplateView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.MergeAdapter;

/**
 * The message tab. Above the IM conversations of ConversationListFragment it shows, in a
 * MessageAdapter2, a "comments and @" row (opens UIMessageFragment2) and the private-letter
 * conversations (opening UIChatFragment; the friend-request count row opens FriendsApplyFragment).
 * Letters come from the notice store, refreshed from news/top/main through ConversationTopsRequest.
 */
public class MessageFragment extends ConversationListFragment implements MainActivity.Refreshable,
        Remind.DataSetChangeListener, BaseListAdapter.ItemClickListener {

    private static final int REQUEST_CHAT = 1;
    /** Message type of the friend-request count row that ConversationTopsRequest puts first. */
    private static final int TYPE_FRIEND_APPLY = 10;
    /** Message type of the local "comments and @" row. */
    private static final int TYPE_NOTICE = 2;

    private MessageAdapter2 letterAdapter;
    private Message noticeRow;
    private TemplateTitle titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        letterAdapter = new MessageAdapter2(this);
        letterAdapter.setItemClickListener(this);
        noticeRow = new Message();
        noticeRow.setType(TYPE_NOTICE);
        noticeRow.setName(getString(R.string.message_tab_notice));
        noticeRow.setIconResID(R.drawable.ic_message_notice);
        letterAdapter.setMessages(Collections.singletonList(noticeRow));
        updateNoticeRow();
        Niuren.remind.addDataSetChangeListener(this);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View list = super.onCreateView(inflater, container, savedInstanceState);
        UITemplateView templateView = UITemplateView.create(getActivity());
        templateView.addMatchParent(list);
        titleBar = templateView.getTemplateTitle();
        titleBar.setTitleText(getString(R.string.message_tab_title));
        // A tab has nothing to go back to.
        titleBar.setBackVisible(false);
        return templateView;
    }

    /** The letter rows go above the IM conversations in one list. */
    @Override
    protected void setAdapter(RecyclerView.Adapter adapter) {
        MergeAdapter merged = new MergeAdapter();
        merged.addAdapter(letterAdapter);
        merged.addAdapter(adapter);
        super.setAdapter(merged);
    }

    /** Runs on every resume (ConversationListFragment) and when the tab is touched again. */
    @Override
    public void refresh() {
        super.refresh();
        loadLetters();
    }

    /** Shows the stored letters at once, then asks the server for the current ones. */
    private void loadLetters() {
        Task.callInBackground(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                return DatabaseHelper.getNoticeDao().getMessages();
            }
        }).continueWith(new Continuation<List<Message>, Void>() {
            @Override
            public Void then(Task<List<Message>> task) throws Exception {
                if (isAdded() && task.getResult() != null) {
                    showLetters(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://community.example/news/top/main",
                PagingParams.createDefault(), new ConversationTopsRequest()));
    }

    private void showLetters(List<Message> letters) {
        letterAdapter.clearItems();
        letterAdapter.setRemoteMessages(letters);
        letterAdapter.notifyDataSetChanged();
    }

    /** The server's letters, with the friend-request count first. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageListHolder holder) {
        if (isAdded() && holder.getMessages() != null) {
            showLetters(holder.getMessages());
        }
    }

    /** A letter was sent and stored: the list shows the stored conversations again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (isAdded()) {
            loadLetters();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {
        final Message message = letterAdapter.getMessageAt(position);
        if (letterAdapter.getItemViewType(position) == MessageAdapter2.TYPE_LOCAL) {
            UIMessageFragment2.launch(this, 0);
        } else if (message.getType() == TYPE_FRIEND_APPLY) {
            FriendsApplyFragment.launch(this);
        } else {
            // Opening the letter reads it.
            Niuren.remind.subtract_unread_num_message(message.getNum()).notifyChanged();
            message.setNum(0);
            letterAdapter.notifyItemChanged(position);
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DatabaseHelper.getNoticeDao().markRead(message);
                    return null;
                }
            });
            UIChatFragment.startForFragment(this, message, REQUEST_CHAT);
        }
    }

    /** The notice row counts the unread comments and @ mentions. */
    private void updateNoticeRow() {
        Remind remind = Niuren.remind;
        noticeRow.setNum(remind.unread_num_comment + remind.unread_num_at);
    }

    @Override
    public void onChanged() {
        // Counts may change off the main thread.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                updateNoticeRow();
                letterAdapter.notifyItemChanged(0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Niuren.remind.removeDataSetChangeListener(this);
        EventBus.getDefault().unregister(this);
    }
}
