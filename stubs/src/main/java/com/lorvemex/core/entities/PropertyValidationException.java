/* Stand-in for the absent framework: a property value that an entity refuses. Unchecked: setters
 * declare it, and callers set values without catching it. */
package com.lorvemex.core.entities;

public class PropertyValidationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private final String propertyName;
	private final Object value;
	private final String errorCode;

	public PropertyValidationException(String message)
	{
		this(null, null, null, message);
	}

	public PropertyValidationException(String propertyName, Object value, String errorCode, String message)
	{
		super(message);
		this.propertyName = propertyName;
		this.value = value;
		this.errorCode = errorCode;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public Object getValue()
	{
		return value;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
