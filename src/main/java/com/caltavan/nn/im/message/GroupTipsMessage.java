/*
 * Shows a group system tip, such as members joining, leaving, being removed or changing info, as a
 * system line in the chat list. bindView hides both message panels and writes the time plus
 * buildSummary into the system text view, keeping the view holder. When a name arrives through
 * onValue, showText rebuilds the text with buildSummaryWithOperator and writes it into that same
 * holder, so bindView must have run first. Every summary reads the tips element at index 0 of the
 * message.
 */
package com.caltavan.nn.im.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.im.adapter.ChatAdapter.MessageViewHolder;
import com.caltavan.nn.im.utils.TimeFormatter;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Group system tips message
 * <p>
 * <p>群系统提示消息</p>
 */
public class GroupTipsMessage extends ChatMessage implements ValueListener<String> {

    private List<String> userIds = new ArrayList<>();
    /**
     * Set by bindView and written to by showText; it stays null until a bind happens.
     */
    private MessageViewHolder viewHolder;

    @Override
    public CharSequence getSummary() {
        return buildSummary();
    }

    /**
     * @param message 消息
     */
    public GroupTipsMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void bindView(MessageViewHolder viewHolder, final Context context) {
        this.viewHolder = viewHolder;
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        // The newline puts the formatted time on its own line above the tip text.
        viewHolder.systemMessage.setText(TimeFormatter.format(message.timestamp()) + "\n" + buildSummary());
    }

    private void requestMemberNames() {
        TIMGroupTipsElem tips = (TIMGroupTipsElem) message.getElement(0);
        final String groupId = tips.getGroupId();
        // Collects the user id of every changed member into userIds, then hands them to the
        // loadDisplayNames of the cache in com.caltavan.nn.cache, passing this message as the
        // ValueListener.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iterator = tips.getChangedGroupMemberInfo().entrySet().iterator();
        while (iterator.hasNext()) {
            TIMGroupMemberInfo info = iterator.next().getValue();
            userIds.add(info.getUser());
        }
        com.caltavan.nn.cache.GroupMemberCache.getInstance().loadDisplayNames(groupId, userIds, this);
    }

    private void requestNames(List<String> names) {
        TIMGroupTipsElem tips = (TIMGroupTipsElem) message.getElement(0);
        final String groupId = tips.getGroupId();
        com.caltavan.nn.cache.GroupMemberCache.getInstance().loadDisplayNames(groupId, names, this);
    }

    /**
     * 构建系统消息的摘要
     * <p>
     * 以包含简单TIPS的文本列表来表示系统消息摘要
     */
    public String buildSummary() {
        // Returns "" for any tip type not listed in the switch.
        String ret = "";
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iterator = e.getChangedGroupMemberInfo().entrySet().iterator();
        switch (e.getTipsType()) {
            case Quit:
                // Uses the operator's nickname when its profile is present, otherwise the raw
                // operator id; the whole ternary is parenthesised, so the quit text is appended in
                // both cases.
                ret = (e.getOpUserInfo() != null ? e.getOpUserInfo().getNickName() : "" + e.getOpUser()) +
                        Niuren.getContext().getString(R.string.summary_group_mem_quit);
                break;
            case Kick:
                // Each changed member's display name is followed by a space, so members with cards
                // "A" and "B" give "A B " before the kick text; the order follows the map's
                // iteration.
                while (iterator.hasNext()) {
                    TIMGroupMemberInfo member = iterator.next().getValue();
                    stringBuilder.append(getMemberDisplayName(member));
                    stringBuilder.append(" ");
                }
                ret = stringBuilder + Niuren.getContext().getString(R.string.summary_group_mem_kick);
                break;
            case ModifyMemberInfo:
                while (iterator.hasNext()) {
                    TIMGroupMemberInfo member = iterator.next().getValue();
                    stringBuilder.append(getMemberDisplayName(member));
                    stringBuilder.append(" ");
                }
                ret = stringBuilder + Niuren.getContext().getString(R.string.summary_group_mem_modify);
                break;
            case ModifyGroupInfo: {
                ret = Niuren.getContext().getString(R.string.summary_group_info_change);
            }
            break;
            case SetAdmin:
            // Setting and removing an admin share one fixed text.
            case CancelAdmin: {
                ret = Niuren.getContext().getString(R.string.summary_group_admin_change);
            }
            break;
            case Join: {
                while (iterator.hasNext()) {
                    TIMGroupMemberInfo member = iterator.next().getValue();
                    stringBuilder.append(getMemberDisplayName(member));
                    stringBuilder.append(" ");
                }
                ret = stringBuilder + Niuren.getContext().getString(R.string.summary_group_mem_add);
            }
            break;
            default:
                break;
        }
        return ret;
    }

    /**当获取到群昵称或者该NickName为空的情况下，调用该方法重新构建SUMMARY文字*/
    public String buildSummaryWithOperator(String operator) {
        String ret = "";
        StringBuilder stringBuilder = new StringBuilder();
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        switch (e.getTipsType()) {
            case Quit: {
                // An empty operator, null or "", is replaced by the nicknames of all changed user
                // profiles, each followed by a space.
                if (TextUtils.isEmpty(operator)) {
                    for (TIMUserProfile userProfile : e.getChangedUserInfo().values()) {
                        stringBuilder.append(userProfile.getNickName());
                        stringBuilder.append(" ");
                    }
                    operator = stringBuilder.toString();
                }
                ret = operator + Niuren.getContext().getString(R.string.summary_group_mem_quit);
            }
            break;
            case Kick:{
                if (TextUtils.isEmpty(operator)) {
                    for (TIMUserProfile userProfile : e.getChangedUserInfo().values()) {
                        stringBuilder.append(userProfile.getNickName());
                        stringBuilder.append(" ");
                    }
                    operator = stringBuilder.toString();
                }
                ret = operator + Niuren.getContext().getString(R.string.summary_group_mem_kick);
                break;
            }
            case ModifyMemberInfo:{
                if (TextUtils.isEmpty(operator)) {
                    for (TIMUserProfile userProfile : e.getChangedUserInfo().values()) {
                        stringBuilder.append(userProfile.getNickName());
                        stringBuilder.append(" ");
                    }
                    operator = stringBuilder.toString();
                }
                ret = operator + Niuren.getContext().getString(R.string.summary_group_mem_modify);
                break;
            }
            case ModifyGroupInfo: {
                ret = Niuren.getContext().getString(R.string.summary_group_info_change);
            }
            break;
            case SetAdmin:
            case CancelAdmin: {
                ret = Niuren.getContext().getString(R.string.summary_group_admin_change);
            }
            break;
            case Join: {
                if (TextUtils.isEmpty(operator)) {
                    for (TIMUserProfile userProfile : e.getChangedUserInfo().values()) {
                        stringBuilder.append(userProfile.getNickName());
                        stringBuilder.append(" ");
                    }
                    operator = stringBuilder.toString();
                }
                ret = operator + Niuren.getContext().getString(R.string.summary_group_mem_add);
            }
            break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void release() {

    }

    /**
     * Picks the member's name card, else the nickname of the changed profile with the same user
     * id, else the bare user id, so a member with no card and no matching profile shows its id.
     */
    private String getMemberDisplayName(TIMGroupMemberInfo member) {
        if (member.getNameCard().equals("")) {
            TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
            for (TIMUserProfile userProfile : e.getChangedUserInfo().values()) {
                if (userProfile.getIdentifier().equals(member.getUser())) {
                    return userProfile.getNickName();
                }
            }
            return member.getUser();
        }
        return member.getNameCard();
    }

    @Override
    public void onValue(String data) {
        showText(data);
    }

    public void showText(String operator) {
        // Overwrites the text set by bindView with the summary alone, dropping the time line.
        String summary = buildSummaryWithOperator(operator);
        viewHolder.systemMessage.setText(summary);
    }
}
