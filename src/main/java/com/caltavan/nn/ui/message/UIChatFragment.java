/*
 * Runs a one-to-one chat screen: the list base class pages the conversation in from the server,
 * and after the first successful page the messages stored locally for the same peer are appended.
 * Text, emoji and picked images go into the list at once with state 1 and are posted to the
 * server; on success the state becomes 0, and for type 0 on failure it becomes 2. Either way a
 * clone is written through the notice DAO and broadcast as a MessageEvent on EventBus.
 * MessageEvents for the same peer are appended as they arrive, each TalkResponse decides whether
 * the input bar is enabled, and every onStop tells the server the conversation was read.
 */
package com.caltavan.nn.ui.message;

import com.caltavan.nn.utils.NetworkUtils;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.EmojiPagerAdapter;
import com.caltavan.nn.adapter.MessageAdapter4;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.MessageDao;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.MessageResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TalkResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.ChatSettingPopup;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.HtmlUtils;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.MessageEvent;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.EmojiPanelController;
import com.caltavan.nn.utils.ImageFormatUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Chat
 */
public class UIChatFragment extends ApiListFragment implements
        View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * The generated binder fills this from the drafts id; it holds the emoji grid pages and has no
     * adapter until initEmojiPanel first runs.
     */
    @Bind(R.id.drafts)
    ViewPager emoji_pager;
    /**
     * Assigned in onViewCreated, so it is null before the view exists.
     */
    private EditText editText;
    private GridView gridView;
    /**
     * Argument key that names this fragment's class for DelegateFragmentActivity to create.
     */
    public static final String FRAGMENT_NAME_KEY = "fname";
    /**
     * Key for the chat Message, both in the fragment arguments and in the activity's result
     * intent.
     */
    public static final String CHAT_KEY = "chat";

    /**
     * Shown or hidden by the emoji checkbox in onClick.
     */
    @Bind(R.id.emoji_layout)
    LinearLayout emojiLayout;

    /**
     * Child i of this group is checked when pager page i is selected, so it needs at least as many
     * children as the pager has pages.
     */
    @Bind(R.id.radio_group)
    RadioGroup group;

    private EmojiPanelController emojiPanelController;

    /**
     * 当前聊天对象
     */
    private Message chatMessage;

    private Message pendingMessage;

    /**
     * 初始滚动到底部操作是否已经完成?
     */
    private boolean initialScrollDone = false;

    /**
     * 视图加载完毕后是否已经加载到数据了?
     */
    private boolean talkLoaded;

    /**
     * The host activity's own intent, reused as the result so the caller gets the chat message
     * back.
     */
    private Intent resultIntent;

    /**
     * Starts false, so the input bar stays disabled until a TalkResponse reports that replies are
     * allowed.
     */
    private boolean canReply = false;

    private CheckBox emojiCheckBox;

    /**
     * Running total of items the server has returned, sent as the offset of the next page.
     */
    private int loadedCount = 0;

    /**
     * Created on the first open of the emoji panel; onItemClick relies on it because only its
     * grids call that listener.
     */
    private EmojiPagerAdapter emojiAdapter;


    /**
     * The EventBus registration here lasts until onDestroy, so events can arrive after the view is
     * gone, and the subscriber checks isAdded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The chat message is required: without it the screen has no peer id for requests, events
        // or the database.
        chatMessage = (Message) getArguments().getSerializable(CHAT_KEY);
        if (chatMessage == null)
            throw new RuntimeException("Message can not be empty");

        pendingMessage = chatMessage;
        // The base class requests pages from this path and parses them as TalkResponse.
        setApiPath("http://api.example/news/top/detail");

        setEntityClass(TalkResponse.class);

        // The result is set at creation, so RESULT_OK with the chat message is in place before the
        // user does anything.
        resultIntent = getActivity().getIntent();
        if (resultIntent == null)
            resultIntent = new Intent();

        resultIntent.putExtra(CHAT_KEY, chatMessage);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflateLayout(R.layout.ui_talk, container, false);
        layout.findViewById(R.id.tool_img_camera).setOnClickListener(this);
        // The base list view is built with the ui_talk layout as its container, then inserted by
        // hand below.
        View mainContent = super.onCreateView(inflater, layout, savedInstanceState);
        // The base list view goes in at child index 1 with MATCH_PARENT and weight 1, so it
        // fills the space between the first child of ui_talk and the input bar.
        layout.addView(mainContent, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Binding runs after the list view is added, so ButterKnife searches the whole combined
        // tree.
        ButterKnife.bind(this, layout);
        layout.findViewById(R.id.img_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSettingPopup.builder().setActivity(getActivity()).setMessage(chatMessage).show(0);
            }
        });
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View send = view.findViewById(R.id.tool_send);
        send.setOnClickListener(this);
        emojiCheckBox = view.findViewById(R.id.tool_img_emoji);
        emojiCheckBox.setOnClickListener(this);
        editText = view.findViewById(R.id.edit);
        // If the last item is visible when the editor is tapped, the list scrolls to the bottom
        // again 300 ms later, after the keyboard has resized the window. With 20 items and
        // position 19 visible it scrolls; with 15 it does nothing, and -1 means no usable layout
        // manager.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = findLastVisiblePosition();
                //没打开键盘前必须在最底部
                if (position < 0 || position < getListAdapter().getItemCount() - 1)
                    return;

                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom(true);
                    }
                }, 300);
            }
        });
        // canReply is still false at this point unless a response came in first, so the bar
        // usually starts disabled.
        updateInputState();
        setRefreshing(false);
        setTitleBar(view, chatMessage.getName());
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which is why the editor click
        // scrolls again after a delay.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Returns without effect when there is no view, because it can also be called from
     * onRequestSuccess after the view is destroyed.
     */
    private void updateInputState() {
        View view = getView();
        if (view == null)
            return;
        if (!canReply) {
            view.findViewById(R.id.tool_img_camera).setClickable(false);
            // The send button is looked up inside the talk_tools bar rather than from the root.
            TextView send = view.findViewById(R.id.talk_tools).findViewById(R.id.tool_send);
            send.setTextColor(0xff999999);
            send.setEnabled(false);
            send.setAlpha(.5F);
            editText.setHint("");
            editText.setEnabled(false);
            emojiCheckBox.setEnabled(false);
            emojiCheckBox.setAlpha(.5F);
        } else {
            view.findViewById(R.id.tool_img_camera).setClickable(true);
            TextView send = view.findViewById(R.id.talk_tools).findViewById(R.id.tool_send);
            send.setTextColor(getColorById(R.color.color_primary));
            send.setEnabled(true);
            send.setAlpha(.5F);
            // The hint states the same 150-character limit that onClick enforces on send.
            editText.setHint("私信内容不能超过150字");
            editText.setEnabled(true);
            emojiCheckBox.setEnabled(true);
            emojiCheckBox.setAlpha(.5F);
        }

    }

    /**
     * Runs only once, the first time the panel is shown. Item click and long click listeners are
     * wired to grids 0 and 1 only.
     */
    public void initEmojiPanel() {
        if (emojiAdapter == null) {
            emojiAdapter = new EmojiPagerAdapter(getContext());
            emoji_pager.setAdapter(emojiAdapter);
            emojiAdapter.getGridView(0).setOnItemClickListener(this);
            emojiAdapter.getGridView(1).setOnItemClickListener(this);
            emojiAdapter.getGridView(0).setOnItemLongClickListener(this);
            emojiAdapter.getGridView(1).setOnItemLongClickListener(this);

            emoji_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The selected page index is used as the radio group child index, which keeps
                    // the tab indicator in step with swipes.
                    int id = group.getChildAt(position).getId();
                    group.check(id);
                }
            });
        }

    }

    /**
     * Returns -1 when there is no RecyclerView or its manager is not a LinearLayoutManager, and
     * the editor click treats that as not at the bottom.
     */
    private int findLastVisiblePosition() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
                return linear.findLastVisibleItemPosition();
            }
        }

        return -1;
    }

    /**
     * The database read for the peer runs in the background. The continuation runs on the UI
     * thread and appends the local messages after whatever the server page put in the adapter,
     * then scrolls to the end.
     */
    private void loadLocalMessages() {
        bolts.Task.callInBackground(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                int id = UserSession.getPeerUserId(chatMessage);
                return DatabaseHelper.getNoticeDao().getMessagesOf(id);
            }
        }).continueWith(new bolts.Continuation<List<Message>, Void>() {
            @Override
            public Void then(bolts.Task<List<Message>> task) throws Exception {
                BaseListAdapter adapter = getListAdapter();
                adapter.addItems(task.getResult());
                adapter.notifyDataSetChanged();
                // Posting defers the scroll until the list has laid out the new items, so the last
                // index exists.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom(true);
                    }
                });
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returning false leaves long clicks unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_send:
                // Network and login are checked before the editor text is read, so a failed check
                // keeps the draft in the editor.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.error_network);
                    return;
                }

                User user = UserSession.getCurrentUser();
                if (user == null) {
                    ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
                    return;
                }

                // The editor text is turned into HTML, so inserted emoji spans become markup, and
                // the 150 limit below is checked on that HTML string, not on the visible
                // characters.
                String content = HtmlUtils.cleanParagraphs(Html.toHtml(editText.getText()));
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > 150) {
                        ToastUtils.show(getContext(), "私信内容不能超过150字");
                        return;
                    }
                    int receiverId = UserSession.getPeerUserId(chatMessage);
                    int currentId = UserSession.getCurrentUserId();
                    // Cloning the chat message keeps its type and other fields; state 1 marks the
                    // copy as pending until the server replies.
                    Message message = chatMessage.clone();
                    message.setState(1);
                    message.setReceive_by_user_id(receiverId);
                    message.setSend_by_user_id(currentId);
                    Date date = new Date(System.currentTimeMillis());
                    message.setCreated_at(date);
                    message.setContent(content);
                    message.setIcon(user.getIcon());

                    // add
                    BaseListAdapter adapter = getListAdapter();
                    adapter.addItem(message);
                    // The new item is the last one: with 10 items before, the count becomes 11 and
                    // index 10 is notified as inserted.
                    adapter.notifyItemRangeInserted(adapter.getItemCount() - 1, 1);

                    scrollToBottom(true);
                    // The editor is cleared only after the message is in the list, and before the
                    // request starts.
                    editText.setText("");

                    sendMessage(message);
                }
                break;
            case R.id.tool_img_camera:
                openCamera();
                break;
            case R.id.tool_img_emoji:
                // The checkbox state alone decides whether the panel is visible; the first check
                // also builds the panel.
                if (emojiCheckBox.isChecked()) {
                    emojiLayout.setVisibility(View.VISIBLE);
                    initEmojiPanel();
                } else
                    emojiLayout.setVisibility(View.GONE);
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Builds an outgoing image message the same way onClick builds a text one, after the same
     * network and login checks. Its content is an img tag that carries the size of the file.
     */
    public void sendImage(final String newPath, final int outWidth, final int outHeight) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), R.string.error_network);
            return;
        }
        User user = UserSession.getCurrentUser();
        if (user == null) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }

        int receiverId = UserSession.getPeerUserId(chatMessage);
        int currentId = UserSession.getCurrentUserId();
        Message message = chatMessage.clone();
        message.setState(1);
        message.setReceive_by_user_id(receiverId);
        message.setSend_by_user_id(currentId);
        Date date = new Date(System.currentTimeMillis());
        message.setCreated_at(date);
        message.setIcon(user.getIcon());
        message.setImage(newPath);
        message.setType(message.getType());
        // For a.jpg at 720×540 this gives <img href='a.jpg' img_width='720' img_height='540'/>.
        String content = String.format("<img href='%s' img_width='%d' img_height='%d'/>", newPath, outWidth, outHeight);
        message.setContent(content);
        // The parsed flag and tag are set here, so the item carries its image size without parsing
        // the content.
        message.imageParse = true;
        message.imageHtmlTag = new ImgHtmlTag(content, newPath, outWidth, outHeight);

        // add
        BaseListAdapter adapter = getListAdapter();
        adapter.addItem(message);
        adapter.notifyItemRangeInserted(adapter.getItemCount() - 1, 1);

        scrollToBottom(true);

        sendMessage(message);
    }

    /**
     * A non-empty image path sends the file under "image"; otherwise the text goes under
     * "content". Type and peer id are sent in both cases.
     */
    public void sendMessage(final Message message) {
        RequestParams params = RequestParams.create();
        params.put("user_id", UserSession.getPeerUserId(message));
        if (!TextUtils.isEmpty(message.getImage())) {
            File file = new File(message.getImage());
            params.put("image", file);
        } else {
            params.put("content", message.getContent());
        }
        params.put("type", message.getType());
        RequestBuilder.create(this)
                .post("http://api.example/news/top/send_system")
                .setParams(params)
                .setResponseClass(MessageResponse.class)
                .send(new ResultCallback<Response>(this) {

                    @Override
                    public void onErrorResponse(VolleyError ex) {
                        super.onErrorResponse(ex);
                        // Failure handling applies only to type 0. The state is set to 2 and the
                        // list refresh is posted to the UI thread, then a clone is stored with
                        // markSent and saveMessage and broadcast.
                        if (message.getType() == 0) {
                            bolts.Task.callInBackground(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    message.setState(2);
                                    if (isAdded()) {
                                        postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseListAdapter adapter = getListAdapter();
                                                if (adapter != null) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                    // A clone is written, so the database row and the event do not
                                    // share the object shown in the list.
                                    Message copy = message.clone();
                                    copy.setNum(0);
                                    copy.setIcon(chatMessage.getIcon());
                                    MessageDao noticeDao = DatabaseHelper.getNoticeDao();
                                    noticeDao.markSent(copy);
                                    noticeDao.saveMessage(copy);
                                    EventBus.getDefault().post(new MessageEvent(copy));
                                    return null;
                                }
                            });
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response result) {
                        super.onFormSuccess(request, result);
                        // The response is ignored if the fragment has been detached or the server
                        // reports failure.
                        if (isAdded() && result.isSuccess()) {
                            MessageResponse response = (MessageResponse) result;
                            Message m = response.getData();

                            // When no paging order value exists yet, the server's time for this
                            // message becomes it.
                            if (TextUtils.isEmpty(getOrderValue())) {
                                setOrderValue(m.getCreated_at(), true);
                            }

                            // The server's content and time replace the local ones, and state 0
                            // marks the message as sent. The row is refreshed through the position
                            // stored on the message.
                            message.setContent(m.getContent());
                            message.setState(0);
                            message.setCreated_at(m.getCreated_at());
                            getListAdapter().notifyItemChanged(message.position);

                            //更新数据库
                            bolts.Task.callInBackground(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    MessageDao noticeDao = DatabaseHelper.getNoticeDao();
                                    Message copy = message.clone();
                                    copy.setNum(0);
                                    copy.setIcon(chatMessage.getIcon());
                                    // Only type 0 is saved locally, and markUnread is applied only
                                    // when the clone already has a database row (rowid > 0). The
                                    // event is posted for every type.
                                    if (message.getType() == 0) {
                                        if (copy.rowid > 0)
                                            noticeDao.markUnread(copy);
                                        noticeDao.saveMessage(copy);
                                    }
                                    EventBus.getDefault().post(new MessageEvent(copy));
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new MessageAdapter4(this);
    }

    /**
     * Every load mode fetches the next page.
     */
    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    /**
     * After the first successful page the list jumps to the bottom without animation and the local
     * messages are added once. The footer is removed after every response, successful or not.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        if (response.isSuccess()) {
            if (isAdded() && !initialScrollDone) {
                scrollToBottom(false);
            }
            if (!talkLoaded) {
                loadLocalMessages();
                talkLoaded = true;
            }
        }
        //删除底部几行文字
        removeFooter();
    }

    /**
     * Any exception while removing the footer, for example when it is not attached, is swallowed.
     */
    protected void removeFooter() {
        try {
            View footerView = getLoadMoreView();
            if (footerView != null) {
                getRecyclerView().removeFooterView(footerView);
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * An animated call always scrolls; a non-animated one scrolls only if no scroll has happened
     * yet. Both set the flag, so handleResponse jumps only once.
     */
    private void scrollToBottom(boolean anim) {
        if (anim || !initialScrollDone) {
            getRecyclerView().scrollToPosition(getListAdapter().getItemCount() - 1);
        }
        initialScrollDone = true;
    }

    /**
     * Page sizes add up: pages of 20 and 15 make loadedCount 35, which becomes nowNum of the next
     * request. Every TalkResponse also resets canReply and the input bar.
     */
    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
        List data = response.getDatas();
        if (!isCollectionEmpty(data)) {
            loadedCount += data.size();
        }

        if (response instanceof TalkResponse) {
            TalkResponse r = (TalkResponse) response;
            canReply = r.canReply();
            updateInputState();
        }
    }

    /**
     * Scroll type is forced to 1 whatever the caller passed. Own user id is sent as receiver and
     * the peer as sender.
     */
    @Override
    protected PagingParams buildRequestParams(int scrollType) {
        PagingParams params = super.buildRequestParams(scrollType);
        params.setScrollType(1);
        params.setNowNum(loadedCount);
        params.put("type", chatMessage.getType());
        params.put("receive_by_user_id", UserSession.getOwnUserId(chatMessage));
        params.put("send_by_user_id", UserSession.getPeerUserId(chatMessage));
        return params;
    }

    /**
     * Opens this fragment in DelegateFragmentActivity and delivers the result to the given
     * fragment.
     */
    public static void startForFragment(Fragment fragment, Message message, int requestCode) {
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putString(FRAGMENT_NAME_KEY, UIChatFragment.class.getName());
        args.putSerializable(CHAT_KEY, message);
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    /**
     * Same arguments as startForFragment, launched from an activity through startFragmentActivity.
     */
    public static void startForActivity(Activity activity, Message message, int requestCode) {
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putString(FRAGMENT_NAME_KEY, UIChatFragment.class.getName());
        args.putSerializable(CHAT_KEY, message);
        DelegateFragmentActivity.startFragmentActivity(activity, args);
    }

    /**
     * The read notice is sent on every stop, not only when the screen closes.
     */
    @Override
    public void onStop() {
        markGroupRead();
        super.onStop();
    }

    /**
     * Priority 100 puts this subscriber ahead of lower-priority main-thread subscribers for the
     * same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onEventMainThread(MessageEvent event) {
        if (!isAdded())
            return;

        // Only events whose message has the same peer user id as this chat are shown.
        if (UserSession.getPeerUserId(chatMessage) == UserSession.getPeerUserId(event.getMessage())) {
            switch (event.getType()) {
                case 0:
                case 4: {
                    Message m = event.getMessage();
                    m.read = true;
                    final BaseListAdapter adapter = getListAdapter();
                    if (m != null && adapter != null) {
                        adapter.addItem(m);
                        // The count is taken after the add, so index - 1 is the new item when the
                        // posted notify runs.
                        final int index = adapter.getItemCount();
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemRangeInserted(index - 1, 1);
                                scrollToBottom(true);
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 通知服务器当前会话已读
     */
    private void markGroupRead() {
        RequestParams params = RequestParams.create();
        params.put("user_id", UserSession.getPeerUserId(chatMessage));
        RequestBuilder.create(this)
                .get("http://api.example/news/top/read_group")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError ex) {
                        super.onErrorResponse(ex);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                        super.onJsonSuccess(request, result);
                    }
                });
    }


    @Override
    public boolean canFinishOnBack() {
        return super.canFinishOnBack();
    }

    /**
     * 模拟删除一个字符
     */
    public void deleteLastChar(EditText editText) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, event2);
    }

    /**
     * On a page with 20 emoji, position 20 is the delete cell and positions 0 to 19 insert an
     * emoji.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int item = emoji_pager.getCurrentItem();

        if (emojiAdapter.getPageItemCount(item) == position) {
            deleteLastChar(editText);
        } else if(emojiAdapter.getPageItemCount(item) >= position){
            CharSequence item1 = (CharSequence) emojiAdapter.getGridAdapter(item).getItem(position);
            // emoji转为html代码
            String html = NiuHtmlUtils.wrapAsImg(item1);
            // The emoji is wrapped as an img tag and turned into a span, so it is inserted in the
            // same form that Html.toHtml turns back into markup on send.
            SpannableStringBuilder ssb = NiuHtmlUtils.htmlToSpannable(editText,html,0,true);
            Editable editable = editText.getEditableText();
            int selectionStart = editText.getSelectionStart();
            editable.insert(selectionStart, ssb);
            editText.setText(editable);
            // The cursor moves past the insertion: with the selection at 5 and a span of length 1
            // it goes to 6.
            editText.setSelection(selectionStart + ssb.length());
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which the generated binder's unbind sets to null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Request code 1 is the one openImagePicker passes to the picker.
            case 1:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    handleImageResult(intent);
                }
        }
    }

    /**
     * Runs in the background. Each non-GIF image is scaled to 720, rotated by its EXIF value and
     * saved to the cache, unless originals were requested. Its size is then read, and sendImage is
     * posted to the UI thread once per image.
     */
    protected void handleImageResult(final Intent intent) {
        bolts.Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!isAdded())
                    return null;

                ArrayList<String> images = intent.getStringArrayListExtra("datas");
                boolean originals = intent.getBooleanExtra("originals", false);

                if (images == null || images.isEmpty())
                    return null;

                for (String item : images) {
                    // 不要对GIF操作
                    if (!ImageFormatUtils.isGif(new File(item)) && !originals) {
                        Bitmap bitmap = PhotoHelper.decodeScaledBitmap(item, 720);
                        if (bitmap == null) {
                            ToastUtils.show(getActivity(), "无效的图片" + item);
                            continue;
                        }
                        int rotation = PhotoHelper.readExifRotation(item);
                        if (rotation > 0) {
                            bitmap = PhotoHelper.rotateBitmap(bitmap, rotation);
                        }

                        item = PhotoHelper.saveBitmap(Niuren.getCachePath(),
                                PhotoHelper.createImageFileName(), bitmap);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }

                        // A failed save skips this image and the loop continues with the next.
                        if (item == null) {
                            NiuLogger.warn("UIWriteActivity %s", "saveBitmap error");
                            continue;
                        }
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    // With inJustDecodeBounds only the size is read into outWidth and outHeight,
                    // without loading pixels.
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(item, options);
                    final int outWidth = options.outWidth;
                    final int outHeight = options.outHeight;

                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();

                    // The loop variable is copied into a final so the posted runnable can use it.
                    final String imagePath = item;
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            sendImage(imagePath, outWidth, outHeight);
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Allows up to nine photos with crop and compression, and the result arrives in
     * onActivityResult under request code 1.
     */
    private void openImagePicker() {
        PhotoHelper.from(this);
        PhotoHelper.createPhotoPickerBuilder()
                .setShowCamera(false)
                .setPhotoCount(9)
                .setCropEnabled(true)
                .setCompress(true).start(getActivity(), this, 1);
    }

    /**
     * Links the permission request to the AfterPermissionGranted method, so openCamera runs again
     * once all permissions are granted.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 0x65;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches to the grant and deny callbacks and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        for (int i = 0; i < perms.size(); i++) {
            Log.e("TAG", "onPermissionsGranted: " + perms.get(i));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A settings dialog appears only when a permission is permanently denied; a plain denial
        // does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限不足")
                    .setRationale("您需要授予权限吗?")
                    .build().show();
        }
    }

    /**
     * 申请权限后选择图片
     */
    @AfterPermissionGranted(CAMERA_PERMISSION_REQUEST)
    public void openCamera() {
        // All three permissions must be held before the image picker opens; otherwise they are
        // requested under CAMERA_PERMISSION_REQUEST.
        String[] perm = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perm)) {
            openImagePicker();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", CAMERA_PERMISSION_REQUEST, perm);
        }
    }
}
