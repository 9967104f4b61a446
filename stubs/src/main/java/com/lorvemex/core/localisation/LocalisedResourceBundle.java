/* Stand-in for the absent framework: a java.util.ResourceBundle as an IResourceBundle. */
package com.lorvemex.core.localisation;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalisedResourceBundle extends ResourceBundle implements IResourceBundle
{
	private final ResourceBundle bundle;

	public LocalisedResourceBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	@Override
	protected Object handleGetObject(String key)
	{
		return bundle.containsKey(key) ? bundle.getObject(key) : null;
	}

	@Override
	public Enumeration<String> getKeys()
	{
		return bundle.getKeys();
	}

	@Override
	public java.util.Locale getLocale()
	{
		return bundle.getLocale();
	}

	public String getStringResource(String key) throws MissingResourceException
	{
		return getString(key);
	}

	public String getStringValue(String key)
	{
		return key != null && containsKey(key) ? getString(key) : null;
	}
}
