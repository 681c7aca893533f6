/*
 * Holds one group member for display, copying name card, user id, role, silence time and a face
 * URL custom field out of the SDK member info. updateInfo is the single place those copies are
 * refreshed, and the setters override a copy only until the next updateInfo call.
 */
package com.caltavan.nn.im.message;

import android.content.Context;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupSettings;

import java.io.Serializable;
import java.util.Map;

public class GroupMemberItem implements ChatCallback, Serializable {

    public static class GroupMemberKeys {
        public static final String FACE_URL = "faceUrl";
    }

    /**
     * Registers the face URL key, so member info requested with these options carries the value
     * read in updateInfo.
     */
    public static void addCustomTags(TIMGroupSettings.Options options) {
        options.addCustomTag(GroupMemberKeys.FACE_URL);
    }

    private TIMGroupMemberInfo memberInfo;

    private String nameCard;
    private String userId;
    private TIMGroupMemberRoleType role;
    private long silenceSeconds;
    private String faceUrl;

    public GroupMemberItem(TIMGroupMemberInfo memberInfo) {
        updateInfo(memberInfo);
    }

    /**
     * memberInfo must be stored before getCustomValue runs, because that method reads the custom
     * map from it.
     */
    public void updateInfo(TIMGroupMemberInfo memberInfo) {
        this.memberInfo = memberInfo;
        nameCard = memberInfo.getNameCard();
        userId = memberInfo.getUser();
        silenceSeconds = memberInfo.getSilenceSeconds();
        role = memberInfo.getRole();
        faceUrl = getCustomValue(GroupMemberKeys.FACE_URL);
    }

    /**
     * Decodes with the platform default charset and returns "" when the map or the key is missing.
     */
    public String getCustomValue(String key) {
        Map<String, byte[]> customInfo = memberInfo.getCustomInfo();
        if (customInfo != null) {
            byte[] value = customInfo.get(key);
            if (value != null) {
                return new String(value);
            }
        }
        return "";
    }

    public TIMGroupMemberInfo getMemberInfo() {
        return memberInfo;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getFaceUrl() {
        return faceUrl;
    }

    @Override
    public String getName() {
        // Falls back to the user id when the name card is empty, so an empty card for user "u1"
        // shows "u1".
        return nameCard.equals("") ? userId : nameCard;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return userId;
    }

    @Override
    public void onClick(Context context) {

    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    /**
     * A null name card is reported as "".
     */
    public String getNameCard() {
        return nameCard == null ? "" : nameCard;
    }

    public long getSilenceSeconds() {
        return silenceSeconds;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSilenceSeconds(long silenceSeconds) {
        this.silenceSeconds = silenceSeconds;
    }

    public void setRole(TIMGroupMemberRoleType role) {
        this.role = role;
    }
}
