/* Stand-in for the absent framework: a REST service over HTTP; a new one has no payload formats and uses GET. */
package com.lorvemex.core.webService.epr;

import java.util.HashMap;
import java.util.Map;

public class RestEndpoint extends HttpServiceEndpointReference implements IRestEndpoint
{
	private static final long serialVersionUID = 1L;

	private HttpAuthenticationType authenticationType;
	private RestPayloadFormat payloadFormat;
	private RestPayloadFormat requestPayloadFormat;
	private RestPayloadFormat responsePayloadFormat;
	private final Map<String, String> properties = new HashMap<>();

	public RestEndpoint()
	{
		setHttpMethod(HTTPMethod.GET);
	}

	@Override
	public HttpAuthenticationType getAuthenticationType()
	{
		return authenticationType;
	}

	@Override
	public void setAuthenticationType(HttpAuthenticationType authenticationType)
	{
		this.authenticationType = authenticationType;
	}

	@Override
	public RestPayloadFormat getPayloadFormat()
	{
		return payloadFormat;
	}

	@Override
	public void setPayloadFormat(RestPayloadFormat payloadFormat)
	{
		this.payloadFormat = payloadFormat;
	}

	@Override
	public RestPayloadFormat getRequestPayloadFormat()
	{
		return requestPayloadFormat;
	}

	@Override
	public void setRequestPayloadFormat(RestPayloadFormat format)
	{
		this.requestPayloadFormat = format;
	}

	@Override
	public RestPayloadFormat getResponsePayloadFormat()
	{
		return responsePayloadFormat;
	}

	@Override
	public void setResponsePayloadFormat(RestPayloadFormat format)
	{
		this.responsePayloadFormat = format;
	}

	@Override
	public String getProperty(String name)
	{
		return properties.get(name);
	}

	@Override
	public void setProperty(String name, String value)
	{
		properties.put(name, value);
	}
}
