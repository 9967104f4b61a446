/* Stand-in for the absent framework: the application's named object caches, held in memory. */
package com.lorvemex.core.objectCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheManager
{
	private static final Map<String, Map<Object, Object>> CACHES = new ConcurrentHashMap<>();

	private CacheManager()
	{
	}

	public static void putCacheEntity(String cacheId, Object key, Object value)
	{
		CACHES.computeIfAbsent(cacheId, id -> new ConcurrentHashMap<>()).put(key, value);
	}

	/** The cached value, or null when the cache or key is unknown. */
	public static Object getCacheEntity(String cacheId, Object key)
	{
		Map<Object, Object> cache = CACHES.get(cacheId);
		return cache == null ? null : cache.get(key);
	}

	public static void clearCache(String cacheId)
	{
		Map<Object, Object> cache = CACHES.get(cacheId);
		if (cache != null)
		{
			cache.clear();
		}
	}

	public static void clearAll()
	{
		CACHES.values().forEach(Map::clear);
	}
}
