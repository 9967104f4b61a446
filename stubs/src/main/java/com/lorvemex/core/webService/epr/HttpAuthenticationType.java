/* Stand-in for the absent framework: how a REST endpoint authenticates. */
package com.lorvemex.core.webService.epr;

public enum HttpAuthenticationType
{
	NONE, BASIC, X_API_KEY, OAUTH_VERSION_1_OneLegged, OPEN_ID
}
