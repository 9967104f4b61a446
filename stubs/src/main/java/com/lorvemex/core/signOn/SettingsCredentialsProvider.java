/* Stand-in for the absent credentials store: account credentials read from the settings file.
 * Credentials.<credentialsId>[.<locationId>][.<deviceId>].<property> holds the account's properties
 * (userId, password, privateKey...); the most specific match wins. */
package com.lorvemex.core.signOn;

import java.util.HashMap;
import java.util.Map;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.utilities.IPropertyValue;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringPropertyValue;

public class SettingsCredentialsProvider implements ICredentialsProvider
{
	private static final String[] PROPERTIES = { "userId", "password", "privateKey", "passphrase" };

	public IUserPrincipal getCredentials(Map<String, Object> parameters) throws DatabaseException
	{
		String id = (String) parameters.get("credentialsId");
		Object location = parameters.get("locationId");
		Object device = parameters.get("deviceId");
		String[] prefixes = { "Credentials." + id + "." + location + "." + device + ".", "Credentials." + id + "." + location + ".",
			"Credentials." + id + "." };
		for (String prefix : prefixes)
		{
			Map<String, IPropertyValue> properties = new HashMap<>();
			for (String name : PROPERTIES)
			{
				String value = PropertyRegistry.getCoreConfigs().getProperty(prefix + name);
				if (value != null)
				{
					properties.put(name, new StringPropertyValue(value));
				}
			}
			if (properties.containsKey("userId"))
			{
				properties.put("privateKeyType", new StringPropertyValue(String.valueOf(parameters.get("privateKeyType"))));
				return new UserPrincipal(properties.get("userId").getValue().toString(), properties);
			}
		}
		throw new DatabaseException("NoSuchRecord", "No account credentials '" + id + "'");
	}
}
