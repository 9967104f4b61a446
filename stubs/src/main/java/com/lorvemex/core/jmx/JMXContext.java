/* Stand-in for the absent framework: this application's JMX domain and id, from settings JMX.DomainName and JMX.ApplicationId. */
package com.lorvemex.core.jmx;

import com.lorvemex.core.utilities.PropertyRegistry;

public class JMXContext
{
	private static final JMXContext INSTANCE = new JMXContext();

	public static JMXContext getInstance()
	{
		return INSTANCE;
	}

	public String getDomainName()
	{
		return PropertyRegistry.getCoreConfigs().getProperty("JMX.DomainName", "Lorvemex");
	}

	public String getApplicationId()
	{
		return PropertyRegistry.getCoreConfigs().getProperty("JMX.ApplicationId", "Lorvemex");
	}
}
