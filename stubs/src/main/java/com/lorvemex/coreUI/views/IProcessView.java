/* Stand-in for the absent framework: the view that processes run in. */
package com.lorvemex.coreUI.views;

import java.util.Locale;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.coreUI.processes.IUIProcessRunner;

public interface IProcessView
{
	IApplicationProcessData getProcessData();

	Locale getUserLocale();

	IUIProcessRunner getProcessRunner();

	void setProcessRunner(IUIProcessRunner runner);

	String getTheme();

	void setTheme(String theme);

	String getParentTheme();

	void setParentTheme(String theme);

	String getRuntimeContext();

	/** Hands the view an event to handle after the running action. */
	void processInternalAsyncEvent(com.lorvemex.coreUI.prompts.UIDataEvent event)
		throws com.lorvemex.core.application.process.ApplicationProcessException;
}
