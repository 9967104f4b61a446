/* Stand-in for the absent framework: a checked failure with an error code, which the framework can write as XML. */
package com.lorvemex.core.utilities;

public class XMLException extends Exception
{
	private static final long serialVersionUID = 1L;

	private String errorCode;

	public XMLException()
	{
		super();
	}

	public XMLException(String description)
	{
		super(description);
	}

	public XMLException(String errorCode, String description)
	{
		super(description);
		this.errorCode = errorCode;
	}

	public XMLException(Throwable cause, String errorCode, String description)
	{
		super(description, cause);
		this.errorCode = errorCode;
	}

	public XMLException(Throwable cause)
	{
		super(cause);
	}

	public XMLException(XMLException e)
	{
		super(e.getMessage(), e);
		this.errorCode = e.getErrorCode();
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
