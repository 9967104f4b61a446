/* Stand-in for the absent framework: makes the customers' sign-on manager, the class that the setting
 * Common.CustomerSignOnManager or the caller names; by default this one, which (like the operators'
 * stand-in) reads its users from the users settings file. */
package com.lorvemex.core.signOn;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

public class CustomerSignOnManager extends SettingsSignOnManager implements ICustomerSignOnManager
{
	private static final Logger logger = Logger.getLogger(CustomerSignOnManager.class);

	public static ICustomerSignOnManager createCustomerSignOnManager()
	{
		return createCustomerSignOnManager(PropertyRegistry.getCoreConfigs().getProperty("Common.CustomerSignOnManager",
			CustomerSignOnManager.class.getName()));
	}

	/** The named manager; null when it cannot be made. */
	public static ICustomerSignOnManager createCustomerSignOnManager(String className)
	{
		try
		{
			return (ICustomerSignOnManager) ClassFactory.createInstance(className);
		}
		catch (Exception | LinkageError e)
		{
			logger.log(1000, "Cannot create the customer sign on manager " + className, e);
			return null;
		}
	}
}
