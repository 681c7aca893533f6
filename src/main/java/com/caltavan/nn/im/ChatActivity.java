/*
 * Runs one chat screen for either a one-to-one (C2C) or group conversation, using the id and type
 * from the launching Intent. It builds a ChatPresenter for that conversation and shows its
 * messages through a ChatAdapter that shares the messages list with this activity. The presenter
 * calls back into the activity, as the ChatInputCallback view, with new, sent, failed and
 * historical messages. The ChatInput panel calls back with user actions such as text, voice,
 * stickers, pictures, files and locations; each is wrapped in a ChatMessage subtype and handed to
 * the presenter to send, and picker screens report back through onActivityResult by request code.
 * For groups it also listens to GroupManager, tints the title and club icon with a club colour
 * found in cache, the local database or the network, and offers a jump-to-mention badge after
 * history loads.
 */
package com.caltavan.nn.im;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import bolts.Continuation;
import bolts.Task;
import com.caltavan.nn.R;
import com.caltavan.nn.cache.ClubCache;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.NetImage;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.StickerImage;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.error.CrashReporter;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.adapter.ChatAdapter;
import com.caltavan.nn.im.bean.CustomElemSpan;
import com.caltavan.nn.im.conversation.ChatPresenter;
import com.caltavan.nn.im.mvp.view.ChatInputCallback;
import com.caltavan.nn.im.utils.AreaSelectListener;
import com.caltavan.nn.im.utils.AudioPlayer;
import com.caltavan.nn.im.utils.FileUtils;
import com.caltavan.nn.im.utils.VoiceRecorder;
import com.caltavan.nn.im.location.LocationPickerFragment;
import com.caltavan.nn.im.message.ChatMessage;
import com.caltavan.nn.im.message.ChatMessage2;
import com.caltavan.nn.im.message.FileElem;
import com.caltavan.nn.im.message.FriendInfo;
import com.caltavan.nn.im.message.FriendshipManager;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.message.GroupMemberCache;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.im.message.ImageElem;
import com.caltavan.nn.im.message.LocationElem;
import com.caltavan.nn.im.message.MessageFactory;
import com.caltavan.nn.im.message.PostShareMessage;
import com.caltavan.nn.im.message.SoundItem;
import com.caltavan.nn.im.message.StickerMessage;
import com.caltavan.nn.im.message.SystemMessage;
import com.caltavan.nn.im.message.TransferJobMessage;
import com.caltavan.nn.im.message.TransferRecruitMessage;
import com.caltavan.nn.im.ui.ChatInput;
import com.caltavan.nn.im.ui.ConversationSettingPopup;
import com.caltavan.nn.im.ui.GroupChatSettingPopup;
import com.caltavan.nn.im.ui.GroupChatTipsPopup;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.im.ui.VoiceSendingView;
import com.caltavan.nn.ui.BaseActivity;
import com.caltavan.nn.ui.base.RecyclerViewListFragment;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.post.UINetImageCategoryFragment;
import com.caltavan.nn.ui.user.UserChoiceFragment2;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.utils.ImageCacheFiles;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ChatActivity extends BaseActivity implements ChatAdapter.OnMessageLongClickListener, GroupManager.GroupListener, ChatInputCallback{

    private TemplateTitle titleBar;
    private RecyclerView messageList;
    private ImageView clubLinkIcon;
    private ImageView listBackground;
    private ChatInput inputPanel;
    private ChatAdapter messageAdapter;
    private String conversationId;
    /**
     * Handed to messageAdapter by reference, so every add, remove or clear here must be followed
     * by a notify call to show on screen. Index 0 holds the oldest loaded message and the last
     * index the newest.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ChatPresenter chatPresenter;

    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    private VoiceSendingView voiceSendingView;
    /**
     * Set by captureImage only when FileUtils could create a target file. It is read back in
     * onActivityResult for REQUEST_CAPTURE to find the photo the camera wrote.
     */
    private Uri captureUri;

    private static final String TAG = "ChatActivity";
    /**
     * Request codes given to startActivityForResult or to the picker launchers, and matched one by
     * one in the if/else chain of onActivityResult.
     */
    private static final int REQUEST_CAPTURE = 100;

    public static final int REQUEST_CODE_UNUSED_101 = 101;

    private static final int REQUEST_NET_IMAGE = 110;
    private static final int REQUEST_PICK_IMAGES = 200;
    private static final int REQUEST_PICK_FILE = 300;
    private static final int REQUEST_IMAGE_PREVIEW = 300;

    private static final int REQUEST_CODE_UNUSED_500 = 500;
    private static final int REQUEST_LOCATION = 600;
    private static final int REQUEST_MENTION_USER = 700;

    /**
     * Share payload and text passed through startWithExtras; sendPendingExtras sends them once,
     * shortly after the first creation.
     */
    private Object extraObject;
    private String extraString;
    private TIMConversationType conversationType;
    private String conversationTitle;
    /**
     * Read from the "frist" extra that only startFirst sets; used only to show the group tips
     * popup.
     */
    private boolean firstOpen;

    /**
     * Handler on the main thread, used for the delayed title restore and the delayed scroll after
     * an input mode change.
     */
    private Handler handler = new Handler();
    /**
     * Puts the normal title back after a typing notice. Each TYPING message removes and reposts
     * it, so the title returns 3 seconds after the last one arrives.
     */
    private Runnable titleRefresher = new Runnable() {
        @Override
        public void run() {
            ((TemplateTitle) findViewById(R.id.chat_title)).setTitleText(conversationTitle);
        }
    };

    private View atGoView;

    /**
     * The object is cast to Serializable before putExtra, so a non-null object that isn't
     * Serializable throws ClassCastException here. A null object passes through the cast and
     * results in nothing being shared.
     */
    public static void startWithExtras(Context context, String identify, Object object, String string, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("object", (Serializable) object);
        intent.putExtra("string", string);
        context.startActivity(intent);
    }

    public static void start(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Same as start but also sets the "frist" flag, which makes onCreate show the group chat tips
     * popup.
     */
    public static void startFirst(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("frist", true);
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating without a parent lets the code set fitsSystemWindows on the root before
        // setContentView, so the layout keeps clear of the system bars.
        ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_chat, null);
        rootView.setFitsSystemWindows(true);
        setContentView(rootView);
        atGoView = findViewById(R.id.message_at_go);
        atGoView.setVisibility(View.GONE);
        // The soft keyboard stays hidden when the screen opens, until the user taps the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        conversationId = getIntent().getStringExtra("identify");
        firstOpen = getIntent().getBooleanExtra("frist", false);
        // A type must always be supplied: the switch further down reads conversationType, and a
        // missing extra would make it null there.
        conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
        extraObject = getIntent().getSerializableExtra("object");
        extraString = getIntent().getStringExtra("string");

        // The presenter is created before the views exist, but it is only started at the end of
        // onCreate, once the adapter, list and title are ready for its callbacks.
        chatPresenter = new ChatPresenter(this, conversationId, conversationType);

        inputPanel = findViewById(R.id.input_panel);
        inputPanel.setChatView(this);


        messageAdapter = new ChatAdapter(this, messages);
        messageAdapter.setOnItemLongClickListener(this);

        messageList = findViewById(R.id.list);
        listBackground = findViewById(R.id.list_background);
        // Every message mutation calls notifyDataSetChanged, so the list uses the wrap-content
        // layout manager from RecyclerViewListFragment.
        messageList.setLayoutManager(new RecyclerViewListFragment.WrapContentLinearLayoutManager(this));
        messageList.setAdapter(messageAdapter);
        // A touch on the list closes any input panel (emoji, more actions and so on), and a drag
        // hides the keyboard. Returning false lets the RecyclerView still handle the scroll
        // itself.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        inputPanel.setInputMode(ChatInput.InputMode.NONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        KeyboardUtils.hideKeyboard(ChatActivity.this);
                        break;
                    default:
                        break;

                }
                return false;
            }
        });

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads older history only when scrolling has stopped and the list can't scroll
                // further up. The oldest shown message is passed as the anchor, and null is passed
                // when the list is empty.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
                        // now you know the user is at the top of the list
                        chatPresenter.loadMessages(messages.size() > 0 ? messages.get(0).getMessage() : null);
                    }
                }
            }
        });

        clubLinkIcon = findViewById(R.id.ic_chat_link_club);
        clubLinkIcon.setVisibility(View.GONE);

        titleBar = findViewById(R.id.chat_title);
        switch (conversationType) {
            case C2C:
                // C2C title: a friend's name when the friend is known, otherwise the raw
                // conversation id.
                if (FriendshipManager.getInstance().isFriend(conversationId)){
                    FriendInfo f = FriendshipManager.getInstance().getFriend(conversationId);
                    conversationTitle = f == null ? conversationId : f.getName();
                    titleBar.setTitleText(conversationTitle);
                } else {
                    conversationTitle = conversationId;
                    titleBar.setTitleText(conversationTitle);
                }
                titleBar.setMoreImgAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转到C2C设置界面
                        ConversationSettingPopup.builder().setActivity(ChatActivity.this).setConversationId(conversationId).show(0);
                    }
                });
                clubLinkIcon.setVisibility(View.GONE);
                break;
            case Group:
                GroupItem group = GroupManager.getInstance().findGroup(conversationId);
                if(group != null){
                    // Group title shows name and member count, for example a group named Club with
                    // 12 members reads "Club(12)". If the group isn't cached yet, the title stays
                    // empty until onGroupAdded or onGroupUpdated fills it in.
                    titleBar.setTitleText(group.getName()+"("+group.getMemberNum()+")");
                }
                // Registered here and removed in onDestroy, so group changes can refresh this
                // screen while it is alive.
                GroupManager.getInstance().addGlobalListener(this);
                titleBar.setMoreImgAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到群chat设置界面
                        GroupChatSettingPopup.newBuilder().setActivity(ChatActivity.this).setGroupId(conversationId).show(0);
                    }
                });
                if (firstOpen && conversationType == TIMConversationType.Group) {
                    // Shown only on the first open, anchored to the title bar.
                    GroupChatTipsPopup.newBuilder().setActivity(this).setGroupId(conversationId).show(R.id.chat_title);
                }
                updateBackground();

                if (group != null) {
                    // The group's interestId custom value is the key used to find the club colour.
                    loadClubColour(group.getCustomValue("interestId"));
                }
                clubLinkIcon.setVisibility(View.VISIBLE);
                clubLinkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the club page using the conversation id parsed as an int. If
                        // parsing fails or the group isn't cached, the catch builds a bare Club.
                        // For example, the id "abc" throws NumberFormatException and opens a Club
                        // with id 0, while "42" with no cached club opens a Club with id 42.
                        int interestId = 0;
                        Club club;
                        try {
                            interestId = Integer.parseInt(conversationId);
                            club = GroupManager.getInstance().findGroup(conversationId).getClub();
                            if (club == null) {
                                club = new Club();
                                club.setId(interestId);
                            }
                        } catch (Exception ex) {
                            club = new Club();
                            club.setId(interestId);
                        }
                        UIClubHomePageActivity.launchFromContext(ChatActivity.this, club);
                    }
                });
                break;
        }

        voiceSendingView = findViewById(R.id.voice_sending);

        // Starting the presenter comes last so that its callbacks find the list, adapter and title
        // ready.
        chatPresenter.start();

        // Only on a fresh creation, so a recreated activity (after rotation, for example) does not
        // send the shared content a second time.
        if (savedInstanceState == null) {
            sendPendingExtras();
        }
    }

    private void sendPendingExtras() {
        //发送启动时传入的分享内容和文本
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendShareObject(extraObject);
                if (!TextUtils.isEmpty(extraString)) {
                    sendDraftText(extraString);
                }
            }
        }, 1200);

    }

    @SuppressWarnings("deprecation")
    private void updateBackground() {
        String chatBackground = null;
        String chatBgColor = null;
        switch(conversationType) {
            case Group:
                GroupItem group = GroupManager.getInstance().findGroup(conversationId);
                if (group != null) {
                    chatBackground = group.getCustomValue("chatBgImageUrl");
                    chatBgColor = group.getCustomValue("chatBgColor");
                }
                if (!TextUtils.isEmpty(chatBackground)) {
                    // isDestroyed exists only from API 17, so older devices load without that
                    // check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!isDestroyed()) {
                            Glide.with(this)
                                    .load(chatBackground)
                                    .asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The list is made transparent so that the listBackground
                                    // image drawn behind it shows through.
                                    messageList.setBackgroundColor(Color.TRANSPARENT);
                                    listBackground.setImageBitmap(resource);
                                }
                            });
                        }
                    } else {
                        Glide.with(this)
                                .load(chatBackground)
                                .asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                messageList.setBackgroundColor(Color.TRANSPARENT);
                                listBackground.setImageBitmap(resource);
                            }
                        });
                    }
                } else {
                    if (!TextUtils.isEmpty(chatBgColor) && chatBgColor.length() == 6) {
                        try {
                            if (!chatBgColor.contains("#")) {
                                chatBgColor = "#" + chatBgColor;
                            }
                            int color = Color.parseColor(chatBgColor);
                            messageList.setBackgroundColor(color);
                        } catch (IllegalArgumentException e) {
                            // Color.parseColor rejects values that aren't valid hex, such as
                            // "GGGGGG"; the value is logged and the background stays as it was.
                            NiuLogger.errorWithMessage(e, "Unknown color %s", chatBgColor);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onGroupUpdated(String groupId, GroupItem type) {
        if(conversationId.equals(groupId) || conversationType != TIMConversationType.Group){
            ((TemplateTitle) findViewById(R.id.chat_title)).setTitleText(GroupManager.getInstance().getGroupName(conversationId));
            updateBackground();
        }
    }

    @Override
    public void onGroupRemoved(String id) {
        if(conversationId.equals(id) || conversationType != TIMConversationType.Group){
            ToastUtils.show("此聊天室已被删除");
            finish();
        }
    }

    @Override
    public void onGroupAdded(String id) {
        if(conversationId.equals(id) || conversationType != TIMConversationType.Group){
            GroupItem group = GroupManager.getInstance().findGroup(conversationId);
            if (group != null) {
                loadClubColour(group.getCustomValue("interestId"));
            }
            titleBar.setTitleText(GroupManager.getInstance().getGroupName(conversationId));
            updateBackground();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(inputPanel.getText().length() > 0){
            //保存草稿
            ChatMessage chatMessage = new ChatMessage2(inputPanel.getText());
            chatPresenter.saveDraft(chatMessage.getMessage());
        } else {
            chatPresenter.saveDraft(null);
        }

        chatPresenter.readMessages();
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatPresenter.stop();
        GroupMemberCache.getInstance().clear();
        GroupManager.getInstance().removeGlobalListener(this);
    }

    @Override
    public void onInputTextChanged(CharSequence s, int start, int count) {
        if (conversationType == TIMConversationType.Group && !TextUtils.isEmpty(s) && "@".equalsIgnoreCase(s.toString())) {
            UserChoiceFragment2.start(this, conversationId, REQUEST_MENTION_USER);
        }
    }

    @Override
    public void onInputModeChanged(final ChatInput.InputMode mode) {
        // Waits 250 ms so the layout can resize for the new input mode, then scrolls smoothly to
        // the newest message if there is one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = messageAdapter.getCount();
                int lastIndex = count - 1;
                if (lastIndex >= 0) {
                    messageList.smoothScrollToPosition(lastIndex);
                }
            }
        }, 250);
    }

    @Override
    public void onNewMessage(TIMMessage message) {
        if(message == null){
            messageAdapter.notifyDataSetChanged();
            return;
        }

        ChatMessage chatMessage = MessageFactory.create(message);
        if (chatMessage == null) {
            return;
        }

        // System messages are not added to the list. A TYPING one swaps the title for the typing
        // text and schedules titleRefresher to restore it.
        if (chatMessage instanceof SystemMessage){
            SystemMessage systemMessage = (SystemMessage) chatMessage;
            SystemMessage.Type type = systemMessage.getType();
            switch (type){
                case TYPING:
                    ((TemplateTitle)findViewById(R.id.chat_title)).setTitleText(getString(R.string.chat_typing));
                    //撤销刷新标签的任务
                    handler.removeCallbacks(titleRefresher);
                    //3秒后重新刷新标题
                    handler.postDelayed(titleRefresher, 3000);
            }

        } else {
            // Each new message is linked to the message currently last in the list, or to null
            // when the list is empty, before it is appended.
            if(messages.size() == 0){
                chatMessage.setPreviousMessage((TIMMessage) null);
            } else {
                chatMessage.setPreviousMessage(messages.get(messages.size() - 1).getMessage());
            }
            messages.add(chatMessage);
            messageAdapter.notifyDataSetChanged();
            // Jumps to the newest item so that incoming and sent messages are always visible.
            messageList.scrollToPosition(messageAdapter.getCount() - 1);
        }
    }

    @Override
    public void onHistoryLoaded(List<TIMMessage> timMessages) {
        int countLoaded = 0;
        for (int i = 0; i < timMessages.size(); i++) {
            ChatMessage chatMessage = MessageFactory.create(timMessages.get(i), this);
            if(chatMessage == null || timMessages.get(i).status() == TIMMessageStatus.HasDeleted){
                continue;
            }

            if (chatMessage instanceof SystemMessage) {
                // 忽略输入状态消息
                if (((SystemMessage) chatMessage).getType() == SystemMessage.Type.TYPING){
                    continue;
                }
                //忽略未知或不支持的消息显示
                else if (((SystemMessage) chatMessage).getType() == SystemMessage.Type.INVALID) {
                    continue;
                }
            }

            // Counts only the messages actually inserted; this count sets the scroll position
            // below.
            countLoaded ++;
            if (i != timMessages.size() - 1){
                chatMessage.setPreviousMessage(timMessages.get(i + 1));
                this.messages.add(0, chatMessage);
            } else {
                chatMessage.setPreviousMessage((TIMMessage) null);
                this.messages.add(0, chatMessage);
            }
        }

        messageAdapter.notifyDataSetChanged();
        // Keeps the viewport near where the old and new messages meet. With 20 of 20 loaded it
        // scrolls to position 19; with 18 of 20 loaded it scrolls to 18.
        int position = countLoaded == timMessages.size() ? countLoaded - 1 : countLoaded;
        messageList.scrollToPosition(position);

        showAtNotice();
    }

    @Override
    public void onMessageLocated(TIMMessageLocator locator) {
        for (ChatMessage message : messages){
            if (new TIMMessageExt(message.getMessage()).checkEquals(locator)){
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearMessages() {
        messages.clear();
    }


    @Override
    public void onMessageSent(TIMMessage message) {
        onNewMessage(message);
    }

    @Override
    public void onSendFailed(int code, String desc, TIMMessage timMessage) {
        List<ChatMessage> msgs = messages;
        long msgUid = timMessage.getMsgUniqueId();

        for (ChatMessage msg : msgs) {
            if (msg.getMessage().getMsgUniqueId() == msgUid) {
                switch (code) {
                    case 80001:
                        //发送敏感词不成功
                        msg.setErrorDesc(getString(R.string.chat_content_bad));
                        messageAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void pickImages(){
        // Opens the gallery picker for up to 9 photos with GIFs allowed, preview on and the camera
        // off; results come back under REQUEST_PICK_IMAGES.
        PhotoHelper.createPhotoPickerBuilder().setShowCamera(false).setPhotoCount(9).setShowGif(true).setPreviewEnabled(true).start(this, REQUEST_PICK_IMAGES);
    }

    @Override
    public void captureImage() {
        // Launches the camera only if some app can handle the capture intent. The photo is written
        // to a new file in FileUtils' image area and read back under REQUEST_CAPTURE.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        if (intent.resolveActivity(packageManager) != null) {
            File imageFile = FileUtils.createFile(FileUtils.FileType.IMG);
            if (imageFile != null) {
                captureUri = Uri.fromFile(imageFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    @Override
    public void sendInputText() {
        // The presenter is given the built message before the input is cleared.
        ChatMessage chatMessage = new ChatMessage2(inputPanel.getText());
        //发送文本消息
        chatPresenter.sendMessage(chatMessage.getMessage());
        inputPanel.setText("");
    }

    /**
     * Empty or null text is skipped; no input panel state is touched.
     */
    public void sendDraftText(String text) {
        //发送文本消息
        if (!TextUtils.isEmpty(text)) {
            ChatMessage chatMessage = new ChatMessage2(text);
            chatPresenter.sendMessage(chatMessage.getMessage());
        }
    }

    @Override
    public void pickFile() {
        // Any MIME type is accepted; the returned content Uri is turned into a file path in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    @Override
    public void pickLocation() {
        LocationPickerFragment.start(this, REQUEST_LOCATION);
    }

    @Override
    public void onVoiceStart() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.start();
        voiceRecorder.startRecording();
    }

    /**
     * Camera photos are always sent as non-original images.
     */
    private void handleCapturedImage(String path) {
        sendImage(path, false);
    }

    @Override
    public void onVoiceEnd() {
        voiceSendingView.stopAnimation();
        voiceSendingView.setVisibility(View.GONE);
        voiceRecorder.stopRecording();

        if (voiceRecorder.getDuration() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (voiceRecorder.getDuration() > 60) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            ChatMessage chatMessage = new SoundItem(voiceRecorder.getDuration(), voiceRecorder.getFilePath());
            chatPresenter.sendMessage(chatMessage.getMessage());
        }
    }

    @Override
    public void sendEmojiCode(String code) {
        ChatMessage chatMessage = new ChatMessage2(code);
        chatPresenter.sendMessage(chatMessage.getMessage());
    }

    @Override
    public void onTypingStop() {

    }

    @Override
    public void notifyTyping() {
        if(conversationType == TIMConversationType.C2C){
            ChatMessage chatMessage = new SystemMessage(SystemMessage.Type.TYPING);
            chatPresenter.sendOnlineMessage(chatMessage.getMessage());
        }
    }

    @Override
    public void restoreDraft(TIMMessageDraft draft) {
        inputPanel.getText().append(ChatMessage2.toSpannable(draft.getElems(), this));
    }

    @Override
    public void onInputCleared() {

    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendSticker(StickerImage sticker) {
        ChatMessage chatMessage = new StickerMessage(sticker);
        chatPresenter.sendMessage(chatMessage.getMessage());
    }

    @Override
    public void pickNetImage() {
        UINetImageCategoryFragment.launch(this, REQUEST_NET_IMAGE);
    }

    @Override
    public void sendShareObject(Object extras) {
        if (extras != null) {
            if (extras instanceof Post) {
                PostShareMessage message = new PostShareMessage((Post)extras, this);
                chatPresenter.sendMessage(message.getMessage());
            } else if (extras instanceof TransferJob) {
                TransferJobMessage message = new TransferJobMessage((TransferJob)extras, this);
                chatPresenter.sendMessage(message.getMessage());
            } else if (extras instanceof TransferRecruit) {
                TransferRecruitMessage message = new TransferRecruitMessage((TransferRecruit) extras, this);
                chatPresenter.sendMessage(message.getMessage());
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ChatMessage message = messages.get(menuInfo.position);
        switch (item.getItemId()) {
            case 1:
                message.remove();
                messages.remove(menuInfo.position);
                messageAdapter.notifyDataSetChanged();
                break;
            case 2:
                messages.remove(message);
                chatPresenter.sendMessage(message.getMessage());
                break;
            case 3:
                message.save();
                break;
            case 4:
                chatPresenter.revokeMessage(message.getMessage());
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen network image must already be in the image cache; its cached file is sent as
        // an original image.
        if (requestCode == REQUEST_NET_IMAGE) {
            if(resultCode == RESULT_OK && data != null) {
                NetImage netImage = data.getParcelableExtra("netImage");
                if (netImage != null) {
                    File imgFile = ImageCacheFiles.getCacheFile(netImage.getIcon());
                    if (imgFile != null) {
                        sendImage(imgFile.getPath(), true);
                    } else {
                        ToastUtils.show("图片不存在");
                    }
                }
            }

        } else if (requestCode == REQUEST_CAPTURE) {
            // Uses the captureUri set by captureImage, because the camera writes to that file
            // instead of returning data.
            if (resultCode == RESULT_OK && captureUri != null) {
                handleCapturedImage(captureUri.getPath());
            }

        } else if (requestCode == REQUEST_PICK_IMAGES) {
            if (resultCode == RESULT_OK && data != null) {
                // The picker returns paths under "datas"; the "originals" flag decides whether
                // every path in the batch is sent as an original.
                ArrayList<String> files = data.getStringArrayListExtra("datas");

                if (files == null || files.isEmpty()){
                    return;
                }

                if(data.getBooleanExtra("originals", false)) {
                    // Original
                    for (String path : files) {
                        sendImage(path, true);
                    }
                } else {
                    // Not original
                    for (String path : files) {
                        sendImage(path, false);
                    }
                }
            }
        } else if (requestCode == REQUEST_PICK_FILE) {
            if (resultCode == RESULT_OK) {
                // Converts the content Uri to a file path; sendFile ignores a null path.
                String path = FileUtils.getPath(this, data.getData());
                sendFile(path);
            }
        } else if (requestCode == REQUEST_IMAGE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                if (file.exists()) {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, bitmapOptions);
                    if (file.length() == 0 && bitmapOptions.outWidth == 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else {
                        if (file.length() > 10 * 1024 * 1024) {
                            Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                        } else {
                            ChatMessage chatMessage = new ImageElem(path,isOri);
                            chatPresenter.sendMessage(chatMessage.getMessage());
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_UNUSED_500) {
            // 不处理
        } else if (requestCode == REQUEST_LOCATION) {
            // Coordinates missing from the result default to 0.0; the map image URL is passed
            // along with title and address.
            if (resultCode == RESULT_OK) {
                String title = data.getStringExtra("title");
                String address = data.getStringExtra("address");
                String imageUrl = data.getStringExtra("image");
                double lat = data.getDoubleExtra("latitude", 0d);
                double lon = data.getDoubleExtra("longitude", 0d);
                ChatMessage chatMessage = new LocationElem(title, address, lat, lon, imageUrl);
                chatPresenter.sendMessage(chatMessage.getMessage());
            }
        } else if (requestCode == REQUEST_MENTION_USER) {
            // Only the first picked user is inserted as a mention; an empty or missing list does
            // nothing.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    List users = (List) bundle.getSerializable("user");
                    if (!isCollectionEmpty(users)) {
                        User user = (User) users.get(0);
                        insertMention(user);
                    }
                }
            }
        }
    }

    private void sendImage(String path, boolean isOriginal) {
        // Missing files are skipped without a message. Decoding bounds only reads the size without
        // loading pixels, and a file is sent if it has content or a decodable width. The limit is
        // 10 * 1024 * 1024 = 10485760 bytes, so an 11 MB photo gets a "too large" toast with its
        // path.
        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bitmapOptions);
            if (file.length() != 0 || bitmapOptions.outWidth != 0) {
                if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(this, path + " " + getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    ChatMessage chatMessage = new ImageElem(path, isOriginal);
                    chatPresenter.sendMessage(chatMessage.getMessage());
                }
            }
        }
    }

    private void sendFile(String fileName) {
        // A null name is ignored with no toast; an existing file must be at most 10485760 bytes to
        // be sent as a FileElem.
        if (fileName != null) {
            File file = new File(fileName);
            if (file.exists()) {
                if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    ChatMessage chatMessage = new FileElem(fileName);
                    chatPresenter.sendMessage(chatMessage.getMessage());
                }
            } else {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void markClubChat() {
        RequestParams requestParams = RequestParams.create();
        requestParams.put("club_id", 1);
        RequestBuilder.create(this)
                .get("http://chat-service.example/club/chat/mark")
                .setParams(requestParams)
                .send(null);
    }

    private void fetchClub(final String clubId) {
        // Asks the server for the club by id and applies its colour when the response reports
        // success. Errors are only passed to the base callback, so the title keeps its current
        // colours.
        RequestParams requestParams = RequestParams.create();
        requestParams.put("club_id", clubId);
        RequestBuilder.create(this)
                .get("http://chat-service.example/club/top/index")
                .setResponseClass(ClubResponse.class)
                .setParams(requestParams)
                .send(new ResultCallback<Response>(){

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            Club club = (Club) response.getData();
                            applyClubColour(club);
                        }
                    }
                });
    }

    private void loadClubColour(final String id) {
        // Finds the colour in three steps: the memory ClubCache, then the local database on a
        // background thread, then the network. The check after the database step runs on the UI
        // thread, because applyClubColour touches views.
        Club club = ClubCache.getInstance().get(id);
        if (club != null && club.getInterestColour() != null) {
            applyClubColour(club);
        } else {
            // 先查本地数据库，没有颜色再请求网络
            Task.call(new Callable<Club>() {
                @Override
                public Club call() throws Exception {
                    return DatabaseHelper.getClubDao().getByName(id);
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Club, Void>() {
                @Override
                public Void then(Task<Club> task) throws Exception {
                    Club club = task.getResult();
                    if (club != null  && club.getInterestColour() != null) {
                        applyClubColour(club);
                    } else {
                        fetchClub(id);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public void applyClubColour(Club club) {
        // Caches the club and attaches it to the cached group, which the club icon click listener
        // reads later.
        ClubCache.getInstance().putClub(club);
        GroupItem group = GroupManager.getInstance().findGroup(conversationId);
        if (group != null)
            group.setClub(club);
        if (titleBar != null) {
            ClubColour colour;
            // A null club falls back to a default ClubColour, so the title is still tinted.
            if (club != null) {
                colour = club.getColour();
            } else {
                colour = new ClubColour();
            }
            applyClubColour(titleBar, colour);
            try {
                String primaryColorHex = colour.getColorPrimary();
                // Adds a leading "#" when missing, so "1E88E5" becomes "#1E88E5" before parsing.
                // Any parse or drawable failure is reported and leaves the icon as it was.
                if (!primaryColorHex.contains("#")) {
                    primaryColorHex = "#" + primaryColorHex;
                }
                ColorStateList primary = ColorStateList.valueOf(com.google.android.exoplayer2.util.ColorParser.parseCssColor(primaryColorHex));
                // mutate() keeps the tint from spreading to other users of the same drawable
                // resource.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_chat_link_club).mutate();
                clubLinkIcon.setImageDrawable(DrawableUtils.tint(drawable, primary.getDefaultColor()));
            } catch (Exception ex) {
                CrashReporter.report(ex);
            }
        }
    }

    @Override
    public void onItemLongClick(ChatAdapter.MessageViewHolder sender, ChatMessage message, int index) {
        String userId = message.getSender();
        String userName = message.getSenderName();
        if (TextUtils.isDigitsOnly(userId) && !TextUtils.isEmpty(userName)) {
            if (inputPanel.getText() == null || !inputPanel.getText().toString().contains("@" + userName)) {
                User user = new User();
                user.setId(Integer.parseInt(userId));
                user.setNickname(userName);
                insertMention(user);
            }
        }
    }

    private void insertMention(User user) {
        // Replaces the text from one character before the cursor to the selection end. For "hi @"
        // with the cursor at 4, the "@" at index 3 becomes "@Nick". For "hi" with the cursor at 2,
        // the character before is "i", so start moves up and the mention is inserted at the
        // cursor. With the cursor at 0, start is clamped to 0 and the mention is inserted at the
        // beginning.
        if (user != null && user.getId() > 0) {
            Editable editable = inputPanel.getText();
            int start = inputPanel.getSelectionStart() - 1;
            int end = inputPanel.getSelectionEnd();
            start = start >= 0 ? start : 0;
            end = end >= 0 ? end : 0;
            CharSequence selectedText = editable.subSequence(start, end);
            if (!TextUtils.isEmpty(selectedText) && !"@".equals(selectedText.toString())) {
                start++;
            }
            CharSequence text = "@" + user.getNickname();
            SpannableString spannableString = new SpannableString(text);
            // The span carries the user id and the mention text, so the mention can be rebuilt
            // from the input later.
            CustomElemSpan<Integer> span = new CustomElemSpan<>(user.getId(), 6, text.toString());
            spannableString.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.replace(start, end, spannableString);
        }
    }

    private void showAtNotice() {
        // Asks for the index of the first message that mentions the user. The arithmetic treats
        // that index as a distance from the newest message. The badge is shown only when that
        // message is above the visible area. For example, with count 50, first visible position 40
        // and index 15: 15 > 10 shows the badge, and a click scrolls to 50 - 15 - 1 = 34 and hides
        // it. Positions below 0 are clamped to 0.
        ImConversation.findFirstMentionIndex(TIMConversationType.Group, this.conversationId, new AreaSelectListener<Integer>(){
            @Override
            public void onResult(final Integer index) {
                NiuLogger.warn(" position:" + index);
                final LinearLayoutManager lm = (LinearLayoutManager) messageList.getLayoutManager();
                int start = lm.findFirstVisibleItemPosition();
                final int count = lm.getItemCount();
                if (index > count - start) {
                    // The badge shows the signed-in user's own avatar, loaded with Glide.
                    String avatar = ImManager.getSelfFaceUrl();
                    atGoView.setVisibility(View.VISIBLE);
                    ImageView avatarView = atGoView.findViewById(R.id.avatar);
                    Glide.with(ChatActivity.this).load(avatar).into(avatarView);
                    atGoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = count - index - 1;
                            if (position < 0) {
                                position = 0;
                            }
                            messageList.scrollToPosition(position);
                            atGoView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    atGoView.setVisibility(View.GONE);
                }
            }
        });
    }
}
