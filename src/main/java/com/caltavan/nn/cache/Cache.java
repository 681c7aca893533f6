/*
 * Contract for a bounded key-value cache, met by ClubCache and GroupMemberCache through methods
 * inherited from LruCache.
 */
package com.caltavan.nn.cache;

public interface Cache<K,V> {
    public void setSizeMultiplier(float multiplier);
    public int getMaxSize();
    public int getSize();
    public V put(K key, V value);
    public boolean containsKey(K key);
    public V get(K key);
    public void evictAll();
    public V remove(K key);
}
