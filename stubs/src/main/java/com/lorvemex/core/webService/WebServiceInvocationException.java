/* Stand-in for the absent framework: a failed web service call; a SOAP fault comes with its fault data. */
package com.lorvemex.core.webService;

public class WebServiceInvocationException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final WSFaultData faultData;

	public WebServiceInvocationException(String message, Throwable cause)
	{
		super(message, cause);
		this.faultData = null;
	}

	public WebServiceInvocationException(String message, WSFaultData faultData)
	{
		super(message);
		this.faultData = faultData;
	}

	public WSFaultData getFaultData()
	{
		return faultData;
	}
}
