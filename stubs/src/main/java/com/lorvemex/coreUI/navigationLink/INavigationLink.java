/* Stand-in for the absent framework: a link that a view shows to navigate to a process or page. */
package com.lorvemex.coreUI.navigationLink;

import java.util.Map;

public interface INavigationLink extends java.io.Serializable
{
	/** The link's properties by name. */
	Map<String, String> getProperties();
}
