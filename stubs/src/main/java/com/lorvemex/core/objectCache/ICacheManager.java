/* Stand-in for the absent framework: a set of named caches (such as a view's entity cache). */
package com.lorvemex.core.objectCache;

import com.lorvemex.objectCache.CacheMode;

public interface ICacheManager
{
	/** Makes (or remakes, empty) the named cache. */
	void prepare(String cacheId, int timeoutMs, int maxEntries, CacheMode mode);

	/** The cached object, or null when absent or expired. */
	Object getEntity(String cacheId, Object key);

	/** Caches the object; a cache not prepared is made with no time-out or size limit. */
	void putEntity(String cacheId, Object key, Object value);

	void clear(String cacheId);

	/** Empties every cache. */
	void clear();
}
