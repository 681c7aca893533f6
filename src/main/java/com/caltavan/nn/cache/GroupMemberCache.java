/*
 * Caches up to 100 group member records from the Tencent IM SDK by user id, and turns a list of
 * user ids into a space-separated string of display names. loadDisplayNames answers from the cache
 * when every id is present. Otherwise it asks TIMGroupManagerExt for the members, caches each
 * returned record and builds the string from the response. The listener gets the names, or an
 * empty string on error.
 */
package com.caltavan.nn.cache;

import com.caltavan.nn.im.message.ValueListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.List;

public class GroupMemberCache extends LruCache<String, TIMGroupMemberInfo> implements Cache<String, TIMGroupMemberInfo> {
	public static final int MAX_SIZE = 100;
	private static GroupMemberCache instance;
	
	public static synchronized GroupMemberCache getInstance() {
		if (instance == null) {
			instance = new GroupMemberCache(MAX_SIZE);
		}
		return instance;
	}
	
	private GroupMemberCache(int maxSize) {
		super(maxSize);
	}
	
	public void loadDisplayNames(String groupId, List<String> userIds, final ValueListener<String> listener) {
		// Check whether all the members are cached
		boolean allLoaded = false;
		// Stops at the first uncached id. An empty list leaves allLoaded false, so it still
		// triggers the remote request.
		for (String userId : userIds) {
			allLoaded = containsKey(userId);
			if (!allLoaded) break;
		}
		
		if (allLoaded) {
			StringBuilder names = new StringBuilder();
			for (String userId : userIds) {
				String nameCard = this.getDisplayName(userId);
				names.append(nameCard);
				names.append(" ");
			}
			listener.onValue(names.toString());
		}
		else {
			// Load remotely
			TIMGroupManagerExt.getInstance().getGroupMembersInfo(groupId, userIds, new TIMValueCallBack() {
				@Override
				public void onSuccess(Object o) {
					loadNames((List) o);
				}

				@Override
				public void onError(int errCode, String errMsg) {
					listener.onValue("");
				}

				public void loadNames(List<TIMGroupMemberInfo> members) {
					StringBuilder names = new StringBuilder();
					for (TIMGroupMemberInfo member : members) {
						String userId = member.getUser();
						put(userId, member);
						String nameCard = getDisplayName(userId);
						names.append(nameCard);
						names.append(" ");
					}
					listener.onValue(names.toString());
				}
			});
		}
	}
	
	/**
	 * Returns null for an uncached id. The get also refreshes the entry's recency.
	 */
	public String getDisplayName(String userId) {
		TIMGroupMemberInfo entry = get(userId);
		// Fall back to the user id when the member has no name card
		return (entry == null) ? null : (entry.getNameCard().equals("") ? entry.getUser() : entry.getNameCard());
	}
}
