/* Stand-in for the absent framework: one cache: entries expire after the time-out (0: never) and the
 * least recently used go when it is full (0: no limit). In FULLY_SAFE mode it holds and hands out copies
 * of serialisable objects, so a caller's changes do not reach the cache. */
package com.lorvemex.core.objectCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lorvemex.objectCache.CacheMode;

public class ObjectCache
{
	private final long timeoutMs;
	private final int maxSize;
	private final CacheMode mode;
	private final LinkedHashMap<Object, Object[]> entries = new LinkedHashMap<Object, Object[]>(16, 0.75f, true);

	public ObjectCache(long timeoutMs, int maxSize, CacheMode mode)
	{
		this.timeoutMs = timeoutMs;
		this.maxSize = maxSize;
		this.mode = mode == null ? CacheMode.UNSAFE : mode;
	}

	public synchronized Object get(Object key)
	{
		Object[] entry = entries.get(key);
		if (entry == null)
		{
			return null;
		}
		if (timeoutMs > 0 && System.currentTimeMillis() - (Long) entry[1] >= timeoutMs)
		{
			entries.remove(key);
			return null;
		}
		return guard(entry[0]);
	}

	public synchronized void put(Object key, Object value)
	{
		entries.put(key, new Object[] { guard(value), System.currentTimeMillis() });
		Iterator<Map.Entry<Object, Object[]>> eldest = entries.entrySet().iterator();
		while (maxSize > 0 && entries.size() > maxSize && eldest.hasNext())
		{
			eldest.next();
			eldest.remove();
		}
	}

	public synchronized void remove(Object key)
	{
		entries.remove(key);
	}

	public synchronized void clear()
	{
		entries.clear();
	}

	public synchronized int size()
	{
		return entries.size();
	}

	private Object guard(Object value)
	{
		if (mode != CacheMode.FULLY_SAFE || !(value instanceof Serializable))
		{
			return value;
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(value);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
			{
				return in.readObject();
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			return value;
		}
	}
}
