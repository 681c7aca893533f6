/*
 * Keeps an in-memory list of friends built from the IM SDK's friend list, and is both an observer
 * and an observable. The single instance registers with the friendship notifier and the connection
 * configurator when it is first created. Their events reload, extend or shrink the list. Each
 * non-empty add and each removal then notifies this object's own observers.
 */
package com.caltavan.nn.im.message;

import android.util.Log;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.caltavan.nn.im.event.dispatcher.ConnectionConfigurator;
import com.caltavan.nn.im.event.dispatcher.FriendshipNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FriendshipManager extends Observable implements Observer {
    private final String TAG="FriendshipInfo";

    private List<FriendInfo> friends = new ArrayList<>();

    public List<String> getFriendIds(){
        return null;
    }

    public String[] getFriendIdArray() {
        return null;
    }

    public Map<String, List<FriendInfo>> getFriendsByGroup(){
        return null;
    }

    /**
     * Linear scan by id. The id must be non-null, because equals is called on it, and a miss
     * returns false.
     */
    public boolean isFriend(String id) {
        for (FriendInfo profile : friends) {
            if (id.equals(profile.getId())) {
                return true;
            }
        }
        return false;
    }

    public FriendInfo getFriend(String id){

        for (FriendInfo profile : friends){
            if (id.equals(profile.getId())){
                return profile;
            }
        }
        return null;
    }

    private static FriendshipManager instance = null;

    /**
     * Lazily creates the single instance. The method is synchronized so that concurrent first
     * calls cannot build two instances, since each would register itself with both notifiers.
     */
    public static synchronized FriendshipManager getInstance() {
        if (instance == null) {
            instance = new FriendshipManager();
        }
        return instance;
    }

    private FriendshipManager() {
        FriendshipNotifier.getInstance().addObserver(this);
        ConnectionConfigurator.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        TIMManager.getInstance().getEnv();
        if (observable instanceof FriendshipNotifier) {
            if (data instanceof FriendshipNotifier.FriendshipChange) {
                FriendshipNotifier.FriendshipChange change = ((FriendshipNotifier.FriendshipChange) data);
                Log.d(TAG, "getInstance notify type:" + change.type);
                // REFRESH, PROFILE_UPDATE and ADD_REQ all reload the whole list; ADD_REQ has no
                // break and falls into default, which adds nothing. DEL expects change.data to be
                // a list of ids, and ADD expects a list of SDK profiles.
                switch (change.type) {
                    case REFRESH:
                        refreshFriendList();
                        break;
                    case DEL:
                        removeFriends((List<String>)change.data);
                        break;
                    case ADD:
                        addFriends((List<TIMUserProfile>)change.data);
                        break;
                    case PROFILE_UPDATE:
                        refreshFriendList();
                        break;
                    case ADD_REQ:
                        refreshFriendList();
                    default:
                        break;
                }
            }
        }else{
            // Any event from the connection configurator reloads the list.
            refreshFriendList();
        }
    }

    private void refreshFriendList(){
        // On success the list is cleared and rebuilt from the fetched profiles, while errors leave
        // the current list untouched. If the result is null or empty, the list ends up empty but
        // observers are not told, because addFriends returns before notifying.
        TIMFriendshipManagerExt.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                replaceFriends(timUserProfiles);
            }

            public void replaceFriends(List<TIMUserProfile> timUserProfiles){
                friends.clear();
                addFriends(timUserProfiles);
            }
        });
    }

    private void addFriends(List<TIMUserProfile> profileList){
        if (null == profileList || profileList.isEmpty()) return;
        // Appends each profile as given, without checking for an entry that already has the same
        // id.
        for (TIMUserProfile profile : profileList){
            friends.add(new FriendInfo(profile));
        }
        setChanged();
        notifyObservers();
    }

    private void removeFriends(List<String> ids){
        if (ids == null || ids.isEmpty()) return;
        for (String id : ids){
            // Removes only the first entry matching each id. The break is needed because removing
            // from the list inside its own for-each would make the next iteration throw
            // ConcurrentModificationException.
            for (FriendInfo info : friends) {
                if (info.getId().equals(id)) {
                    friends.remove(info);
                    break;
                }
            }
        }
        // Observers are notified even when none of the ids matched.
        setChanged();
        notifyObservers();
    }

    public void clear(){
        if (instance != null) {
            friends.clear();
        }
    }

}
