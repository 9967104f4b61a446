<<<<<<< HEAD
/* Stand-in for the absent framework: a checked failure with an error code, which the framework can write as XML. */
=======
/* Stand-in for the absent framework: a failure with an error code, as carried in service faults. */
>>>>>>> main
package com.lorvemex.core.utilities;

public class XMLException extends Exception
{
	private static final long serialVersionUID = 1L;
<<<<<<< HEAD

=======
>>>>>>> main
	private String errorCode;

	public XMLException()
	{
<<<<<<< HEAD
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
=======
	}

	public XMLException(String errorCode)
	{
		super(errorCode);
		this.errorCode = errorCode;
	}

	public XMLException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public XMLException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public XMLException(Throwable cause)
	{
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public XMLException(Throwable cause, String errorCode, String message)
	{
		super(message, cause);
		this.errorCode = errorCode;
>>>>>>> main
	}

	public String getErrorCode()
	{
		return errorCode;
	}
<<<<<<< HEAD
=======

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}
>>>>>>> main
}
