package com.lorvemex.commonUI.authentication;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorvemex.commonUI.oAuth.IdentityStoreAccessTokenRequest;
import com.lorvemex.commonUI.oAuth.actions.GetAccessTokenAction;
import com.lorvemex.core.authentication.IIdentityTokenStore;
import com.lorvemex.core.utilities.PropertyRegistry;

/**
 * The default token store of OPEN_ID REST calls (InvokeRestServiceAction): it gets a client-credentials
 * access token from the identity server named by the settings Identity.TokenUrl, Identity.ClientId,
 * Identity.ClientSecret and Identity.Scope (optional), through GetAccessTokenAction, and keeps it until
 * it expires.
 */
public class IdentityTokenStore implements IIdentityTokenStore
{
	/**
	 * Shared by every instance and read or written only while holding the class lock, so token and
	 * expiry always change together.
	 */
	private static String accessToken;
	private static long expiresAt;

	@Override
	public String getAccessToken()
	{
		synchronized (IdentityTokenStore.class)
		{
			// A new token is requested only when none is held or the old one has expired.
			// Otherwise the cached token is returned.
			if (accessToken == null || System.currentTimeMillis() >= expiresAt)
			{
				IdentityStoreAccessTokenRequest request = new IdentityStoreAccessTokenRequest();
				request.setBaseUrl(PropertyRegistry.getCoreConfigs().getProperty("Identity.TokenUrl"));
				request.setClientId(PropertyRegistry.getCoreConfigs().getProperty("Identity.ClientId"));
				request.setClientSecret(PropertyRegistry.getCoreConfigs().getProperty("Identity.ClientSecret"));
				request.setScope(PropertyRegistry.getCoreConfigs().getProperty("Identity.Scope"));
				// Each null return leaves the cached values as they were, so the next call tries
				// the request again.
				if (request.getBaseUrl() == null)
				{
					return null;
				}
				String response = new GetAccessTokenAction().getAccessTokenFromIdentityServer(request);
				if (response == null)
				{
					return null;
				}
				try
				{
					JSONObject json = new JSONObject(response);
					accessToken = json.getString("access_token");
					// expires_in is in seconds and defaults to 300 when absent. For example, 3600
					// sets the expiry 3,600,000 ms from now.
					expiresAt = System.currentTimeMillis() + 1000L * json.optLong("expires_in", 300);
				}
				catch (JSONException e)
				{
					return null;
				}
			}
			return accessToken;
		}
	}
}
