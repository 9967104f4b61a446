/* Stand-in for the absent framework: a set whose members expire a time after they were added. */
package com.lorvemex.core.objectCache;

import java.util.AbstractSet;
import java.util.Iterator;

import com.lorvemex.objectCache.CacheMode;

public class CachedSet<E> extends AbstractSet<E> implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private final CachedMap<E, Boolean> members;

	public CachedSet(int timeoutMs, CacheMode cacheMode)
	{
		members = new CachedMap<E, Boolean>(timeoutMs, cacheMode);
	}

	@Override
	public boolean add(E e)
	{
		return members.put(e, Boolean.TRUE) == null;
	}

	@Override
	public boolean contains(Object o)
	{
		return members.containsKey(o);
	}

	@Override
	public boolean remove(Object o)
	{
		return members.remove(o) != null;
	}

	@Override
	public Iterator<E> iterator()
	{
		return members.keySet().iterator();
	}

	@Override
	public int size()
	{
		return members.size();
	}
}
