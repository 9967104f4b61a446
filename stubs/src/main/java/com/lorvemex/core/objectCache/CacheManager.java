/* Stand-in for the absent framework: named caches of objects, each with a time to live and a maximum size. */
package com.lorvemex.core.objectCache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.lorvemex.objectCache.CacheMode;

public final class CacheManager
{
	private static final Map<String, Cache> CACHES = new ConcurrentHashMap<>();

	private CacheManager()
	{
	}

	private static final class Cache extends LinkedHashMap<Object, Object[]>
	{
		private static final long serialVersionUID = 1L;
		private final long timeToLiveMs;
		private final int maxEntries;

		Cache(long timeToLiveMs, int maxEntries)
		{
			this.timeToLiveMs = timeToLiveMs;
			this.maxEntries = maxEntries;
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<Object, Object[]> eldest)
		{
			return size() > maxEntries;
		}
	}

	/** Creates the named cache unless it exists. */
	public static void prepareCache(String name, long timeToLiveMs, int maxEntries, CacheMode mode)
	{
		CACHES.computeIfAbsent(name, n -> new Cache(timeToLiveMs, maxEntries));
	}

	/** The entry, or null when absent or older than the cache's time to live. */
	public static Object getCacheEntity(String name, Object key)
	{
		Cache cache = CACHES.get(name);
		if (cache == null)
		{
			return null;
		}
		synchronized (cache)
		{
			Object[] entry = cache.get(key);
			if (entry == null || System.currentTimeMillis() - (Long) entry[1] > cache.timeToLiveMs)
			{
				cache.remove(key);
				return null;
			}
			return entry[0];
		}
	}

	public static void putCacheEntity(String name, Object key, Object value)
	{
		Cache cache = CACHES.get(name);
		if (cache != null)
		{
			synchronized (cache)
			{
				cache.put(key, new Object[] {value, System.currentTimeMillis()});
			}
		}
	}
}
