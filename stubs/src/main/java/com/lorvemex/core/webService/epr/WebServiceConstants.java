/* Stand-in for the absent framework: web service binding names. */
package com.lorvemex.core.webService.epr;

public final class WebServiceConstants
{
	private WebServiceConstants()
	{
	}

	public enum BindingMnemonic
	{
		SOAP_HTTP("http://schemas.xmlsoap.org/soap/http"),
		RMI("java:rmi");

		public final String transportUri;

		BindingMnemonic(String transportUri)
		{
			this.transportUri = transportUri;
		}
	}

	public static final String SOAP_11_ENVELOPE_URI = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String SOAP_12_ENVELOPE_URI = "http://www.w3.org/2003/05/soap-envelope";
}
