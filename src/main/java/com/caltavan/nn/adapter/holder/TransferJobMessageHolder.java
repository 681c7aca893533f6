/*
 * Chat message row that shows a transfer job card with the candidate's photo, nickname, game and
 * position, and club. bindMessage reads the job from the message and lays out the bubble for the
 * sender's side. It then sets the sender label, the time header and the avatar, and finally fills
 * the card. It stores the job so that a tap on the row opens the job's detail screen. The avatar
 * comes either from an asynchronous fetch of the user's own profile or from the sender's profile,
 * with the friend list as a fallback in one-to-one chats. All images are loaded with Glide.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.im.adapter.ChatAdapter;
import com.caltavan.nn.im.utils.TimeFormatter;
import com.caltavan.nn.im.message.FriendInfo;
import com.caltavan.nn.im.message.FriendshipManager;
import com.caltavan.nn.im.message.TransferJobMessage;
import com.caltavan.nn.wdget.RoundCoordinatorLayout;
import com.caltavan.nn.ui.talentmarket.TransferJobDetailFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

public class TransferJobMessageHolder extends ChatAdapter.MessageViewHolder implements View.OnClickListener {
    /**
     * Context used for dp conversion, for the card's Glide loads and for opening the detail
     * screen.
     */
    private Context context;
    private TextView systemMessageText, senderText, memberNameText, positionText, clubNameText;
    /**
     * rightAvatar2 shows the local user's avatar on their own messages, and leftAvatar2 shows the
     * other party's avatar on received ones.
     */
    private ImageView rightAvatar2, leftAvatar2, photoView, clubIconView;
    private RoundCoordinatorLayout leftPostLayout;

    /**
     * Job from the last binding; onClick reads it. If the message or parent is null, binding
     * returns before this is set, so it keeps the previous binding's job.
     */
    private TransferJob job;

    public TransferJobMessageHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        systemMessageText = itemView.findViewById(R.id.systemMessage);
        rightAvatar2 = itemView.findViewById(R.id.rightAvatar);
        leftAvatar2 = itemView.findViewById(R.id.leftAvatar);
        senderText = itemView.findViewById(R.id.sender);
        photoView = itemView.findViewById(R.id.photo);
        memberNameText = itemView.findViewById(R.id.member_name);
        positionText = itemView.findViewById(R.id.position);
        clubIconView = itemView.findViewById(R.id.club_icon);
        clubNameText = itemView.findViewById(R.id.club_name);
        leftPostLayout = itemView.findViewById(R.id.left_post);
        // The whole row is the click target for opening the job detail.
        itemView.setOnClickListener(this);
    }

    /**
     * Does nothing when either argument or the job is null, leaving the row showing its previous
     * content.
     */
    public void bindMessage(TransferJobMessage message, final TIMMessage parent) {
        if (message == null || parent == null) {
            return;
        }
        job = message.getTransferJob();
        if (job == null) {
            return;
        }

        // Own messages get a 20dp left and a 6dp right margin, and received ones the mirror of
        // that, so the card sits toward the visible avatar; the hidden avatar is INVISIBLE, so it
        // still takes up its space.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftPostLayout.getLayoutParams();
        if (parent.isSelf()) {
            leftAvatar2.setVisibility(View.INVISIBLE);
            rightAvatar2.setVisibility(View.VISIBLE);
            layoutParams.leftMargin =  DensityUtils.dpToPx(context, 20);
            layoutParams.rightMargin = DensityUtils.dpToPx(context, 6);
        } else {
            leftAvatar2.setVisibility(View.VISIBLE);
            rightAvatar2.setVisibility(View.INVISIBLE);
            layoutParams.leftMargin =  DensityUtils.dpToPx(context, 6);
            layoutParams.rightMargin = DensityUtils.dpToPx(context, 20);
        }
        leftPostLayout.setLayoutParams(layoutParams);

        // In one-to-one chats no sender label is shown. In groups the name falls back from the
        // group name card to the profile nickname to the raw sender id; for example, an empty name
        // card and a nickname of 'Lee' give 'Lee'. The label is still hidden on the user's own
        // messages.
        if (parent.getConversation().getType() == TIMConversationType.C2C) {
            senderText.setText("");
            senderText.setVisibility(View.GONE);
        } else {
            String sender = "";
            if (parent.getSenderGroupMemberProfile() != null) {
                sender = parent.getSenderGroupMemberProfile().getNameCard();
            }
            if (sender.equals("") && parent.getSenderProfile() != null) {
                sender = parent.getSenderProfile().getNickName();
            }
            if (sender.equals("")) {
                sender = parent.getSender();
            }
            senderText.setText(sender);
            if (parent.isSelf()) {
                senderText.setVisibility(View.GONE);
            } else {
                senderText.setVisibility(View.VISIBLE);
            }
        }
        // The time text is set whenever it formats, but it is shown only when the message flags
        // that a time header belongs here.
        boolean timeVisible = message.isShowTime();
        String timeText = TimeFormatter.format(parent.timestamp());
        if (timeText != null) {
            systemMessageText.setText(timeText);
        }
        systemMessageText.setVisibility(timeVisible ? View.VISIBLE : View.GONE);


        loadSenderAvatar(message, parent);
        if (job == null) {
            return;
        }

        // The card photo uses the job's icon, center-cropped, with the background color shown
        // until it loads and no fade.
        Glide.with(context)
                .load(job.getIcon())
                .centerCrop()
                .placeholder(R.color.background)
                .dontAnimate()
                .into(photoView);

        memberNameText.setText(job.getNickName());
        // The second line joins the game name and the position with a middle dot, so game 'X' and
        // position 'Mid' give 'X·Mid'. With no game the line starts with the dot, and with no
        // position only the game name shows.
        StringBuilder sb = new StringBuilder();
        if (job.getGame() != null) {
            sb.append(job.getGame().getName());
        }
        if (!TextUtils.isEmpty(job.getPosition())) {
            sb.append("·").append(job.getPosition());
        }
        positionText.setText(sb);

        // The club icon and name are set only when the job has a club; otherwise these views keep
        // whatever the previous binding left.
        if (job.getClub() != null) {
            Glide.with(context)
                .load(job.getClub().getIcon())
                .centerCrop()
                .dontAnimate()
                .placeholder(R.color.background)
                .into(clubIconView);

            clubNameText.setText(job.getClub().getName());
        }
    }

    /**
     * For the user's own messages, the own profile is fetched asynchronously and loaded into the
     * right avatar; on error the avatar is left unchanged.
     */
    private void loadSenderAvatar(TransferJobMessage message, final TIMMessage parent) {
        if (parent.isSelf()) {
            message.getSelfProfile(new TIMValueCallBack() {
                @Override
                public void onSuccess(Object profile) {
                    TIMUserProfile userProfile = (TIMUserProfile) profile;
                    String faceUrl = userProfile.getFaceUrl();
                    Glide.with(leftAvatar2.getContext()).load(faceUrl)
                            .asBitmap()
                            .placeholder(R.color.color_image_placeholder)
                            .into(rightAvatar2);
                }

                @Override
                public void onError(int i, String s) {
                }
            });
        } else {
            // For received messages, the face URL starts from the sender profile, and in
            // one-to-one chats an empty URL falls back to the friend list entry for the sender.
            // With no sender profile or no URL, the left avatar is not loaded.
            String faceUrl = null;
            TIMUserProfile sender = parent.getSenderProfile();
            if (sender != null) {
                faceUrl = sender.getFaceUrl();
                if (TextUtils.isEmpty(faceUrl) && parent.getConversation().getType() == TIMConversationType.C2C) {
                    FriendInfo friendInfo = FriendshipManager.getInstance().getFriend(parent.getSender());
                    if (friendInfo != null) {
                        faceUrl = friendInfo.getFaceUrl();
                    }
                }
            }
            if (!TextUtils.isEmpty(faceUrl)) {
                Context ctx = leftAvatar2.getContext();
                if (ctx != null) {
                    // Skip loading into a destroyed activity
                    boolean canLoad = true;
                    // Activity.isDestroyed exists only from API 17, so on older versions the load
                    // always proceeds.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (ctx instanceof Activity) {
                            Activity activity = (Activity) ctx;
                            if (activity.isDestroyed()) {
                                canLoad = false;
                            }
                        }
                    }
                    if (canLoad) {
                        // The destroyed check uses the avatar view's context, but the load itself
                        // goes through the holder's context.
                        Glide.with(context).load(faceUrl)
                                .asBitmap()
                                .placeholder(R.color.color_image_placeholder)
                                .into(leftAvatar2);
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the last bound job, if there is one.
     */
    @Override
    public void onClick(View v) {
        if (job != null) {
            TransferJobDetailFragment.start(context, job);
        }
    }
}
