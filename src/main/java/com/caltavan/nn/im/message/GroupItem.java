/*
 * Wraps one group's detail info from the IM SDK for chat lists, reading extra club fields from the
 * group's custom map and the current user's role and receive option from whichever self info is
 * present. Items are built either from cached group info, which carries basic self info, or from
 * detail alone, and setGroupDetail then fetches self info in the background. Role, membership and
 * ownership checks all go through getSelfRole's fallback chain, and compareTo orders items so the
 * most recent message comes first.
 */
package com.caltavan.nn.im.message;

import android.content.Context;
import android.text.TextUtils;

import com.caltavan.nn.cache.ClubCache;
import com.caltavan.nn.entity.Club;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBasicSelfInfo;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.nio.charset.Charset;

public class GroupItem implements ChatCallback, Comparable {

    /**
     * Keys of the group custom fields; addCustomTags registers these same strings and
     * getCustomValue looks them up, so both sides change together.
     */
    public static class GroupInfoKeys {
        public static final String TYPE = "type";
        public static final String INTEREST_ID = "interestId";
        public static final String INTEREST_NAME = "interestName";
        public static final String BAR_BG_COLOR = "barBgColor";
        public static final String BAR_TEXT_COLOR = "barTextColor";
        public static final String CHAT_BG_COLOR = "chatBgColor";
        public static final String CHAT_BG_IMAGE_URL = "chatBgImageUrl";
    }

    /**
     * Registers every key of GroupInfoKeys on the options, so group info requested with them
     * carries the custom values that getCustomValue reads back.
     */
    public static void addCustomTags(TIMGroupSettings.Options options) {
        options.addCustomTag(GroupInfoKeys.TYPE);
        options.addCustomTag(GroupInfoKeys.INTEREST_ID);
        options.addCustomTag(GroupInfoKeys.INTEREST_NAME);
        options.addCustomTag(GroupInfoKeys.BAR_BG_COLOR);
        options.addCustomTag(GroupInfoKeys.BAR_TEXT_COLOR);
        options.addCustomTag(GroupInfoKeys.CHAT_BG_COLOR);
        options.addCustomTag(GroupInfoKeys.CHAT_BG_IMAGE_URL);
    }

    private TIMGroupSelfInfo selfInfo;
    private TIMGroupDetailInfo groupDetail;
    private TIMGroupBasicSelfInfo basicSelfInfo;
    private Club club;
    /**
     * Returns "" when the group has no custom map or lacks the key; otherwise decodes the stored
     * bytes as UTF-8.
     */
    public String getCustomValue(String key) {
        if (groupDetail.getCustom() == null)
            return "";
        byte[] value = groupDetail.getCustom().get(key);
        return value ==null?"": new String(value, Charset.forName("UTF-8"));
    }

    public Club getClub() {
        // A club already held is swapped for the cached copy with the same id, so changes made
        // through ClubCache show up here; on a cache miss the held club stays.
        if (club != null) {
            Club cachedClub = ClubCache.getInstance().get(String.valueOf(club.getId()));
            if (cachedClub != null) {
                club = cachedClub;
            }
        }
        // With no club yet, a placeholder is built from the custom fields: an empty interestId
        // becomes "0" and parseInt yields id 0, while a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (club == null) {
            String idString = getCustomValue(GroupInfoKeys.INTEREST_ID);
            String id = TextUtils.isEmpty(idString) ? "0" : idString;
            club = new Club();
            club.setId(Integer.parseInt(id));
            club.setName(getCustomValue(GroupInfoKeys.INTEREST_NAME));
        }
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public GroupItem(TIMGroupCacheInfo cacheInfo) {
        groupDetail = cacheInfo.getGroupInfo();
        basicSelfInfo = cacheInfo.getSelfInfo();
    }

    /**
     * Leaves basicSelfInfo null, so role and receive option come from selfInfo once setGroupDetail
     * fetches it, or else from the defaults.
     */
    public GroupItem(TIMGroupDetailInfo info) {
        this.groupDetail = info;
    }

    @Override
    public String getIdentifier() {
        return groupDetail.getGroupId();
    }

    public TIMGroupDetailInfo getGroupDetail() {
        return groupDetail;
    }

    public long getMemberNum() {
        return getGroupDetail() != null ? getGroupDetail().getMemberNum() : 0 ;
    }

    /**
     * Replaces both detail and basic self info; selfInfo and club keep their values.
     */
    public void updateFromCache(TIMGroupCacheInfo info) {
        groupDetail = info.getGroupInfo();
        basicSelfInfo = info.getSelfInfo();
    }


    public void setGroupDetail(TIMGroupDetailInfo groupDetail) {
        this.groupDetail = groupDetail;
        // Self info arrives asynchronously; until onSuccess runs, and after an error, selfInfo
        // keeps its previous value, so getSelfRole may still report the fallback role.
        TIMGroupManagerExt.getInstance().getSelfInfo(getIdentifier(), new TIMValueCallBack<TIMGroupSelfInfo>() {

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(TIMGroupSelfInfo info) {
                onSelfInfo(info);
            }

            public void onSelfInfo(TIMGroupSelfInfo info) {
                selfInfo = info;
            }
        });
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getFaceUrl() {
        return groupDetail.getFaceUrl();
    }

    @Override
    public String getName() {
        return groupDetail.getGroupName();
    }

    @Override
    public String getSubtitle() {
        return groupDetail.getGroupIntroduction();
    }

    public TIMGroupMemberRoleType getSelfRole() {
        // Prefers basicSelfInfo, then selfInfo, and reports Normal when neither is set, so
        // isJoined returns true for an item whose self info has not loaded.
        return basicSelfInfo != null ? basicSelfInfo.getRole() : (selfInfo != null ? selfInfo.getRole() : TIMGroupMemberRoleType.Normal);
    }

    /** Whether the logged-in user is a member of the group. */
    public boolean isJoined() {
        return getSelfRole() != TIMGroupMemberRoleType.NotMember;
    }

    /**当前用户是否是群主*/
    public boolean isOwner() {
        // Without basicSelfInfo the owner check compares the logged-in user id with the group
        // owner ignoring case, and answers false when no user is logged in.
        if (basicSelfInfo != null) {
            return getSelfRole() == TIMGroupMemberRoleType.Owner;
        }
        String loginUser = TIMManager.getInstance().getLoginUser();
        if (!TextUtils.isEmpty(loginUser)) {
            return loginUser.equalsIgnoreCase(groupDetail.getGroupOwner());
        }
        return false;
    }

    public TIMGroupReceiveMessageOpt getRecvMsgOption() {
        // Same fallback order as getSelfRole, defaulting to ReceiveAndNotify.
        return basicSelfInfo != null ? basicSelfInfo.getRecvMsgOption() : (selfInfo != null ? selfInfo.getRecvOpt() :
                TIMGroupReceiveMessageOpt.ReceiveAndNotify);
    }

    @Override
    public void onClick(Context context) {

    }

    @Override
    public int compareTo(Object another) {
        // Only another GroupItem can be compared; anything else throws ClassCastException.
        if (!(another instanceof GroupItem)) throw new ClassCastException();
        GroupItem other = (GroupItem) another;
        // Subtracting this item's time from the other's puts newer groups first: this at 100 and
        // other at 200 gives diff 100, so 1 is returned and this sorts after other. Reducing the
        // long difference to -1, 0 or 1 avoids truncating it to an int.
        long diff = other.getGroupDetail().getLastMsgTime() - getGroupDetail().getLastMsgTime();
        return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
    }
}
