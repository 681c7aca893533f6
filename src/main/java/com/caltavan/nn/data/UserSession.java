/*
 * Keeps the logged-in User in static state and broadcasts login, logout and change events to
 * registered UserObservers. restoreSession reloads the user whose id AppPrefs stored, and login
 * installs a user and persists it in the background. logout clears preferences and local tables
 * before dropping the user. The id helpers use the current user to tell the two parties of a
 * Message apart, and return 0 while nobody is logged in.
 */
package com.caltavan.nn.data;

import android.database.DataSetObserver;
import android.database.Observable;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.User;

import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

public class UserSession {
	private static final UserObservable observable = new UserObservable();
	private static User currentUser;
	
	public static void addObserver(UserObserver observer) {
		observable.registerObserver(observer);
	}
	
	public static void removeObserver(UserObserver observer) {
		observable.unregisterObserver(observer);
	}
	
	public static void notifyChanged() {
		observable.notifyChanged();
	}
	
	public static class UserObservable extends Observable<UserObserver> {
		/**
		 * Observers are called in registration order while the lock on the observer list is held.
		 */
		public void notifyLogin() {
			synchronized (mObservers) {
				for (int i = 0; i < mObservers.size(); i++) {
					mObservers.get(i).onLogin();
				}
			}
		}
		
		public void notifyLogout() {
			synchronized (mObservers) {
				for (int i = 0; i < mObservers.size(); i++) {
					mObservers.get(i).onLogout();
				}
			}
		}
		
		public void notifyChanged() {
			synchronized (mObservers) {
				for (int i = 0; i < mObservers.size(); i++) {
					mObservers.get(i).onChanged();
				}
			}
		}
	}
	
	/**
	 * onChanged comes from DataSetObserver. onLogin and onLogout default to doing nothing, so
	 * subclasses override only the events they need.
	 */
	public static class UserObserver extends DataSetObserver {
		public void onLogin() {}
		public void onLogout() {}
	}
	
	/**
	 * Returns whichever side is not the current user. For example, with current id 7, a message
	 * from 7 to 9 and one from 9 to 7 both give 9.
	 */
	public static int getPeerUserId(Message message) {
		int user = 0;
		
		if (currentUser == null) {
			user = 0;
		}
		else {
			user = message.getSend_by_user_id();
			if (user == currentUser.getId()) user = message.getReceive_by_user_id();
		}
		
		return user;
	}
	
	/**
	 * Mirror of getPeerUserId: with current id 7, a message from 9 to 7 gives 7.
	 */
	public static int getOwnUserId(Message message) {
		int user = 0;
		
		if (currentUser == null) {
			user = 0;
		}
		else {
			user = message.getSend_by_user_id();
			if (user != currentUser.getId()) user = message.getReceive_by_user_id();
		}
		
		return user;
	}
	
	public static int getCurrentUserId() {
		return currentUser == null ? 0 : currentUser.getId();
	}
	
	public static boolean isSentByCurrentUser(Message message) {
		return (currentUser != null) && (message.getSend_by_user_id() == currentUser.getId());
	}
	
	/**
	 * Matches on equal id or, failing that, on equal nickname.
	 */
	public static boolean isCurrentUser(User user) {
		return (user != null) && (currentUser != null) && 
			   ((user.getId() == currentUser.getId()) || (currentUser.getNickname().equals(user.getNickname())));
	}
	public static User getCurrentUser() {
		return currentUser;
	}
	
	/**
	 * Only a stored id above 0 triggers a lookup, and observers hear onLogin only when the user is
	 * found. The return value reflects currentUser afterwards, including a user set earlier.
	 */
	public static boolean restoreSession() {

		final int userId = AppPrefs.getUserId();
		if (userId > 0) {
			// Try to restore the user from local data
			currentUser = DatabaseHelper.getUserDao().getUser(userId);
			if (currentUser != null) observable.notifyLogin();
		}
		return (currentUser != null);
	}
	
	public static User login(User user) {
		if (user == null) {
			return null;
		}

		else {
			UserSession.currentUser = user;
			UserSession.currentUser.fromAccount = true;

			// The user is returned at once while the save runs on a background thread.
			// continueWith then runs on the UI thread whether or not the save failed, and
			// observers get onChanged, not onLogin.
			Task.callInBackground(new Callable<List<Club>>() {
				@Override
				public List<Club> call() throws Exception {
					DatabaseHelper.getUserDao().saveUser(user);
					if (user.getOrderAddress() != null) {
						DatabaseHelper.getAttachmentDao().saveAddress(user.getOrderAddress());
					}

					return null;
				}
			}).continueWith(new Continuation<List<Club>, Void>() {
				@Override
				public Void then(Task<List<Club>> task) throws Exception {
					UserSession.notifyChanged();
					return null;
				}
			}, Task.UI_THREAD_EXECUTOR);

			return getCurrentUser();
		}
	}
	
	public static boolean isLoggedIn() {
		return (getCurrentUser() != null);
	}
	
	public static void logout() {
		// Reset user settings
		AppPrefs.logout();
		
		// Delete database data
		DatabaseHelper.getUserDao().clearUsers();
		DatabaseHelper.getClubDao().clearAll();

		DatabaseHelper.getOrderDao().clearPosts();

		DatabaseHelper.getNoticeDao().close();

		DatabaseHelper.getMessageDao().clear();

		Niuren.audiomanager.stopCurrent();



		// Cleared before notifyLogout so observers see no current user.
		currentUser = null;
		observable.notifyLogout();
	}
}
