/* Stand-in for the absent framework: a failed REST call, with the status and the parsed error body when the service answered. */
package com.lorvemex.core.webService.rest;

public class RestServiceInvocationException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final Integer statusCode;
	private final transient Object response;

	public RestServiceInvocationException(String message)
	{
		this(message, null, null, null);
	}

	public RestServiceInvocationException(Throwable cause)
	{
		this(String.valueOf(cause), cause, null, null);
	}

	public RestServiceInvocationException(String message, Throwable cause)
	{
		this(message, cause, null, null);
	}

	public RestServiceInvocationException(String message, Throwable cause, Integer statusCode, Object response)
	{
		super(message, cause);
		this.statusCode = statusCode;
		this.response = response;
	}

	public Integer getStatusCode()
	{
		return statusCode;
	}

	public Object getResponse()
	{
		return response;
	}
}
