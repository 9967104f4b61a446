/* Stand-in for the absent framework: named settings. */
package com.lorvemex.core.config;

public interface IPropertyMap
{
	String getProperty(String name);

	String getProperty(String name, String defaultValue);
}
