package com.caltavan.nn.entity.helper;

import com.caltavan.nn.cache.LruCache;
import com.caltavan.nn.entity.Interest;

/**
 * Process-wide cache of the interests last shown, keyed by the interest id as a string, holding
 * at most 10 entries (the interest version of cache.ClubCache).
 */
public class InterestCache extends LruCache<String, Interest> {
    public static final int MAX_SIZE = 10;
    private static InterestCache instance;

    public static synchronized InterestCache getInstance() {
        if (instance == null) {
            instance = new InterestCache(MAX_SIZE);
        }
        return instance;
    }

    private InterestCache(int maxSize) {
        super(maxSize);
    }

    /**
     * An entry already cached keeps its own object and only takes the incoming colour; put
     * replaces the whole entry.
     */
    public void save(Interest interest) {
        if (interest != null) {
            String id = String.valueOf(interest.getId());
            if (!containsKey(id)) {
                put(id, interest);
            } else {
                get(id).setColour(interest.getColour());
            }
        }
    }

    public void put(Interest interest) {
        if (interest != null) {
            put(String.valueOf(interest.getId()), interest);
        }
    }
}
