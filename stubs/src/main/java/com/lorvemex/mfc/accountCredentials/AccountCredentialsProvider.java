/* Stand-in for the host product's account credentials provider (named by LocalAccessTokenBasedAuthenticationMessageHandler):
 * an account's credentials read from the settings, Credentials.<credentialsId>.<property> for userId,
 * password and access_token. */
package com.lorvemex.mfc.accountCredentials;

import java.util.HashMap;
import java.util.Map;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.signOn.ICredentialsProvider;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.signOn.UserPrincipal;
import com.lorvemex.core.utilities.IPropertyValue;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringPropertyValue;

public class AccountCredentialsProvider implements ICredentialsProvider
{
	private static final String[] PROPERTIES = { "userId", "password", "access_token" };

	public IUserPrincipal getCredentials(Map<String, Object> parameters) throws DatabaseException
	{
		String prefix = "Credentials." + parameters.get("credentialsId") + ".";
		Map<String, IPropertyValue> properties = new HashMap<>();
		for (String name : PROPERTIES)
		{
			String value = PropertyRegistry.getCoreConfigs().getProperty(prefix + name);
			if (value != null)
			{
				properties.put(name, new StringPropertyValue(value));
			}
		}
		if (!properties.containsKey("userId"))
		{
			throw new DatabaseException("NoSuchRecord", "No account credentials '" + parameters.get("credentialsId") + "'");
		}
		return new UserPrincipal(properties.get("userId").getValue().toString(), properties);
	}
}
