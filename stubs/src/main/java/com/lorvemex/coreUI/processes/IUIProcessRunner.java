/* Stand-in for the absent framework: runs processes for one view. */
package com.lorvemex.coreUI.processes;

import com.lorvemex.coreUI.views.IProcessView;

public interface IUIProcessRunner
{
	IProcessView getView();

	/** The name of the process set that the runner's processes come from. */
	String getProcessSet();

	String getParentProcessSet();
}
