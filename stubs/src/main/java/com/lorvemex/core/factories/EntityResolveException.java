/* Stand-in for the absent framework: an entity name that cannot be resolved to a class. */
package com.lorvemex.core.factories;

public class EntityResolveException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public EntityResolveException(String message)
	{
		super(message);
	}
}
