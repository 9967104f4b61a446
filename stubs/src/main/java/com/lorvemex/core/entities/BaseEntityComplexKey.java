/* Stand-in for the absent framework: the base of keys made of several parts (see BaseEntityKey). */
package com.lorvemex.core.entities;

public abstract class BaseEntityComplexKey extends BaseEntityKey
{
	private static final long serialVersionUID = 1L;

	/** A complex key's id is its canonical text. */
	@Override
	protected String getPrimaryId()
	{
		return isEmpty() ? null : toString();
	}
}
