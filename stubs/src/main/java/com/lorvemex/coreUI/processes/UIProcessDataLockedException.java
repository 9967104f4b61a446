/* Stand-in for the absent framework: data that a process needs is locked by another transaction. */
package com.lorvemex.coreUI.processes;

public class UIProcessDataLockedException extends UIProcessException
{
	private static final long serialVersionUID = 1L;

	public UIProcessDataLockedException(Throwable cause, String message)
	{
		super(cause, "DataLocked", message);
	}
}
