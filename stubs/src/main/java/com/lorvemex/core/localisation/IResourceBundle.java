/* Stand-in for the absent framework: a resource bundle as the framework hands it out. */
package com.lorvemex.core.localisation;

import java.util.MissingResourceException;

public interface IResourceBundle
{
	/** The text under the key; throws MissingResourceException when there is none. */
	String getStringResource(String key) throws MissingResourceException;

	/** The text under the key, or null when there is none. */
	String getStringValue(String key);
}
