/* Stand-in for the absent framework: an HTTP exchange that the peer answered with an error status. */
package com.lorvemex.core.net;

public class HttpRequestResponseException extends java.io.IOException
{
	private static final long serialVersionUID = 1L;
	private final int responseCode;

	public HttpRequestResponseException(int responseCode, String message)
	{
		super(message);
		this.responseCode = responseCode;
	}

	public int getResponseCode()
	{
		return responseCode;
	}
}
