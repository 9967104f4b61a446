/* Stand-in for the absent framework: a navigation link with its properties. */
package com.lorvemex.coreUI.navigationLink;

import java.util.LinkedHashMap;
import java.util.Map;

public class NavigationLink implements INavigationLink
{
	private static final long serialVersionUID = 1L;

	private final Map<String, String> properties = new LinkedHashMap<>();

	public Map<String, String> getProperties()
	{
		return properties;
	}
}
