/*
 * Turns a shared post into a chat message and draws it as a card in the chat list. An outgoing
 * share serializes the Post with Gson into a custom element. An incoming one reads that payload
 * back through parseBytes and Gson. createMessageViewHolder picks the left or right layout by
 * sender. bindView then hands the message, the raw TIMMessage and the Post to
 * PostViewHolder.bindPost, and refreshes the send-status icons. The holder fills the author,
 * title, excerpt, first image, vote, voice and club views, the group sender name and the time
 * header, then loads the avatar and routes taps to the sender's profile or the post detail.
 */
package com.caltavan.nn.im.message;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.Voice;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.im.adapter.ChatAdapter.MessageViewHolder;
import com.caltavan.nn.im.utils.TimeFormatter;
import com.caltavan.nn.ui.common.AudioWidget;
import com.caltavan.nn.ui.common.PostVoteHelper;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.user.UserHomeFragment2;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.NRTextView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.ixrovio.transform.CenterCropRoundedTransformation;
import org.ixrovio.transform.CropCircleTransformation;

/**
 * 分享牛帖吧
 */
public class PostShareMessage extends BaseMessage {

    /**
     * Kept in sync with the "action" field of the custom element: read back by parseBytes for
     * incoming messages, set to 2 for messages built here.
     */
    private Post post;
    private int action;
    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Builds the message from a received custom element. Only element 0 is read, and it is assumed
     * to be a TIMCustomElem. If parseBytes finds no "data" key, body is null, Gson returns null,
     * and bindPost later returns without binding anything.
     */
    public PostShareMessage(TIMMessage message, Context context) {
        this.message = message;
        this.context = context;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        byte[] data = elem.getData();
        parseBytes(data);
        String body = extras.get("data");
        post = new Gson().fromJson(body, Post.class);
    }

    @Override
    protected void parseBytes(byte[] data) {
        // Both keys must be present, so a payload holding only one leaves action at its default 0
        // and puts no "data" entry into extras. UnsupportedEncodingException is a subclass of
        // IOException, which is why IOException is caught here.
        try {
            String json = new String(data, "UTF-8");
            JSONObject object = new JSONObject(json);
            if(object.has("action") && object.has("data")) {
                // org.json's getInt also accepts a numeric string, so the "2" written as text by
                // the outgoing constructor parses back to 2.
                action = object.getInt("action");
                extras.put("data", object.getString("data"));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    @Override
    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public int getAction() {
        return action;
    }

    public Post getPost() {
        return post;
    }

    /**
     * Builds an outgoing share. The post JSON is nested as a string under "data" and the action is
     * written as a string, so the payload round-trips through parseBytes.
     */
    public PostShareMessage(Post post, Context context) {
        this.context = context;
        this.post = post;
        this.message = new TIMMessage();
        // The action is set first because the next steps copy getAction() into extras as text.
        setAction(2);
        final String data = new Gson().toJson(post);
        extras.put("data", data);
        extras.put("action", String.valueOf(getAction()));
        // The whole extras map is serialized, giving a body of the form {"data":"<post
        // json>","action":"2"}, with the post JSON held as a nested string.
        String body = new Gson().toJson(extras);
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(body.getBytes(Charset.forName("UTF-8")));
        message.addElement(customElem);
    }
    @Override
    public MessageViewHolder createMessageViewHolder(ViewGroup viewGroup, int viewType) {
        final View view;
        // Messages sent by this user use the right-side layout and all others use the left one.
        // Both layouts must provide the ids that PostViewHolder looks up.
        if(isSelf()) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_post_right, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_post_left, viewGroup, false);
        }
        return new PostViewHolder(view);
    }

    @Override
    public void bindView(MessageViewHolder viewHolder, Context context) {
        // Only a PostViewHolder is bound. For any other holder type, neither the content nor the
        // status icons are touched.
        if(viewHolder instanceof PostViewHolder) {
            final PostViewHolder postViewHolder = (PostViewHolder) viewHolder;
            postViewHolder.bindPost(this, getMessage(), getPost(), getContext());
            updateStatusView(viewHolder);
        }
    }

    @Override
    public CharSequence getSummary() {
        return "[分享牛帖]";
    }

    @Override
    public void release() {

    }

    @Override
    public void updateStatusView(MessageViewHolder holder) {
        // The spinner shows while sending and the error icon shows on failure. Any other status
        // leaves both views as they were.
        switch (message.status()){
            case Sending:
                holder.sendErrorIcon.setVisibility(View.GONE);
                holder. sendingProgress.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                holder. sendErrorIcon.setVisibility(View.GONE);
                holder. sendingProgress.setVisibility(View.GONE);
                break;
            case SendFail:
                holder. sendErrorIcon.setVisibility(View.VISIBLE);
                holder. sendingProgress.setVisibility(View.GONE);
                break;
        }
    }

    public static class PostViewHolder extends MessageViewHolder implements View.OnClickListener {

        private TIMMessage message;
        private Context context;
        private Post post;
        private AudioWidget voicePlayer;

        /**
         * Field initializers run after super(itemView) returns and before the rest of this body,
         * so leftMessageView has already been found when its listener is set. Only these two views
         * route to onClick.
         */
        public PostViewHolder(View itemView) {
            super(itemView);
            leftAvatar.setOnClickListener(this);
            leftMessageView.setOnClickListener(this);
        }

        public Context getContext() {
            return context;
        }

        private TextView postSenderName = itemView.findViewById(R.id.sender);
        private ImageView userIcon = itemView.findViewById(R.id.user_icon);
        private TextView userName = itemView.findViewById(R.id.user_name);

        private NRTextView statusTitle = itemView.findViewById(R.id.statusTitle);
        private NRTextView statusText = itemView.findViewById(R.id.status_text);

        private ImageView image = itemView.findViewById(R.id.image);
        private CircleImageView interestIcon = itemView.findViewById(R.id.interest_icon);
        private TextView interestName = itemView.findViewById(R.id.interest_name);

        private View spaceView = itemView.findViewById(R.id.space_view);
        private View leftMessageView = itemView.findViewById(R.id.leftMessage);
        private TextView postSystemMessage = itemView.findViewById(R.id.systemMessage);

        public void bindPost(final PostShareMessage message,final  TIMMessage e, Post post, Context context) {
            // A missing context falls back to the item view's own context.
            if(context == null) {
                context = itemView.getContext();
            }
            // If any argument is null, nothing is rebound and the views keep what an earlier bind
            // put there.
            if(message == null || e == null || post == null || context == null) {
                return;
            }

            this.message = e;
            this.post = post;
            this.context = context;

            User user = post.getUser();
            if(user != null) {
                if(!TextUtils.isEmpty(user.getNickname())) {
                    userName.setText(user.getNickname());
                }
                // The author icon is cropped to a circle and shows the placeholder colour while it
                // loads.
                com.bumptech.glide.Glide.with(context)
                        .load(user.getIcon())
                        .placeholder(R.color.color_image_placeholder)
                        .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CropCircleTransformation(context)})
                        .into(userIcon);
            }
            // The title and excerpt share a budget of six lines. A title takes at most 2 and
            // leaves 4 for the excerpt, while with no title the excerpt may use all 6.
            int lines = 6;
            if(!TextUtils.isEmpty(post.getName())) {
                statusTitle.setVisibility(View.VISIBLE);
                statusTitle.setText(post.getName());
                statusTitle.setMaxLines(2);
                lines = 4;
                spaceView.setVisibility(View.VISIBLE);
            } else {
                spaceView.setVisibility(View.GONE);
                statusTitle.setVisibility(View.GONE);
            }

            String excerpt = post.getExcerpt();
            // When the post carries no stored excerpt, PostUtils derives one from the post.
            if(excerpt == null) {
                 excerpt = PostUtils.getExcerpt(post);
            }
            if(!TextUtils.isEmpty(excerpt)) {
                statusText.setMaxLines(lines);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(excerpt);
            } else {
                spaceView.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            }

            // A type 1 post with neither title nor excerpt still shows a fixed caption instead of
            // an empty card.
            if(TextUtils.isEmpty(excerpt) && TextUtils.isEmpty(post.getName()) && post.getType() == 1){
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("分享图片。");
            }

            List<String> urls = post.getImageUrls();
            if(urls == null) {
                // As with the excerpt, image URLs come from PostUtils when the post has none
                // stored.
                urls = PostUtils.getImageUrls(post);
            }
            if(urls != null && urls.size() > 0) {
                image.setVisibility(View.VISIBLE);

                // Only the first image is shown, with a query asking the image server for a
                // thumbnail sized to 60dp. If dpToPx returns 180, the suffix is
                // ?imageView2/1/w/180/h/180.
                String url = String.format(
                        "%s?imageView2/1/w/%d/h/%d",
                        urls.get(0),
                        DensityUtils.dpToPx(context, 60.0F),
                        DensityUtils.dpToPx(context, 60.0F)
                );

                com.bumptech.glide.Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .into(image);
            } else {
                image.setVisibility(View.GONE);
            }

            PostVoteHelper.bindVoteView(itemView, post, 4, true, null);
            // Type 9 posts show the audio bar. The play background is made unclickable so the bar
            // itself does not react to taps.
            if(post.getType() == 9) {
                itemView.findViewById(R.id.audio_bar).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.icon_voice_play_bg).setClickable(false);
                Voice voice = post.getVoice();
                final ImageView cover = itemView.findViewById(R.id.voice_cover);

                if(voice != null) {
                    long time = voice.getTime();
                    String timeStr;
                    if(TextUtils.isEmpty(voice.getIcon())) {
                        // cover_index counts from 1 and is shifted to a 0-based array index
                        // clamped at 0. For example, 3 gives 2, and 0 or 1 both give 0.
                        int index = voice.getCover_index() - 1 >= 0 ? voice.getCover_index() - 1 : 0;
                        cover.setImageResource(AudioWidget.COVER_IMAGES[index]);
                    } else {
                        com.bumptech.glide.Glide.with(context).load(voice.getIcon()).asBitmap().centerCrop().into(cover);
                    }
                    timeStr = formatTime(time);
                    TextView timeTV = itemView.findViewById(R.id.time);
                    // The bar starts at zero elapsed time, so a 75-second voice reads 00:00/01:15.
                    timeTV.setText(String.format("00:00/%s", timeStr));
                }
                bindAudio(itemView, post);
            } else {
                // For posts without voice, any player kept by this recycled holder is released and
                // the bar is hidden and disabled.
                if(voicePlayer != null){
                    voicePlayer.release();
                }
                itemView.findViewById(R.id.audio_bar).setVisibility(View.GONE);
                itemView.findViewById(R.id.audio_bar).setClickable(false);
                itemView.findViewById(R.id.audio_bar).setEnabled(false);
            }
            Club group = post.getClub();
            if(group != null) {
                interestName.setVisibility(View.VISIBLE);
                interestIcon.setVisibility(View.VISIBLE);
                // The club icon is drawn with corners rounded by 3dp.
                int radius = DensityUtils.dpToPx(context, 3.0F);
                com.bumptech.glide.Glide.with(context)
                        .load(group.getIcon())
                        .placeholder(R.color.color_image_placeholder)
                        .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CenterCropRoundedTransformation(context, group.getIcon(), radius)})
                        .into(interestIcon);
                String groupName = group.getName();
                if(!TextUtils.isEmpty(groupName)) {
                    interestName.setText(groupName);
                }
            } else {
                interestName.setVisibility(View.GONE);
                interestIcon.setVisibility(View.GONE);
            }

            // In one-to-one chats, the sender is obvious, so no name is shown.
            if (e.getConversation().getType() == TIMConversationType.C2C) {
                postSenderName.setText("");
                postSenderName.setVisibility(View.GONE);
            }  else  {
                // The name falls back from the group name card, to the profile nickname, to the
                // raw sender id. It is shown only above other people's messages.
                String name = "";
                if(e.getSenderGroupMemberProfile() != null) {
                    name = e.getSenderGroupMemberProfile().getNameCard();
                }
                if(name.equals("") && e.getSenderProfile() != null) {
                    name = e.getSenderProfile().getNickName();
                }
                if(name.equals("")) {
                    name = e.getSender();
                }
                postSenderName.setText(name);
                if (!e.isSelf()) {
                    postSenderName.setVisibility(View.VISIBLE);
                } else {
                    postSenderName.setVisibility(View.GONE);
                }
            }

            // The formatted timestamp is always written, but the header is visible only when the
            // message says its time should be shown.
            boolean isSystem = message.isShowTime();
            String timeStr = TimeFormatter.format(e.timestamp());
            if (timeStr != null) {
                postSystemMessage.setText(timeStr);
            }

             postSystemMessage.setVisibility(isSystem? View.VISIBLE: View.GONE);

            loadSenderAvatar(message, e);
        }

        private void loadSenderAvatar(PostShareMessage message, TIMMessage e) {


            // For one's own messages, the face comes asynchronously from the self profile and is
            // loaded into leftAvatar when that call succeeds. An error leaves the avatar as it is.
            if(e.isSelf()) {
                message.getSelfProfile(new TIMValueCallBack() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        applyProfile((TIMUserProfile)o);
                    }

                    public void applyProfile(TIMUserProfile user) {
                        String faceUrl = user.getFaceUrl();
                        com.bumptech.glide.Glide.with(leftAvatar.getContext())
                                .load(faceUrl)
                                .asBitmap()
                                .placeholder(R.color.color_image_placeholder)
                                .into(leftAvatar);
                    }
                });

            } else {

                TIMUserProfile profile = e.getSenderProfile();
                String faceUrl = null;
                if(profile != null) {
                    faceUrl = profile.getFaceUrl();
                    // A sender profile without a face URL falls back to the friend list, but only
                    // in one-to-one chats and only when a profile exists.
                    if(TextUtils.isEmpty(faceUrl) && e.getConversation().getType() == TIMConversationType.C2C) {
                        FriendInfo friendInfo = FriendshipManager.getInstance().getFriend(e.getSender());
                        if(friendInfo != null) {
                            faceUrl = friendInfo.getFaceUrl();
                        }
                    }
                }

                if(!TextUtils.isEmpty(faceUrl)) {
                    Context ctx = leftAvatar.getContext();
                    if(ctx == null) return;
                    // Activity.isDestroyed exists from API 17 onward. There it prevents starting a
                    // Glide load for an activity that has already been destroyed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ctx instanceof  Activity) {
                        Activity activity = (Activity) ctx;
                        if (!activity.isDestroyed()) {
                            com.bumptech.glide.Glide.with(context)
                                    .load(faceUrl)
                                    .asBitmap()
                                    .placeholder(R.color.color_image_placeholder)
                                    .into(leftAvatar);
                        }
                    } else {
                        com.bumptech.glide.Glide.with(context)
                                .load(faceUrl)
                                .asBitmap()
                                .placeholder(R.color.color_image_placeholder)
                                .into(leftAvatar);
                    }
                }
            }
        }

        /**
         * The audio widget is shown only when the post has a Voice, and it is hidden otherwise.
         */
        private void bindAudio(final View postView, Post post){
            if (postView == null) {
                return;
            }

            final View audioWidgetView =  postView.findViewById(R.id.audio_widget);

            if(post != null && post.getVoice() != null) {
                audioWidgetView.setVisibility(View.VISIBLE);
                // One AudioWidget is created lazily per holder and reused for later binds of
                // recycled views.
                if(this.voicePlayer == null) {
                    this.voicePlayer = new AudioWidget(audioWidgetView);
                }
                this.voicePlayer.bindVoice(post.getVoice(), false);
            } else {
                audioWidgetView.setVisibility(View.GONE);
            }
        }

        /**
         * The time is taken as seconds and turned into milliseconds, and only minutes and seconds
         * are printed. In a zone offset by whole hours, 75 gives 01:15 and 3661 gives 01:01.
         */
        private String formatTime(long time) {
            SimpleDateFormat df = new SimpleDateFormat("mm:ss");
            df.setTimeZone(TimeZone.getDefault());
            return df.format(1000 * time);
        }

        /**
         * The sender identifier is used as the numeric user id of the profile to open. Nothing
         * happens before a bind has stored the message and context.
         */
        private void openSenderProfile() {
            if(message != null) {
                String sender = message.getSender();
                if (!TextUtils.isEmpty(sender) && getContext() != null) {
                    User user = new User();
                    user.setId(Integer.parseInt(sender));
                    UserHomeFragment2.openUserMessage(getContext(), user);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A tap on the avatar opens the sender's profile. A tap on the message body opens the
            // shared post, once one has been bound.
            switch (v.getId()) {
                case R.id.leftAvatar:
                    openSenderProfile();
                    break;
                case R.id.leftMessage:
                    if(post != null && getContext() != null) {
                        PostNavigator.openPostDetailFromContext(getContext(), post);
                    }
                    break;
            }
        }
    }
}
