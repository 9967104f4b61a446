/* Stand-in for the absent framework: thrown when a process data item is absent. */
package com.lorvemex.core.application.process;

public class NoApplicationDataElementException extends ApplicationProcessException
{
	private static final long serialVersionUID = 1L;

	public NoApplicationDataElementException(String name)
	{
		super("NoDataElement", "No data element named '" + name + "'");
	}
}
