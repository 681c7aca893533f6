package com.caltavan.nn.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded cache that evicts the least recently used entries. Each item counts as 1 unless
 * sizeOf is overridden.
 */
public class LruCache<K,V> {
    /**
     * Access order is on, so get moves an entry to the end and iteration starts at the least
     * recently used one. containsKey leaves the order unchanged.
     */
    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(100, 0.75f, true);
    private int size = 0;
    private int maxSize;

    private final int originalMaxSize;

    /**
     * @param maxSize
     *            The maximum sum of the sizes of the items in the cache.
     */
    public LruCache(int maxSize) {
        this.originalMaxSize = maxSize;
        this.maxSize = maxSize;
    }

    public void setSizeMultiplier(float multiplier) {
        if (multiplier < 0) {
            throw new IllegalArgumentException("Multiplier must be >= 0");
        }
        // Scales the constructor value, not the current one: 10 with 0.5 gives 5. The cache is
        // trimmed at once.
        maxSize = Math.round(originalMaxSize * multiplier);
        trimToMaxSize();
    }

    protected int sizeOf(V item) {
        return 1;
    }

    protected void entryRemoved(K key, V value) {}

    public int getMaxSize() {
        return maxSize;
    }

    public int getSize() {
        return size;
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * @param key
     *            The key.
     * @return The item being cached or null.
     */
    public V get(K key) {
        return map.get(key);
    }

    /**
     * If the item's size is at least the max size, the item will NOT be cached.
     *
     * @param key
     *            The key.
     * @param item
     *            The item to cache.
     * @return The old value stored in the cache for the requested key or null.
     */
    public V put(K key, V item) {
        final int itemSize = sizeOf(item);
        final V result;

        // With a multiplier of 0 the max size is 0 and every put is turned away.
        if (itemSize >= maxSize) {
            entryRemoved(key, item);
            result = null;
        } else {
            result = map.put(key, item);
            // Put can return null if no old values were stored in the cache.
            if (item != null) {
                size += sizeOf(item);
            }
            // Replacing a key subtracts the old item's size so the running total stays correct.
            if (result != null) {
                size -= sizeOf(result);
            }

            trimToMaxSize();
        }
        return result;
    }

    public V remove(K key) {
        final V value = map.remove(key);
        if (value != null) {
            size -= sizeOf(value);
        }
        return value;
    }


    public void evictAll() {
        trimToSize(0);
    }

    protected void trimToSize(int size) {
        while (this.size > size) {
            // The first entry in access order is the least recently used.
            final Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
            final V value = toEvict.getValue();
            this.size -= this.sizeOf(value);
            final K key = toEvict.getKey();
            map.remove(key);
            entryRemoved(key, value);
        }
    }

    /**
     * Evicts the least recently used items until the cache fits its max size.
     */
    private void trimToMaxSize() {
        trimToSize(maxSize);
    }
}
