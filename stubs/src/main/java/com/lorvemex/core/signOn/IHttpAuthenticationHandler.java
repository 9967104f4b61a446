/* Stand-in for the absent framework: the credentials that an HTTP exchange presents; opaque to its callers. */
package com.lorvemex.core.signOn;

import java.net.HttpURLConnection;

public interface IHttpAuthenticationHandler
{
	/** Adds the credentials to the request before it is sent. */
	void authenticate(HttpURLConnection connection);
}
