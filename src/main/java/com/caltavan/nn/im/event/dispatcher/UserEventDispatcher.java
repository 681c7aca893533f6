/*
 * Receives IM SDK connection and user-status callbacks on one shared instance and forwards three
 * of them (force offline, signature expired, connected) to registered UserEventListeners in the
 * order they were added. Disconnect and wifi-auth callbacks are only logged. applyConfig must be
 * run on the user config for any callback to arrive. On connect it first creates the group and
 * friendship manager instances and sets up message storage for the session user, and only then
 * notifies listeners. reloginIm logs in again with the session user's id and the signature kept in
 * preferences.
 */
package com.caltavan.nn.im.event.dispatcher;

import android.util.Log;

import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.im.ImManager;
import com.caltavan.nn.im.message.FriendshipManager;
import com.caltavan.nn.im.message.GroupManager;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地监听函数回调
 * 1、onForceOffline        被其他终端踢下线
 * 2、onConnected           网络已经连接
 * 3、onDisconnected        网络已经断开
 * 4、onWifiNeedAuth        wifi需要认证
 * 5、onUserSigExpired      用户签名过期了，需要刷新userSig重新登录SDK
 *
 */
public class UserEventDispatcher implements TIMConnListener, TIMUserStatusListener {
    public static final String TAG="UserEvent";
    /**
     * A plain list: a listener added twice is called twice, and removeListener drops only one
     * copy.
     */
    private List<UserEventListener> listeners = new ArrayList<>() ;

    private static volatile UserEventDispatcher instance;

    public static UserEventDispatcher getInstance(){
        if(instance == null){
            synchronized (UserEventDispatcher.class) {
                if (instance == null) {
                    instance = new UserEventDispatcher();
                }
            }
        }
        return instance;
    }

    public TIMUserConfig applyConfig( TIMUserConfig config){
        // Registers the shared instance for both status and connection callbacks and returns the
        // same config so calls can be chained.
        config.setUserStatusListener(getInstance())
                .setConnectionListener(getInstance());
        return config;
    }

    @Override
    public void onForceOffline() {
        Log.d(TAG, "IM:onForceOffline");
        for( UserEventDispatcher.UserEventListener listener: listeners){
            listener.onForceOffline();
        }
    }

    @Override
    public void onUserSigExpired() {
        Log.d(TAG, "IM:onUserSigExpired");
        for( UserEventDispatcher.UserEventListener listener: listeners){
            listener.onUserSigExpired();
        }
    }

    @Override
    public void onConnected() {
        Log.i(TAG, "IM::onConnected");
        {
            // Called only so that both manager instances exist once the connection is up.
            GroupManager.getInstance();
            FriendshipManager.getInstance();
        }

        //init storage
        User u= UserSession.getCurrentUser();
        // Storage is set up only when a session user exists, keyed by the decimal form of the user
        // id.
        if(u!=null){
            String userId=String.valueOf(u.getId());
            TIMManagerExt.getInstance().initStorage(userId,null);
        }

        // Listeners run after storage is set up, so they can rely on it in onConnected.
        for( UserEventDispatcher.UserEventListener listener: listeners){
            listener.onConnected();
        }
    }

    @Override
    public void onDisconnected(int code, String desc) {
        Log.i(TAG, "IM::onDisconnected");
    }

    @Override
    public void onWifiNeedAuth(String name) {
        Log.i(TAG, "IM::onWifiNeedAuth");
    }

    public interface UserEventListener{
        void onForceOffline();
        void onUserSigExpired();
        void onConnected();
    }

    public void addListener( UserEventListener listener){
        listeners.add( listener);
    }

    public void removeListener( UserEventListener listener){
        listeners.remove( listener);
    }

    /**
     * Does nothing without a session user; the id is sent as the decimal string of the user id.
     */
    public void reloginIm(){
        User u= UserSession.getCurrentUser();
        if( u!=null) {
            String userSig= AppPrefs.getImUserSign();
            String userId=String.valueOf(u.getId());
            ImManager.getInstance().login(userId, userSig);
        }
    }
}
