/*
 * Checks the cache actions through three helpers: prepare creates a named cache with timeout, size
 * limit and mode, put stores the OBJECT_DATA value under a key, and get reads a key back into
 * OBJECT_DATA. A second test initialises the view's entity cache and shows that LoadEntityAction
 * serves an entity from it on later loads.
 */
package com.lorvemex.commonUI.cache.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypesBase;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.entities.processes.LoadEntityAction;
import com.lorvemex.commonUI.entities.processes.SaveEntityAction;
import com.lorvemex.commonUI.logging.ApplicationProcessLogEntry;
import com.lorvemex.core.objectCache.ICacheManager;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.objectCache.CacheMode;

class CacheActionsTest extends HostedTest
{
	/**
	 * Relies on the cache id left in data by prepare; returns null for a key that is absent or was
	 * evicted.
	 */
	private Object get(Object key) throws Exception
	{
		data.put(CommonUIDataTypesBase.CACHE_KEY_TYPE_NAME, key);
		assertEquals("Success", run(new GetCacheObjectAction()));
		return data.get(CoreUIDataTypes.OBJECT_DATA.getName());
	}

	private void put(Object key, Object value) throws Exception
	{
		data.put(CommonUIDataTypesBase.CACHE_KEY_TYPE_NAME, key);
		data.put(CoreUIDataTypes.OBJECT_DATA.getName(), value);
		assertEquals("Success", run(new PutCacheObjectAction()));
	}

	private void prepare(String id, int timeout, int size, CacheMode mode) throws Exception
	{
		data.put(CommonUIDataTypesBase.CACHE_ID_TYPE_NAME, id);
		data.put(CommonUIDataTypesBase.CACHE_TIMEOUT_TYPE_NAME, timeout);
		data.put(CommonUIDataTypesBase.CACHE_MAX_SIZE_TYPE_NAME, size);
		data.put(CommonUIDataTypesBase.CACHE_MODE_TYPE_NAME, mode);
		assertEquals("Success", run(new PrepareCacheAction()));
	}

	@Test
	void putGetAndSizeLimit() throws Exception
	{
		// Timeout 0 and at most two entries: after a, b and c are put, a is gone and c remains.
		// assertSame shows get returns the stored object itself.
		prepare("sized", 0, 2, CacheMode.UNSAFE);
		List<String> value = new ArrayList<String>();
		put("a", value);
		assertSame(value, get("a"));
		put("b", "B");
		put("c", "C");
		assertNull(get("a"));
		assertEquals("C", get("c"));
	}

	@Test
	void viewEntityCacheServesLoads() throws Exception
	{
		// Here the mode is given as a string, unlike the CacheMode constant prepare passes.
		data.put("lorvemex.commonUI.CacheMode", "UNSAFE");
		assertEquals("Success", run(new InitialiseViewEntityCacheAction()));
		ApplicationProcessLogEntry entry = new ApplicationProcessLogEntry();
		// The entity is saved first so that it has a key and exists for LoadEntityAction to load.
		data.setData(CoreUIDataTypes.ENTITY_DATA, entry);
		run(new SaveEntityAction());
		data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, entry.getKey());
		data.setData(CoreUIDataTypes.USE_VIEW_CACHE_DATA, Boolean.TRUE);
		assertEquals("Success", run(new LoadEntityAction()));
		ICacheManager cache = host.getView().getCacheManager();
		// Both loads leave the very instance held in EntityCache, so the second load is answered
		// from the view's cache.
		Object cached = cache.getEntity("EntityCache", entry.getKey());
		assertSame(cached, data.get(CoreUIDataTypes.ENTITY_DATA.getName()));
		run(new LoadEntityAction());
		assertSame(cached, data.get(CoreUIDataTypes.ENTITY_DATA.getName()));
	}
}
