/*
 * Shows a full-screen settings menu for one group chat that slides in from the right, built
 * through ChatSettingMenuBuilder, which constructs the popup and shows it only when the activity's
 * content view has a window. The constructor reads cached state from GroupManager and
 * ConversationTopManager to set the pin and mute switches, choose owner or member actions and show
 * the member count. It asks GroupChatPresenter for members, which onMembersLoaded draws as a row
 * of avatars. showAtLocation slides the panel in, and background taps slide it out. Menu items
 * open other screens or confirmation dialogs and close the menu at once, and quit or delete ends
 * by removing the local conversation and finishing the activity.
 */
package com.caltavan.nn.im.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.event.ConversationTopManager;
import com.caltavan.nn.im.ImManager;
import com.caltavan.nn.im.conversation.ConversationPresenter;
import com.caltavan.nn.im.conversation.GroupChatPresenter;
import com.caltavan.nn.im.conversation.view.GroupMemberCallback;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.message.GroupMemberItem;
import com.caltavan.nn.ui.club.chatroom.ChatBackgroundFragment;
import com.caltavan.nn.ui.club.chatroom.ChatroomEditFragment;
import com.caltavan.nn.ui.club.chatroom.ClubItemLauncher;
import com.caltavan.nn.ui.club.chatroom.InviteUsersFragment;
import com.caltavan.nn.utils.ActivityUtils;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.utils.ViewAnimator;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.Arrays;
import java.util.List;

/**
 * 聊天室聊天设置菜单
 */

public class GroupChatSettingPopup extends PopupWindow implements View.OnClickListener, GroupMemberCallback {

    /**
     * Host activity, used for inflating avatars, Glide loads, launching screens, building dialogs
     * and finishing after a quit or delete.
     */
    private Activity activity;
    private String groupId;
    private LinearLayout chatRoomUserLayout;
    private View quitView;
    private View deleteGroupView;
    private CheckBox msgOnOffCheckBox;
    private CheckBox topCheckBox;
    /**
     * Cached group found at construction; null when GroupManager has no entry, in which case the
     * menu shows the member actions and item 5 looks the group up again.
     */
    GroupItem groupInfo;
    /**
     * Built with this popup as its GroupMemberCallback, so member results are meant for
     * onMembersLoaded below.
     */
    GroupChatPresenter presenter;

    /**
     * Only ChatSettingMenuBuilder.show calls this constructor. It builds a full-screen menu whose
     * container starts off-screen to the right over a transparent background. showAtLocation then
     * slides the container in and fades the background up.
     */
    private GroupChatSettingPopup(Activity activity, String groupId) {
        super(activity.getLayoutInflater().inflate(R.layout.im_chat_setting_menu, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.groupId = groupId;
        presenter = new GroupChatPresenter(this, groupId);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = getContentView();
        View background = contentView.findViewById(R.id.background);
        // Measures the detached layout so the container has a measured width before it is ever
        // laid out; unmeasured, getMeasuredWidth returns 0 and the panel would start already in
        // place.
        contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View container = contentView.findViewById(R.id.container);
        // Slide-in start state: a 300px panel starts at translationX 300, fully off the right
        // edge, and showAtLocation animates it to 0.
        container.setTranslationX(container.getMeasuredWidth());
        background.setAlpha(0f);

        // Before Lollipop the panel gets a top margin equal to the status bar height, so its top
        // edge starts below the status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            params.topMargin = statusBarHeight;
            container.setLayoutParams(params);
        }

        msgOnOffCheckBox = contentView.findViewById(R.id.chat_setting_msg_on_off);
        topCheckBox = contentView.findViewById(R.id.chat_setting_top_on_off);
        chatRoomUserLayout = contentView.findViewById(R.id.chat_setting_chatroom_user);
        quitView = contentView.findViewById(R.id.chat_setting_quit);
        deleteGroupView = contentView.findViewById(R.id.chat_delete_group);

        contentView.findViewById(R.id.chat_setting_item_1).setOnClickListener(this);
        contentView.findViewById(R.id.chat_setting_item_2).setOnClickListener(this);
        contentView.findViewById(R.id.chat_setting_item_3).setOnClickListener(this);
        contentView.findViewById(R.id.chat_setting_item_4).setOnClickListener(this);
        contentView.findViewById(R.id.chat_setting_item_5).setOnClickListener(this);
        contentView.findViewById(R.id.chat_setting_item_6).setOnClickListener(this);

        quitView.setOnClickListener(this);
        deleteGroupView.setOnClickListener(this);

        final int conversationKind = ConversationTopManager.toConversationKind(TIMConversationType.Group);
        // The initial state is set before the listener is attached, so this setChecked does not
        // send a pin request.
        topCheckBox.setChecked(ConversationTopManager.getInstance().isTop(groupId, conversationKind));

        topCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                // Disabled until the request answers, so a second toggle cannot be sent meanwhile;
                // both callbacks enable the box again.
                button.setEnabled(false);
                com.caltavan.nn.presenter.common.ConversationPresenter.getInstance().setGroupTop(GroupChatSettingPopup.this.groupId, conversationKind, checked, new ImManager.LoginCallback() {
                    @Override
                    public void onError(int code, String message) {
                        button.setEnabled(true);
                        ToastUtils.show(checked ? "置顶失败" : "取消置顶失败");
                    }

                    @Override
                    public void onSuccess() {
                        button.setEnabled(true);
                        ToastUtils.show(checked ? "置顶成功" : "取消置顶成功");
                    }
                });
            }
        });

        // As with the pin switch, the mute state is applied before the listener exists, so opening
        // the menu sends no mute request.
        msgOnOffCheckBox.setChecked(GroupManager.getInstance().isMessageMuted(groupId));

        msgOnOffCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                button.setEnabled(false);
                GroupManager.getInstance().setMessageOpt(GroupChatSettingPopup.this.groupId, checked, new TIMCallBack() {
                    @Override
                    public void onError(int code, String message) {
                        button.setEnabled(true);
                        ToastUtils.show(checked ? "置顶失败" : "取消置顶失败");
                    }

                    @Override
                    public void onSuccess() {
                        button.setEnabled(true);
                        ToastUtils.show(checked ? "置顶成功" : "取消置顶成功");
                    }
                });
            }
        });

        // The content view fills the screen, so taps that no child of the menu handles reach it
        // and close the menu with the slide-out.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });

        groupInfo = GroupManager.getInstance().findGroup(groupId);
        // Only a cached group whose owner is the current user gets the delete and admin entries; a
        // missing or non-owned group gets the quit entry instead.
        if (groupInfo != null && groupInfo.isOwner()) {
            quitView.setVisibility(View.GONE);
            deleteGroupView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.im_chatroom_admin).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.im_chatroom_admin).setVisibility(View.GONE);
            quitView.setVisibility(View.VISIBLE);
            deleteGroupView.setVisibility(View.GONE);
        }

        TextView memberNumView = contentView.findViewById(R.id.chat_group_member_num);
        // Defaults to 1 when the group is not cached, so the count reads 1 and members are still
        // requested; a cached group with 0 members reads 0 and skips loading.
        long memberNum = 1;
        if (groupInfo != null) {
            memberNum = groupInfo.getGroupDetail().getMemberNum();
        }
        memberNumView.setText(String.valueOf(memberNum));

        if (memberNum > 0) presenter.loadMembers();

    }

    private void dismissWithAnimation() {
        View contentView = getContentView();
        View container = contentView.findViewById(R.id.container);
        View background = contentView.findViewById(R.id.background);
        // Uses the width measured in the constructor, so the panel slides out the same distance it
        // slid in.
        int width = container.getMeasuredWidth();
        ViewAnimator.animate(container)
                .translationX(width)
                .duration(200)
                .target(background)
                .alpha(0)
                .duration(200)
                .onEnd(new ViewAnimator.AnimationSet2.AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        // dismiss waits for the end callback so the window stays up while the
                        // slide and fade play.
                        dismiss();
                    }
                })
                .start();
    }

    @Override
    public void onMembersLoaded(List<TIMGroupMemberInfo> members) {
        // Draws one circular avatar per member, but no more than fit in one row of the member
        // layout; faces missing from the member info are fetched per user.
        View contentView = getContentView();
        if (contentView != null) {
            LinearLayout layout = contentView.findViewById(R.id.chat_setting_chatroom_user);
            // Clears earlier avatars so a second load replaces the row instead of appending to it.
            layout.removeAllViews();
            int size = DensityUtils.dpToPx(getActivity(), 40);
            int margin = DensityUtils.dpToPx(getActivity(), 4);
            // Number of 40dp avatars plus 4dp gaps that fit in the row; at density 2.5 that is
            // 100px plus 10px each, so a 1000px row gives 1000 / 110 = 9.
            int maxSize = layout.getMeasuredWidth() / (size + margin);
            LayoutInflater inflater = getActivity().getLayoutInflater();

            for (int i = 0; i < members.size(); i++) {
                TIMGroupMemberInfo m = members.get(i);
                GroupMemberItem item = new GroupMemberItem(m);
                String faceUrl = item.getFaceUrl();
                String identifier = m.getUser();
                final ImageView view = (ImageView) inflater.inflate(R.layout.image_view_circle, layout, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = size;
                layoutParams.height = size;
                layoutParams.rightMargin = margin;

                view.setLayoutParams(layoutParams);
                layout.addView(view);
                // With no face URL in the member info, the profile of that one user is fetched and
                // the avatar is loaded into the view captured for this iteration.
                if (TextUtils.isEmpty(faceUrl)) {
                    TIMFriendshipManager.getInstance().getUsersProfile(Arrays.asList(identifier), new TIMValueCallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            handleProfiles((List<TIMUserProfile>) object);
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }

                        public void handleProfiles(List<TIMUserProfile> profiles) {
                            TIMUserProfile profile = profiles.get(0);
                            // The profile arrives asynchronously, so Glide runs only if the
                            // activity is still alive by then.
                            if (ActivityUtils.isAlive(getActivity()))
                                Glide.with(getActivity()).load(profile.getFaceUrl()).asBitmap().placeholder(R.color.color_image_placeholder).into(view);
                        }
                    });
                } else {
                    if (ActivityUtils.isAlive(getActivity()))
                        Glide.with(getActivity()).load(faceUrl).asBitmap().placeholder(R.color.color_image_placeholder).into(view);
                }

                // Checked after the avatar is added, so at most maxSize avatars appear; when the
                // row is not yet measured and maxSize is 0, index 0 still breaks and one avatar
                // shows.
                if (i >= maxSize - 1) break;
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        // Each handled item opens its screen or dialog and then falls through to the shared
        // dismiss; the menu does not wait for the opened screen.
        switch (v.getId()) {
            case R.id.chat_setting_item_1:
                ChatroomEditFragment.startWithId(getActivity(), groupId);
                break;
            case R.id.chat_setting_item_2:
                ChatBackgroundFragment.start(getActivity(), groupId);
                break;
            case R.id.chat_setting_item_3:

                break;
            case R.id.chat_setting_item_4:

                break;
            case R.id.chat_setting_item_5:
                // Looks the group up again in case it was not cached when the menu was built; the
                // club screen opens only for a group that has a club.
                if (groupInfo == null) groupInfo = GroupManager.getInstance().findGroup(groupId);
                if (groupInfo != null && groupInfo.getClub() != null) {
                    ClubItemLauncher.launch(getActivity(), groupId);
                }
                break;
            case R.id.chat_setting_item_6:
                InviteUsersFragment.startInviteFromActivity(getActivity(), groupId);
                break;
            case R.id.chat_setting_quit:
                showQuitGroupDialog();
                break;
            case R.id.chat_delete_group:
                showDeleteGroupDialog();
                break;
            default:
                // Returning here skips the dismiss below, so a click from any other view leaves
                // the menu open.
                return;
        }
        // Closes without the slide-out animation; the quit and delete dialogs are built on the
        // activity, so they stay on screen after the menu is gone.
        dismiss();
    }

    /**
     * Asks for confirmation before deleting the group; the neutral button only closes the dialog.
     */
    private void showDeleteGroupDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("删除后所有聊天内容都会被删除,确认删除吗?")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConversationPresenter.deleteGroup(groupId, new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                ToastUtils.show("删除失败 " + code);
                            }

                            @Override
                            public void onSuccess() {
                                // On success the local group conversation is removed before the
                                // host activity is finished; on failure a toast shows the error
                                // code and the activity stays.
                                ConversationPresenter.deleteConversation(TIMConversationType.Group, groupId);
                                GroupChatSettingPopup.this.getActivity().finish();
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    /**
     * Same flow as the delete dialog, but it leaves the group through
     * ConversationPresenter.quitGroup instead of deleting it.
     */
    private void showQuitGroupDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("退出后所有聊天内容都会被删除,确认退出吗?")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConversationPresenter.quitGroup(groupId, new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                ToastUtils.show("退出失败 " + code);
                            }

                            @Override
                            public void onSuccess() {
                                ConversationPresenter.deleteConversation(TIMConversationType.Group, groupId);
                                GroupChatSettingPopup.this.getActivity().finish();
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        View contentView = getContentView();
        View container = contentView.findViewById(R.id.container);
        View background = contentView.findViewById(R.id.background);

        // Animates from the state set in the constructor: the container from its off-screen offset
        // back to 0, the background from transparent to opaque, each over 200ms.
        ViewAnimator.animate(container)
                .translationX(0)
                .duration(200)
                .target(background)
                .alpha(0, 1)
                .start();
        // The animation is started before the window is shown, so the first visible frame already
        // belongs to the slide-in.
        super.showAtLocation(parent, gravity, x, y);
    }

    public static ChatSettingMenuBuilder newBuilder() {
        return new ChatSettingMenuBuilder();
    }

    /**
     * setActivity must be called before show, since show reads the activity's content view; the
     * group id is passed to the popup as set, including null.
     */
    public static class ChatSettingMenuBuilder {

        Activity activity;
        String groupId;

        public ChatSettingMenuBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public ChatSettingMenuBuilder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public void show(int anchorId) {
            GroupChatSettingPopup popup = new GroupChatSettingPopup(activity, groupId);
            View v = activity.findViewById(android.R.id.content);
            // Showing a popup needs the content view's window token, so before the activity window
            // is attached the popup is built but never shown; anchorId is passed as the y offset.
            if (v.getWindowToken() != null)
                popup.showAtLocation(v, Gravity.TOP, 0, anchorId);
        }

    }
}
