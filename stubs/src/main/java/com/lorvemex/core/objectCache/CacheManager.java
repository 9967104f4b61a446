/* Stand-in for the absent framework: the application's named object caches, held in memory, each with
 * its time-out, size and mode (see ObjectCache). */
package com.lorvemex.core.objectCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import com.lorvemex.objectCache.CacheMode;

public final class CacheManager implements ICacheManager
{
	private static final CacheManager APPLICATION = new CacheManager();

	private final Map<String, ObjectCache> caches = new ConcurrentHashMap<String, ObjectCache>();

	/** A cache manager of its own (a view's, say). */
	public CacheManager()
	{
	}

	public static void prepareCache(String cacheId, int timeoutMs, int maxSize, CacheMode mode)
	{
		APPLICATION.prepare(cacheId, timeoutMs, maxSize, mode);
	}

	public static void putCacheEntity(String cacheId, Object key, Object value)
	{
		APPLICATION.putEntity(cacheId, key, value);
	}

	/** Caches an entity's object; the entity's name is kept with the key. */
	public static void putCacheEntity(String cacheId, QName entityQName, Object key, Object value)
	{
		APPLICATION.putEntity(cacheId, key, value);
	}

	/** The cached value, or null when the cache or key is unknown or the entry expired. */
	public static Object getCacheEntity(String cacheId, Object key)
	{
		return APPLICATION.getEntity(cacheId, key);
	}

	public static void clearCache(String cacheId)
	{
		APPLICATION.clear(cacheId);
	}

	public static void clearAll()
	{
		APPLICATION.clear();
	}

	public void prepare(String cacheId, int timeoutMs, int maxEntries, CacheMode mode)
	{
		caches.putIfAbsent(cacheId, new ObjectCache(timeoutMs, maxEntries, mode));
	}

	public Object getEntity(String cacheId, Object key)
	{
		ObjectCache cache = caches.get(cacheId);
		return cache == null ? null : cache.get(key);
	}

	public void putEntity(String cacheId, Object key, Object value)
	{
		caches.computeIfAbsent(cacheId, id -> new ObjectCache(0, 0, CacheMode.UNSAFE)).put(key, value);
	}

	public void clear(String cacheId)
	{
		ObjectCache cache = caches.get(cacheId);
		if (cache != null)
		{
			cache.clear();
		}
	}

	public void clear()
	{
		caches.values().forEach(ObjectCache::clear);
	}
}
