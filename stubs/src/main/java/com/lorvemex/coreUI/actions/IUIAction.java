/* Stand-in for the absent framework: an action that a process runs. */
package com.lorvemex.coreUI.actions;

import java.io.Serializable;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.processes.UIProcessException;

public interface IUIAction extends Serializable
{
	IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws UIProcessException, ApplicationProcessException;
}
