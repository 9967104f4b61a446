/* Stand-in for the absent framework: an action that writes into the data of its view. */
package com.lorvemex.coreUI.actions;

import com.lorvemex.core.application.process.IApplicationProcessData;

public class UISetViewDataAction extends UIBuiltInAction
{
	private static final long serialVersionUID = 1L;

	/** Adds the data to the view's process data. */
	protected void addViewData(IApplicationProcessData data)
	{
		getProcessViewData().addAll(data);
	}
}
