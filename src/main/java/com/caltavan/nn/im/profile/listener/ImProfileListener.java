package com.caltavan.nn.im.profile.listener;

import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

/** Receives IM user profiles that were (re)loaded. */
public interface ImProfileListener {
    void onProfilesLoaded(List<TIMUserProfile> profiles);
}
