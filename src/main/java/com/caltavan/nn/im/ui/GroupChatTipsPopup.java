/*
 * Shows a banner just below a given view in the activity's root layout, stating how many members
 * the public group chat has. ChatTipsBuilder.show inflates the banner straight into that root
 * rather than showing a PopupWindow. A tap on the banner removes it, and a tap on its setting
 * button removes it and opens GroupChatSettingPopup for the same group. The private constructor
 * builds a popup from the same layout whose setting button dismisses it and opens the settings
 * menu.
 */
package com.caltavan.nn.im.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.message.ValueListener;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

/**
 * 聊天室聊天固定的提示
 */

public class GroupChatTipsPopup extends PopupWindow implements PopupWindow.OnDismissListener {

    private GroupChatTipsPopup(final Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.im_chat_tips, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(this);
        getContentView().findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GroupChatSettingPopup.newBuilder().setActivity(activity).show(0);
            }
        });
    }

    public static ChatTipsBuilder newBuilder() {
        return new ChatTipsBuilder();
    }

    @Override
    public void onDismiss() {

    }

    public static class ChatTipsBuilder {

        Activity activity;
        String groupId;

        public ChatTipsBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public ChatTipsBuilder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public void show(@IdRes int anchorId) {
            // The root with this id must be a RelativeLayout, because the banner is inflated
            // against it and its layout params are cast to RelativeLayout.LayoutParams below.
            final ViewGroup rootView = activity.findViewById(R.id.root);
            final View tipsView = activity.getLayoutInflater().inflate(R.layout.im_chat_tips, rootView, false);
            final TextView nameView = tipsView.findViewById(R.id.name);

            // A cached group fills the text at once, e.g. 25 members gives "你已加入25名成员参与的公开聊天室";
            // otherwise the detail is loaded and the text is set when it arrives.
            GroupItem groupItem = GroupManager.getInstance().findGroup(groupId);
            if (groupItem != null) {
                nameView.setText(String.format("你已加入%s名成员参与的公开聊天室", String.valueOf(groupItem.getGroupDetail().getMemberNum())));
            } else {
                GroupManager.loadGroupDetail(groupId, new ValueListener<TIMGroupDetailInfo>() {
                    @Override
                    public void onValue(final TIMGroupDetailInfo obj) {
                        String s = String.format("你已加入%s名成员参与的公开聊天室", String.valueOf(obj.getMemberNum()));
                        nameView.setText(s);
                    }
                });
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
            // Places the banner below the view with anchorId, which must be a child of the same
            // RelativeLayout root.
            layoutParams.addRule(RelativeLayout.BELOW, anchorId);
            // Each call adds a fresh banner, so calling show twice stacks two banners until each
            // is tapped away.
            rootView.addView(tipsView, layoutParams);
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.removeView(tipsView);
                }
            });

            tipsView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.removeView(tipsView);
                    GroupChatSettingPopup.newBuilder().setActivity(activity).setGroupId(groupId).show(0);
                }
            });
        }

    }
}
