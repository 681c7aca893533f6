package com.caltavan.nn.im.profile.manager;

import com.caltavan.nn.im.profile.listener.ImProfileListener;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.Collections;

/**
 * The logged-in user's IM profile for a profile screen: refreshProfile reloads it and hands it to
 * the listener (errors are dropped).
 */
public class ImManager {

    private final ImProfileListener listener;

    public ImManager(ImProfileListener listener) {
        this.listener = listener;
    }

    public void refreshProfile() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                if (listener != null) {
                    listener.onProfilesLoaded(Collections.singletonList(profile));
                }
            }
        });
    }
}
