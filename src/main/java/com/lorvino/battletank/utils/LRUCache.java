package com.lorvino.battletank.utils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class LRUCache<K, V> {

	private Map<K, V> cache;

	private CacheEntryRemovedListener<K, V> entryRemovedListener;

	public LRUCache(final int maxEntries) {
		// A capacity of maxEntries + 1 leaves room for the one extra entry that exists briefly
		// before the eldest is dropped.
		cache = new LinkedHashMap<K, V>(maxEntries + 1, .75F, true) {

			@Override
			public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				// LinkedHashMap calls this after a new key is inserted. Replacing the value of an
				// existing key does not grow the map past the limit.
				if (size() > maxEntries) {
					if (entryRemovedListener != null) {
						// The listener is told before the map actually removes the entry.
						entryRemovedListener.notifyEntryRemoved(
								eldest.getKey(), eldest.getValue());

					}
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Description: This method adds the supplied data to the cache
	 * 
	 * 
	 * @param key
	 *            The key of the string that is stored
	 * @param value
	 *            The value of the string that is stored
	 */
	public void add(K key, V value) {
		cache.put(key, value);
	}

	/**
	 * Description: This method returns the data from the LRU Cache for the
	 * supplied key.
	 * 
	 * 
	 * @param key
	 *            The key of the data that is stored
	 * @return The value related to the supplied key
	 */
	public V get(K key) {
		// Because the map is access ordered, a read also marks the key as most recently used.
		return cache.get(key);
	}

	public Collection<V> retrieveAll() {
		// This is the map's live view, not a copy. Later adds and evictions show up in it.
		return cache.values();
	}

	/**
	 * Description: This method is used to update the listener that watches
	 * events of elements removed from the cache.
	 * 
	 * 
	 * @param listener
	 *            The new listener that listens for eldest elements being
	 *            removed
	 */
	public void setEntryRemovedListener(
			CacheEntryRemovedListener<K, V> listener) {
		this.entryRemovedListener = listener;
	}

	/**
	 * Description: This interface acts as the remove listener for the cache.
	 * Whenever the cache is full, it removes the eldest element, and fires an
	 * event to the listener (if one is present) so dependencies can be
	 * notified.
	 */
	public interface CacheEntryRemovedListener<K, V> {

		/**
		 * Description: the eldest element has been removed from the cache. This
		 * method acts as an event listener for that event.
		 * 
		 * 
		 * @param key
		 *            The key of the removed element
		 * @param value
		 *            the value of the removed element
		 */
		public void notifyEntryRemoved(K key, V value);
	}
}
