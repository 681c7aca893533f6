/*
 * Static checks over Club objects that read the club's numeric type, attention code and permission
 * flags, its applying user and assistant list, and the logged-in session. Membership checks
 * compare user ids. Permission checks grant only when a flag equals exactly 1, and return false
 * when the club or its permission object is null. The attention setters and getters share the
 * codes 0, 1 and 2.
 */
package com.caltavan.nn.entity.helper;

import android.graphics.drawable.ColorDrawable;

import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubPermission;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.utils.CommonUtils;

import java.util.List;

public class ClubUtils extends KeyUtils {

    /**
     * Parses the color string through CommonUtils and wraps the resulting int in a drawable.
     */
    public static ColorDrawable toColorDrawable(String color) {
        int aColor = CommonUtils.parseColor(color);
        return new ColorDrawable(aColor);
    }

    /**
     * Allowed when the post user's id equals the applying user's id, or when the
     * remove-post-comment permission flag is 1; a null club, applying user, permission or post
     * user denies. Example: applying user 5, post user 7 and flag 0 give false, while flag 1 gives
     * true.
     */
    public static boolean canDeletePostComment(Club club, User postUser) {
        boolean canDelete = true;

        if (club == null
                || club.getApplyUser() == null
                || club.getPermission() == null
                || postUser == null) {
            canDelete = false;
        } else if (club.getApplyUser().getId() != postUser.getId() && club.getPermission().getRemovePostComment() != 1) {
            canDelete = false;
        }

        return canDelete;
    }

    /**
     * Type 2 counts as private; the club must be non-null.
     */
    public static boolean isPrivateClub(Club club) {
        return club.getType() == 2;
    }

    public static void setAttentionBoth(Club club) {
        club.setAttention(2);
    }

    public static boolean isAttentionBoth(Club club) {
        return club.getAttention() == 2;
    }

    public static void setAttentionFollow(Club club) {
        club.setAttention(1);
    }

    public static boolean isAttentionFollow(Club club) {
        return club.getAttention() == 1;
    }

    public static boolean isAttentionNone(Club club) {
        return club.getAttention() == 0;
    }

    /**
     * True only for a private club with a logged-in session, when the user's id matches the
     * applying user or any assistant. A club that is not private always gives false, even for its
     * applying user.
     */
    public static boolean isClubManager(Club club, User user) {

        if (club == null || user == null || club.getApplyUser() == null || !UserSession.isLoggedIn()) {
            return false;
        }

        if (isPrivateClub(club)) {

            if (club.getApplyUser().getId() == user.getId()) {
                return true;
            }

            // A null assistant list means no assistants; each entry is compared by id.
            List<User> assistants = club.getAssistant();
            if (assistants != null) {
                for (User assistant : assistants) {
                    if (assistant.getId() == user.getId()) {
                        return true;
                    }
                }
            }

        }

        return false;
    }

    /**
     * Same rules and result as isClubManager: a private club, a logged-in session, and an id match
     * against the applying user or an assistant.
     */
    public static boolean isClubAdmin(Club club, User user) {

        if (club == null || user == null || club.getApplyUser() == null || !UserSession.isLoggedIn()) {
            return false;
        }

        if (isPrivateClub(club)) {

            if (club.getApplyUser().getId() == user.getId()) {
                return true;
            }

            List<User> assistants = club.getAssistant();
            if (assistants != null) {
                for (User assistant : assistants) {
                    if (assistant.getId() == user.getId()) {
                        return true;
                    }
                }
            }

        }

        return false;
    }

    /**
     * Unlike the two checks above, the owner test uses the session's current user instead of the
     * user argument, and the club type is not checked. The user argument is read only while
     * scanning assistants.
     */
    public static boolean isOwnerOrAssistant(Club club, User user) {

        if (club == null || club.getApplyUser() == null || !UserSession.isLoggedIn()) {
            return false;
        }

        if (UserSession.isCurrentUser(club.getApplyUser())) {
            return true;
        } else {
            List<User> assistants = club.getAssistant();
            if (assistants != null) {
                for (User assistant : assistants) {
                    if (assistant.getId() == user.getId()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    public static void setAttentionNone(Club club) {
        club.setAttention(0);
    }

    /**
     * Compares the applying user's id with the session's current user id; a null club, applying
     * user or current user yields false.
     */
    public static boolean isCurrentUserOwner(Club club){
        return club != null && club.getApplyUser() != null &&
                UserSession.getCurrentUser() != null && club.getApplyUser().getId() ==  UserSession.getCurrentUserId();
    }

    /**
     * Each can* check below reads one permission flag and grants only when it equals 1; a null
     * club or permission returns false.
     */
    public static boolean canCreateLabel(Club club){
        boolean can = false;

        if(club != null){
            ClubPermission perm = club.getPermission();
            if(perm != null){
                can = perm.getCreateLabel() == 1;   // 是否可以创建标签
            }
        }

        return can;
    }

    public static boolean canCreateEvent(Club club){
        boolean can = false;

        if(club != null){
            ClubPermission perm = club.getPermission();
            if(perm != null){
                can = perm.getCreateEvent() == 1;
            }
        }

        return can;
    }

    public static boolean canCreateAlbum(Club club){
        boolean can = false;

        if(club != null){
            ClubPermission perm = club.getPermission();
            if(perm != null){
                can = perm.getCreateAlbum() == 1;
            }
        }

        return can;
    }

    public static boolean canCreateChat(Club club) {
        boolean can = false;

        if(club != null){
            ClubPermission perm = club.getPermission();
            if(perm != null){
                can = perm.getCreateChat() == 1;   // 是否可以创建聊天
            }
        }

        return can;
    }

    public static boolean canEditInfo(Club club){
        boolean can = false;

        if(club != null){
            ClubPermission perm = club.getPermission();
            if(perm != null){
                can = perm.getEditInfo() == 1;
            }
        }

        return can;
    }

    public static boolean canPublish(Club club) {
        boolean can = false;

        if(club != null){
            ClubPermission perm = club.getPermission();
            if(perm != null){
                can = perm.getSettingPublish() == 1;
            }
        }

        return can;
    }

    public static boolean canInviteMember(Club club) {
        boolean can = false;

        if(club != null){
            ClubPermission perm = club.getPermission();
            if(perm != null){
                can = perm.getInviteMember() == 1;
            }
        }

        return can;
    }

    /**
     * Builds a fresh permission object and passes 1 to setAllPermission, the value the can* checks
     * treat as granted.
     */
    public static ClubPermission createAllPermission() {
        ClubPermission permission = new ClubPermission();
        permission.setAllPermission(1);
        return permission;
    }
}
