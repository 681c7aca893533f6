/*
 * Full-screen popup that previews a post before sharing it into a chat conversation, with an
 * optional comment typed in an edit box that can take emoticons. Construction inflates the layout,
 * binds the views, fills the preview from the post and conversation, and builds the emoticon panel
 * hidden. Commit builds a trimmed copy of the post, opens the chat screen with that copy and the
 * comment, then dismisses; cancel only dismisses.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.im.ChatActivity;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.im.ui.EmoticonView;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.ui.span.CenteredImageSpan;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

public class SharePostWindow extends PopupWindow implements View.OnClickListener {

    private ImConversation conversation;

    private EmoticonView emoticonView;

    private Activity activity;

    private Post post;

    private TextView chatNameText;
    private ImageView postIcon;
    private TextView postTitle;
    private CheckBox emojiCheckBox;
    private LinearLayout emojiLayout;
    private EditText editText;
    private TextView postContent;
    private TextView cancelButton;
    private TextView commitButton;
    private RelativeLayout headerLayout;
    private View contentView;

    public Activity getActivity() {
        return activity;
    }

    /**
     * Must run after the layout is inflated; bindData and initEmoticons come last because they use
     * the views found here.
     */
    private void bindViews(View root){
        chatNameText=root.findViewById(R.id.chat_name);
        postIcon=root.findViewById(R.id.post_icon);
        postTitle=root.findViewById(R.id.post_title);
        emojiCheckBox=root.findViewById(R.id.tool_img_emoji);
        emojiLayout=root.findViewById(R.id.emoji_layout);
        editText=root.findViewById(R.id.mEdit);

        emojiCheckBox.setOnClickListener(this);

        postContent=root.findViewById(R.id.post_content);
        cancelButton=root.findViewById(R.id.cancel);
        commitButton=root.findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        bindData();
        initEmoticons();
    }

    private void bindData(){
        String chatName = "";
        // Group chats show the name followed by the member count from GroupManager, e.g. a group
        // named Team with 12 members shows Team(12); other conversation types show just the name.
        if (conversation.getConversationType() == TIMConversationType.Group) {
            long memberCount=GroupManager.getInstance().findGroup(conversation.getIdentifier()).getMemberNum();
            chatName = conversation.getName() + "(" + memberCount + ")";
        } else {
            chatName = conversation.getName();
        }

        chatNameText.setText(chatName);
        // With a null post only the chat name is set, and the preview keeps the layout's defaults.
        if(post!=null){
            List<String> imageUrlList = PostUtils.getImageUrls(post);
            // The preview image is the post's first image, falling back to the author's icon; with
            // neither, the image view is left as inflated.
            if (imageUrlList != null && imageUrlList.size() > 0) {
                String url=imageUrlList.get(0);
                com.bumptech.glide.Glide.with(getActivity()).load(url).centerCrop().into(postIcon);
            } else {
                User user = post.getUser();
                if (user != null) {
                    com.bumptech.glide.Glide.with(getActivity()).load(user.getIcon()).centerCrop().into(postIcon);
                }
            }
            if(!TextUtils.isEmpty(post.getName())){
                String title=post.getName();
                postTitle.setText(title);
            }else{
                postTitle.setVisibility(View.GONE);
            }

            // The text line prefers the excerpt; a post with images but no title or excerpt gets a
            // fixed label instead, and otherwise the line is hidden.
            if (!TextUtils.isEmpty(post.getExcerpt())) {
                String context = post.getExcerpt();
                postContent.setText(context);
            }else if(imageUrlList!=null && imageUrlList.size()>0 && TextUtils.isEmpty(post.getName()) && TextUtils.isEmpty(post.getExcerpt())){
                postContent.setText("分享了图片");
            }else{
                postContent.setVisibility(View.GONE);
            }

        }

    }

    public SharePostWindow(Activity activity, Post post, ImConversation conversation) {
        super(activity);
        this.conversation = conversation;
        this.activity = activity;
        this.post = post;

        contentView = activity.getLayoutInflater().inflate(R.layout.win_shear_post_chat, null);
        setContentView(contentView);
        setFocusable(true);
        setTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews(contentView);
    }

    public static void show(Activity activity, Post post, ImConversation conversation){
        SharePostWindow window=new SharePostWindow(activity,post,conversation);
        window.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    private void initEmoticons() {
        emoticonView = new EmoticonView(getActivity());
        emoticonView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emoticonView.setOnEmoticonItemClick(new EmoticonView.OnEmoticonItemClickListener() {
            @Override
            public void onEmoticonClick(EmoticonView view, Bitmap emoji, int index) {
                // pParh is 16 dp in pixels as returned by DensityUtils, and each axis is scaled by
                // pParh over its own size; e.g. if pParh is 32, a 64 by 64 bitmap is scaled by 0.5
                // on both axes.
                float pParh = DensityUtils.dpToPx(activity,
                        16.0F);
                Matrix matrix = new Matrix();
                int width = emoji.getWidth();
                int height = emoji.getHeight();

                matrix.postScale(pParh / width, pParh
                        / height);
                emoji = Bitmap.createBitmap(emoji, 0, 0, width,
                        height, matrix, true);

                // The index digits become the text and the image span covers all of them, so e.g.
                // index 12 appends the two characters 12 drawn as one image; those digits are what
                // the edit box holds.
                String tag = String.valueOf(index);
                SpannableString ss = new SpannableString(String.valueOf(index));
                CenteredImageSpan res = new CenteredImageSpan(activity, emoji, 1);

                ss.setSpan(res, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.append(ss);
            }

            @Override
            public void onDeleteClick(EmoticonView view) {
                sendBackspace();
            }
        });

        emojiLayout.addView(emoticonView);
        emojiLayout.setVisibility(View.GONE);
    }

    /**
     * Sends a synthetic delete key down and up to the edit box so it deletes as if the key were
     * pressed.
     */
    private void sendBackspace() {
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tool_img_emoji:
                // A second tap just hides the panel; showing the panel first hides the soft
                // keyboard.
                if(emojiLayout.getVisibility()==View.VISIBLE){
                    emojiLayout.setVisibility(View.GONE);
                }else{
                    KeyboardUtils.hideKeyboard(editText);
                    emojiLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the edit box hides the panel and clears the emoji check box so the two stay
            // in step.
            case R.id.mEdit:
                emojiCheckBox.setChecked(false);
                emojiLayout.setVisibility(View.GONE);
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.commit:
               commitShare();
               break;
        }
    }

    /**
     * Builds a new Post carrying a reduced set of fields instead of passing the original, and
     * passes a null comment when the edit box is empty.
     */
    private void commitShare(){
        String userComment = null;
        if (!TextUtils.isEmpty(editText.getText())) {
            userComment = editText.getText().toString();
        }
        Post copyPost=new Post();
        copyPost.setId(post.getId());
        copyPost.setType(post.getType());
        // The comment type is copied from the post's type.
        copyPost.setCommentType(post.getType());
        copyPost.setPostId(post.getPostId());
        // Only the first image URL is carried over.
        List<String> urlList=PostUtils.getImageUrls(post);
        if(urlList!=null && urlList.size()>0){
            String url=urlList.get(0);
            List<String> imgList=new ArrayList<>();
            imgList.add(url);
            copyPost.setImageUrls(imgList);
        }
        copyPost.setName(post.getName());
        copyPost.setOptions(post.getOptions());
        if(!TextUtils.isEmpty(post.getContent())){
            String content=post.getContent();
            int size=content.length();
            // Content is cut to at most 3000 characters; e.g. 4500 characters become the first
            // 3000, while shorter content is copied whole.
            if(size>3000){
                size=3000;
            }
            content=content.substring(0,size);
            copyPost.setContent(content);
        }
        // The excerpt comes from PostUtils rather than post.getExcerpt and is cut to at most 1000
        // characters.
        String excerpt = PostUtils.getExcerpt(post);
        if (!TextUtils.isEmpty(excerpt)) {
            if(excerpt.length()>1000){
                int size=excerpt.length();
                if(size>1000){
                    size=1000;
                }
                excerpt=excerpt.substring(0,size);
            }
            copyPost.setExcerpt(excerpt);
        }
        copyPost.setVoice(post.getVoice());
        copyPost.setIsVote(post.getIsVote());
        copyPost.setVoteNum(post.getVoteNum());
        // User and club are always set, with only id, icon and name (nickname for the user)
        // copied; when the post has none, empty objects are attached.
        User user=new User();
        if(post.getUser()!=null){
            user.setIcon(post.getUser().getIcon());
            user.setNickname(post.getUser().getNickname());
            user.setId(post.getUser().getId());
        }
        copyPost.setUser(user);
        Club club=new Club();
        if(post.getClub()!=null){
            club.setId(post.getClub().getId());
            club.setIcon(post.getClub().getIcon());
            club.setName(post.getClub().getName());
        }
        copyPost.setClub(club);
        // Opens the chat with the conversation identifier and type, then closes this window.
        ChatActivity.startWithExtras(getActivity(), conversation.getIdentifier(), copyPost,userComment, conversation.getConversationType());
        dismiss();
    }

    @Override
    public void dismiss() {
        if(isShowing()){
            super.dismiss();
        }
    }
}
