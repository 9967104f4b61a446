/* Stand-in for the absent framework: the state an action runs in, holding the exception that led there. */
package com.lorvemex.coreUI.processes;

import java.io.Serializable;

public class UIProcessState implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Throwable stateException;

	public Throwable getStateException()
	{
		return stateException;
	}

	public void setStateException(Throwable stateException)
	{
		this.stateException = stateException;
	}
}
