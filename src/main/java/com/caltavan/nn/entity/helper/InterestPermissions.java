package com.caltavan.nn.entity.helper;

import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestPermission;
import com.caltavan.nn.entity.User;

import java.util.List;

/**
 * Permission checks of the interest version, as ClubUtils does for clubs. Type 2 is a private
 * interest (only members see its posts; joining takes an application). Attention: 0 none,
 * 1 member, 2 applied.
 */
public class InterestPermissions {

    public static boolean isPrivate(Interest interest) {
        return interest != null && interest.getType() == 2;
    }

    public static boolean needApply(Interest interest) {
        return isPrivate(interest);
    }

    public static boolean isMember(Interest interest) {
        return interest != null && interest.getAttention() == 1;
    }

    /**
     * Neither a member nor waiting for an application.
     */
    public static boolean shouldShowApply(Interest interest) {
        return interest != null && interest.getAttention() == 0;
    }

    /**
     * The logged-in user is the interest's owner (apply user) or one of its assistants.
     */
    public static boolean isManager(Interest interest) {
        User user = UserSession.getCurrentUser();
        if (interest == null || user == null || interest.getApply_user() == null || !UserSession.isLoggedIn()) {
            return false;
        }
        if (interest.getApply_user().getId() == user.getId()) {
            return true;
        }
        List<User> assistants = interest.getAssistant();
        if (assistants != null) {
            for (User assistant : assistants) {
                if (assistant.getId() == user.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建活动: managers, or anyone when the permission create_event is 1.
     */
    public static boolean hasCreatePermission(Interest interest) {
        if (isManager(interest)) {
            return true;
        }
        InterestPermission permission = interest == null ? null : interest.getPermission();
        return permission != null && permission.getCreate_event() == 1;
    }

    /**
     * Every permission granted (what a manager holds).
     */
    public static InterestPermission defaultPermission() {
        InterestPermission permission = new InterestPermission();
        permission.setAllPermission(1);
        permission.setCreate_event(1);
        return permission;
    }
}
