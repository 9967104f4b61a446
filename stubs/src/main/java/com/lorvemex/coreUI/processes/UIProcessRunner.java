/* Stand-in for the absent framework: the process runner of a view. */
package com.lorvemex.coreUI.processes;

import com.lorvemex.coreUI.views.IProcessView;

public class UIProcessRunner implements IUIProcessRunner
{
	private final IProcessView view;

	public UIProcessRunner(IProcessView view)
	{
		this.view = view;
	}

	public IProcessView getView()
	{
		return view;
	}

	/** The setting Common.ProcessSet, by default "default". */
	public String getProcessSet()
	{
		return com.lorvemex.core.utilities.PropertyRegistry.getCoreConfigs().getProperty("Common.ProcessSet", "default");
	}

	public String getParentProcessSet()
	{
		return com.lorvemex.core.utilities.PropertyRegistry.getCoreConfigs().getProperty("Common.ParentProcessSet");
	}
}
