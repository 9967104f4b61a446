/* Stand-in for the absent framework: a REST service over HTTP. */
package com.lorvemex.core.webService.epr;

public interface IRestEndpoint extends IHttpServiceEndpointReference, ITransformedEndpoint
{
	HttpAuthenticationType getAuthenticationType();

	void setAuthenticationType(HttpAuthenticationType authenticationType);

	/** The body format both ways; null sends and returns raw text. */
	RestPayloadFormat getPayloadFormat();

	void setPayloadFormat(RestPayloadFormat payloadFormat);

	RestPayloadFormat getRequestPayloadFormat();

	void setRequestPayloadFormat(RestPayloadFormat format);

	RestPayloadFormat getResponsePayloadFormat();

	void setResponsePayloadFormat(RestPayloadFormat format);

	String getProperty(String name);

	void setProperty(String name, String value);
}
