/* Stand-in for the absent framework: a failed navigation from a state of a process. */
package com.lorvemex.coreUI.views;

public class UINavigationException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final String originalStateId;

	public UINavigationException(String originalStateId, String message)
	{
		super(message);
		this.originalStateId = originalStateId;
	}

	/** The state the navigation started from. */
	public String getOriginalStateId()
	{
		return originalStateId;
	}
}
