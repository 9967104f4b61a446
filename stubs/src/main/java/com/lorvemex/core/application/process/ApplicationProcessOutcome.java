/* Stand-in for the absent framework: an outcome, equal to another of the same name. */
package com.lorvemex.core.application.process;

public class ApplicationProcessOutcome implements IApplicationProcessOutcome
{
	private static final long serialVersionUID = 1L;

	private final String name;

	public ApplicationProcessOutcome(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof IApplicationProcessOutcome && name.equals(((IApplicationProcessOutcome) o).getName());
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public String toString()
	{
		return name;
	}
}
