/* Stand-in for the absent framework: loads resource bundles; a null locale means the default locale. */
package com.lorvemex.core.localisation;

import java.util.Locale;
import java.util.ResourceBundle;

public final class ResourceBundleManager
{
	private ResourceBundleManager()
	{
	}

	public static LocalisedResourceBundle getBundle(String baseName)
	{
		return getBundle(baseName, null);
	}

	public static LocalisedResourceBundle getBundle(String baseName, Locale locale)
	{
		return new LocalisedResourceBundle(ResourceBundle.getBundle(baseName, locale != null ? locale : Locale.getDefault(),
			Thread.currentThread().getContextClassLoader()));
	}
}
