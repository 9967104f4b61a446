/* Stand-in for the absent framework: a kind of list filter: its type name and its class. */
package com.lorvemex.core.factories;

public class ListFilterDetails
{
	private final String name;
	private final String className;

	public ListFilterDetails(String name, String className)
	{
		this.name = name;
		this.className = className;
	}

	public String getName()
	{
		return name;
	}

	public String getClassName()
	{
		return className;
	}
}
