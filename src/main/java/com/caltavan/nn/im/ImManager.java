/*
 * Keeps one process-wide instance that links the app's user session to the Tencent IM SDK. init
 * has to run first: it initialises TIMManager and registers an observer, so an app login starts an
 * IM login with the stored user id and signature, and an app logout starts a silent IM logout.
 * Each login builds a TIMUserConfig by passing it through the event dispatchers, empties the
 * friend and group caches, and then calls the SDK login. On success it starts friendship
 * notifications, reloads conversations and then tells every registered LoginCallback. Static
 * helpers read the logged-in user's face URL and nickname from IMCore, returning "" when they are
 * not available.
 */
package com.caltavan.nn.im;

import android.app.Application;
import android.text.TextUtils;

import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.im.message.FriendshipManager;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.event.dispatcher.ConnectionConfigurator;
import com.caltavan.nn.im.event.dispatcher.ConversationManager;
import com.caltavan.nn.im.event.dispatcher.FriendshipNotifier;
import com.caltavan.nn.im.event.dispatcher.MessageDispatcher;
import com.caltavan.nn.im.event.dispatcher.UserEventDispatcher;
import com.tencent.imcore.FriendProfile;
import com.tencent.imcore.IMCore;
import com.tencent.imcore.IMCoreUser;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;

import java.util.ArrayList;
import java.util.List;

public class ImManager {

    /**
     * Created eagerly when the class loads; init stores the Application on this same instance.
     */
    private static ImManager instance = new ImManager();

    public static ImManager getInstance() {
        return instance;
    }

    /**
     * Listeners hear only the outcome of logins started through login(); loginWithCallback reports
     * only to the callback passed to it.
     */
    private List<LoginCallback> listeners = new ArrayList<>();

    private void noop() {
    }

    /**
     * 添加IM登录状态回调
     */
    public void addListener(LoginCallback callback) {
        listeners.add(callback);
    }

    /**
     * 移除IM登录状态回调
     */
    public void removeListener(LoginCallback callback) {
        listeners.remove(callback);
    }

    /**
     * IM是否已登录
     */
    public boolean isLoggedIn() {
        // The SDK's login user identifier decides this: null or "" means not logged in.
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    /**
     * 使用当前登录用户的 userId, userSign 进行登录
     */
    public void loginWithCurrentUser() {
        final User user = UserSession.getCurrentUser();
        // With no current user nothing happens. The IM identifier is the user's numeric id as a
        // string, and the signature comes from AppPrefs.
        if (user != null) {
            String identifier = String.valueOf(user.getId());
            String userSig = AppPrefs.getImUserSign();
            getInstance().login(identifier, userSig);
        }
    }

    final static public String TAG = "IM";
    private Application application;

    /**
     * Registered by init, so app session changes drive IM login and logout without any further
     * calls.
     */
    final UserSession.UserObserver connectionListener =
            new UserSession.UserObserver() {
                @Override
                public void onLogin() {
                    loginWithCurrentUser();
                }

                @Override
                public void onLogout() {
                    logoutQuietly();
                }
            };

    public static void init(Application application) {
        UserSession.addObserver(instance.connectionListener);

        instance.application = application;
        TIMSdkConfig config = new TIMSdkConfig(0);     // SDKAppId (placeholder)

        // Debug-level SDK logs go to a fixed file on external storage.
        config
                .setLogLevel(TIMLogLevel.DEBUG)
                .setLogPath("/mnt/sdcard/imsdk_debug.log");
        TIMManager.getInstance().init(application, config);     // 初始化SDK
    }

    public void loginWithCallback(String userId, String userSig, LoginCallback callback) {
        // If either argument is null, the call does nothing and the callback is never invoked.
        if (userId != null && userSig != null) {
            // The first two dispatchers change this config in place. The next three return a
            // config that replaces it, so each wrap receives the previous result.
            TIMUserConfig userConfig = new TIMUserConfig();
            // 链接状态通知
            UserEventDispatcher.getInstance().applyConfig(userConfig);
            // 网络连接变化处理
            ConnectionConfigurator.getInstance().applyConfig(userConfig);
            // 通知跟好友相关的变化
            userConfig = FriendshipNotifier.getInstance().wrapConfig(userConfig);
            // 通知会话相关的变化
            userConfig = ConversationManager.getInstance().wrapConfig(userConfig);
            // MessageDispatcher 通知会话的新增、删除
            userConfig = MessageDispatcher.getInstance().wrapConfig(userConfig);

            TIMManager.getInstance().setUserConfig(userConfig);

            // The friend and group caches are emptied before every login attempt, so they start
            // empty for the account that is logging in.
            FriendshipManager.getInstance().clear();
            GroupManager.getInstance().clear();

            TIMManager.getInstance().login(userId, userSig, callback);
        }
    }

    public void login(String userId, String userSig) {
        // On success the friendship notifier is started and conversations are reloaded before any
        // listener is told. Errors pass the SDK code and description straight through to every
        // listener.
        loginWithCallback(userId, userSig, new LoginCallback() {
            @Override
            public void onError(int code, String desc) {
                for (LoginCallback listener : listeners) {
                    listener.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                FriendshipNotifier.getInstance().start();

                ConversationManager.getInstance().reload();

                for (LoginCallback listener : listeners) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * 退出 IM 登录
     */
    public static void logout(LoginCallback callback) {
        // Static, and it does not notify the registered listeners.
        TIMManager.getInstance().logout(callback);
    }

    /**
     * 静默退出
     * 用户退出登录时调用，这里要退出 IM
     */
    public static void logoutQuietly() {
        // Both results are ignored; this is the path the session observer uses on app logout.
        logout(new LoginCallback() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public static String getSelfFaceUrl() {
        // A missing IMCore user or a missing self profile gives "" instead of null.
        IMCoreUser selfUser = IMCore.get().getUser(TIMManager.getInstance().getLoginUser());
        if (selfUser == null) {
            return "";
        } else {
            FriendProfile friendProfile = selfUser.getSelfProfile();
            return friendProfile == null ? "" : new String(friendProfile.getSFaceURL());
        }
    }

    public static String getSelfNickname() {
        IMCoreUser selfUser = IMCore.get().getUser(TIMManager.getInstance().getLoginUser());
        if (selfUser == null) {
            return "";
        } else {
            FriendProfile friendProfile = selfUser.getSelfProfile();
            return friendProfile == null ? "" : new String(friendProfile.getSNickname());
        }
    }

    /**
     * Adds nothing to TIMCallBack. The app uses it as its callback type for SDK calls such as
     * applyJoinGroup in ChatroomAdapter.
     */
    public interface LoginCallback extends TIMCallBack {
    }
}
