/* Stand-in for the absent framework: a service reached over HTTP, with its method, headers and credentials. */
package com.lorvemex.core.webService.epr;

import java.util.Map;

import com.lorvemex.core.signOn.IUserPrincipal;

public interface IHttpServiceEndpointReference extends IServiceEndpointReference
{
	enum HTTPMethod
	{
		GET, POST, PUT, DELETE, PATCH, HEAD
	}

	HTTPMethod getHttpMethod();

	void setHttpMethod(HTTPMethod method);

	/** The headers sent with each request: never null, and changeable. */
	Map<String, String> getHeaders();

	void setHeaders(Map<String, String> headers);

	String getAccountCredentialsId();

	void setAccountCredentialsId(String accountCredentialsId);

	/** The credentials used to call the service, or null. */
	IUserPrincipal getUserPrincipal();

	/** The URL with each {name} replaced by its value. */
	String buildUrl(Map<String, String> values);
}
