/* Stand-in for the absent framework: the built-in action that ends a process with the current outcome. */
package com.lorvemex.coreUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;

public class UIEndProcessAction extends UIBuiltInAction
{
	private static final long serialVersionUID = 1L;

	/** The outcome that the ending process hands to its caller. */
	public static final IApplicationProcessDataType CURRENT_OUTCOME_DATA =
		new ApplicationProcessDataType("lorvemex.coreUI.CurrentOutcome", IApplicationProcessOutcome.class.getName());
}
