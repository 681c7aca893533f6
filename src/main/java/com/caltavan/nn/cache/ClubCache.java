/*
 * Process-wide LRU cache of Club objects keyed by String.valueOf(id). Each entry counts as size 1,
 * so at most ten stay cached.
 */
package com.caltavan.nn.cache;

import com.caltavan.nn.entity.Club;

public class ClubCache extends LruCache<String, Club> implements Cache<String, Club> {
	public static final int MAX_SIZE = 10;
	private static ClubCache instance;
	
	public static synchronized ClubCache getInstance() {
		if (instance == null) {
			instance = new ClubCache(MAX_SIZE);
		}
		return instance;
	}
	
	private ClubCache(int maxSize) {
		super(maxSize);
	}
	
	public Club getClub(Club club) {
		return (club == null) ? null : super.get(String.valueOf(club.getId()));
	}
	
	/**
	 * An id that is already cached keeps its cached object. Only the colour is copied onto it, and
	 * that get also marks the entry most recently used.
	 */
	public void saveClub(Club club) {
		if (club != null) {
			String clubId = String.valueOf(club.getId());
			if (!this.containsKey(clubId)) {
				this.put(clubId, club);
			}
			else {
				this.get(clubId).setColour(club.getColour());
			}
		}
	}

	/**
	 * Unlike saveClub, this replaces the cached object outright.
	 */
	public void putClub(Club club) {
		if (club != null) {
			this.put(String.valueOf(club.getId()), club);
		}
	}


	public void removeClub(Club club) {
		if (club != null) {
			this.remove(String.valueOf(club.getId()));
		}
	}
}
