/* Stand-in for the absent framework: map helpers. */
package com.lorvemex.core.utilities;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils
{
	private MapUtils()
	{
	}

	public static <K, V> Map<K, V> newHashMap()
	{
		return new HashMap<K, V>();
	}

	public static <K, V> Map<K, V> newLinkedHashMap()
	{
		return new LinkedHashMap<K, V>();
	}
}
