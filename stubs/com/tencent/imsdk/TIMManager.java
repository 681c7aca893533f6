// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): the session: init, login and logout with the user's id, message listeners, conversations.
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    private TIMManager() {
    }

    public boolean init(Context context, TIMSdkConfig config) {
        IMHost.get().init(context, config);
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        IMHost.get().setUserConfig(config);
    }

    /** Logs in as identifier; the signature is taken as given (the stand-in has no key to check it). */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        IMHost.get().login(identifier, userSig, callback);
    }

    public void logout(TIMCallBack callback) {
        IMHost.get().logout(callback);
    }

    /** The logged-in user's id, or "" when nobody is logged in. */
    public String getLoginUser() {
        String user = IMHost.get().getLoginUser();
        return user == null ? "" : user;
    }

    public void addMessageListener(TIMMessageListener listener) {
        IMHost.get().addMessageListener(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        IMHost.get().removeMessageListener(listener);
    }

    /** The logged-in user's conversation with peer, made when it does not exist yet. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return IMHost.get().conversation(type, peer);
    }

    /** The server environment the SDK talks to; the stand-in always answers 0 (the only one). */
    public int getEnv() {
        return 0;
    }
}
