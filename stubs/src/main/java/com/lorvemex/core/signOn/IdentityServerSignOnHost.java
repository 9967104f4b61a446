/* Stand-in for the absent engine: the part of the sign-on host that points an identity-server sign-on
 * manager at its identity server, from the settings IdentityServer.AuthoriseUrl, IdentityServer.TokenKey and
 * IdentityServer.<PROPERTY> for each property the manager reads from the endpoint's principal
 * (TOKEN_URL, CLIENT_ID, CLIENT_SECRET, SSO_ID_PROPERTY, REDIRECT_URL, TOKEN_CERTIFICATE). */
package com.lorvemex.core.signOn;

import java.util.HashMap;
import java.util.Map;

import com.lorvemex.core.utilities.IPropertyValue;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringPropertyValue;
import com.lorvemex.core.webService.epr.RestEndpoint;

public final class IdentityServerSignOnHost
{
	private static final String[] PROPERTIES = { "TOKEN_URL", "CLIENT_ID", "CLIENT_SECRET", "SSO_ID_PROPERTY", "REDIRECT_URL", "TOKEN_CERTIFICATE" };

	private IdentityServerSignOnHost()
	{
	}

	public static void configure(IIdentityServerSignOnManager manager) throws SignOnManagerException
	{
		PropertyRegistry.CoreConfigs settings = PropertyRegistry.getCoreConfigs();
		Map<String, IPropertyValue> properties = new HashMap<>();
		for (String name : PROPERTIES)
		{
			String value = settings.getProperty("IdentityServer." + name);
			if (value != null)
			{
				properties.put(name, new StringPropertyValue(value));
			}
		}
		RestEndpoint endpoint = new RestEndpoint();
		endpoint.setUrl(settings.getProperty("IdentityServer.AuthoriseUrl"));
		endpoint.setUserPrincipal(new UserPrincipal(settings.getProperty("IdentityServer.CLIENT_ID"), properties));
		manager.configure(endpoint, settings.getProperty("IdentityServer.TokenKey"));
	}
}
