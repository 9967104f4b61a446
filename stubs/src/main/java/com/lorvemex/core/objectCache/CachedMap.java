/* Stand-in for the absent framework: a map whose entries expire a time after they were put. */
package com.lorvemex.core.objectCache;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.lorvemex.objectCache.CacheMode;

public class CachedMap<K, V> extends AbstractMap<K, V> implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private final int timeoutMs;
	private final CacheMode cacheMode;
	private final Map<K, V> values = new LinkedHashMap<K, V>();
	private final Map<K, Long> expiries = new LinkedHashMap<K, Long>();

	/** Entries live timeoutMs after each put; 0 or less: for ever. */
	public CachedMap(int timeoutMs, CacheMode cacheMode)
	{
		this.timeoutMs = timeoutMs;
		this.cacheMode = cacheMode;
	}

	public CacheMode getCacheMode()
	{
		return cacheMode;
	}

	private synchronized void purge()
	{
		long now = System.currentTimeMillis();
		for (Iterator<Map.Entry<K, Long>> it = expiries.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<K, Long> entry = it.next();
			if (entry.getValue() <= now)
			{
				values.remove(entry.getKey());
				it.remove();
			}
		}
	}

	@Override
	public synchronized V put(K key, V value)
	{
		purge();
		expiries.remove(key);
		if (timeoutMs > 0)
		{
			expiries.put(key, System.currentTimeMillis() + timeoutMs);
		}
		return values.put(key, value);
	}

	@Override
	public synchronized V get(Object key)
	{
		purge();
		return values.get(key);
	}

	@Override
	public synchronized boolean containsKey(Object key)
	{
		purge();
		return values.containsKey(key);
	}

	@Override
	public synchronized V remove(Object key)
	{
		expiries.remove(key);
		return values.remove(key);
	}

	@Override
	public synchronized void clear()
	{
		expiries.clear();
		values.clear();
	}

	@Override
	public synchronized Set<Map.Entry<K, V>> entrySet()
	{
		purge();
		return values.entrySet();
	}
}
