/* Stand-in for the absent framework: list helpers. */
package com.lorvemex.core.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListUtils
{
	private ListUtils()
	{
	}

	public static <T> List<T> newArrayList(Collection<? extends T> items)
	{
		return new ArrayList<T>(items);
	}
}
