/* Stand-in for the absent framework: a UI entity mapping that cannot be found or read. */
package com.lorvemex.coreUI.entities.mapping;

public class UIEntityMappingException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UIEntityMappingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
