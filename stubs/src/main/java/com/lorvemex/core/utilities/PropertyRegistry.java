/* Stand-in for the absent framework: the application's settings, read from one properties file named by
 * the system property "lorvemex.properties", else "lorvemex.properties" on the classpath. A system
 * property of the same name overrides a setting. */
package com.lorvemex.core.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class PropertyRegistry
{
	private static CoreConfigs coreConfigs;

	private PropertyRegistry()
	{
	}

	/** The settings, as the core framework exposes them. */
	public static class CoreConfigs implements com.lorvemex.core.config.IPropertyMap
	{
		private final Properties properties;

		CoreConfigs(Properties properties)
		{
			this.properties = properties;
		}

		public String getProperty(String name)
		{
			return System.getProperty(name, properties.getProperty(name));
		}

		public String getProperty(String name, String defaultValue)
		{
			String value = getProperty(name);
			return value != null ? value : defaultValue;
		}

		public void setProperty(String name, String value)
		{
			properties.setProperty(name, value);
		}

		public String getFileRepositoryServerUrl()
		{
			return getProperty("Common.FileRepositoryServerUrl");
		}
	}

	public static synchronized CoreConfigs getCoreConfigs()
	{
		if (coreConfigs == null)
		{
			Properties properties = new Properties();
			String file = System.getProperty("lorvemex.properties");
			try (InputStream in = file != null ? new FileInputStream(file)
				: PropertyRegistry.class.getClassLoader().getResourceAsStream("lorvemex.properties"))
			{
				if (in != null)
				{
					properties.load(in);
				}
			}
			catch (IOException e)
			{
				throw new IllegalStateException("Cannot read the settings file " + file, e);
			}
			coreConfigs = new CoreConfigs(properties);
		}
		return coreConfigs;
	}

	/** The application's folder: setting Common.ApplicationHome, else the working directory. */
	public static String getApplicationHome()
	{
		return getCoreConfigs().getProperty("Common.ApplicationHome", new File(".").getAbsoluteFile().getParent());
	}

	public static String getApplicationDataHome()
	{
		return getCoreConfigs().getProperty("Common.ApplicationDataHome", getApplicationHome());
	}

	public static boolean getDevelopmentMode()
	{
		return Boolean.parseBoolean(getCoreConfigs().getProperty("Common.DevelopmentMode", "false"));
	}

	public static int getDefaultPageSize()
	{
		return Integer.parseInt(getCoreConfigs().getProperty("Common.DefaultPageSize", "20"));
	}

	public static String getJMXManagementNodeHostname()
	{
		return getCoreConfigs().getProperty("Common.JMXManagementNodeHostname", "localhost");
	}

	public static int getJMXManagementNodePort()
	{
		return Integer.parseInt(getCoreConfigs().getProperty("Common.JMXManagementNodePort", "0"));
	}

	public static int getRmiServerPort()
	{
		return Integer.parseInt(getCoreConfigs().getProperty("Common.RmiServerPort", "1099"));
	}

	public static String getProcessConnectionsDefinitionId()
	{
		return getCoreConfigs().getProperty("Common.ProcessConnectionsDefinitionId");
	}

	public static String getServiceDeviceId()
	{
		return getCoreConfigs().getProperty("Common.ServiceDeviceId");
	}

	public static String getServiceDeviceType()
	{
		return getCoreConfigs().getProperty("Common.ServiceDeviceType");
	}

	public static String getSignOnManager()
	{
		return getCoreConfigs().getProperty("Common.SignOnManager");
	}

	public static String getSingleSignOnManager()
	{
		return getCoreConfigs().getProperty("Common.SingleSignOnManager");
	}
}
