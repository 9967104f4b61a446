/* Stand-in for the absent framework: a SOAP service over HTTP. */
package com.lorvemex.core.webService.epr;

public class SoapHttpEndpoint extends HttpServiceEndpointReference implements ISoapHttpEndpoint
{
	private static final long serialVersionUID = 1L;

	private String action;
	private String soapVersionURI = WebServiceConstants.SOAP_11_ENVELOPE_URI;

	public SoapHttpEndpoint()
	{
		setHttpMethod(HTTPMethod.POST);
	}

	public SoapHttpEndpoint(String url, String serviceName)
	{
		this();
		setUrl(url);
		setServiceName(serviceName);
	}

	@Override
	public String getAction()
	{
		return action;
	}

	@Override
	public void setAction(String action)
	{
		this.action = action;
	}

	@Override
	public String getSOAPVersionURI()
	{
		return soapVersionURI;
	}

	@Override
	public void setSOAPVersionURI(String soapVersionURI)
	{
		this.soapVersionURI = soapVersionURI;
	}
}
