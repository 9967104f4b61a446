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

	/** The view's caches (such as the entity cache). */
	default com.lorvemex.core.objectCache.ICacheManager getCacheManager()
	{
		return null;
	}

	/** The factory of the view's data-access sessions, or null for the default one. */
	default com.lorvemex.core.factories.ISessionFactory getDataAccessSessionFactory()
	{
		return null;
	}

	default void setDataAccessSessionFactory(com.lorvemex.core.factories.ISessionFactory factory)
	{
	}
	/** Asks the view's client for a resource by name; returns where it is found, or null. */
	Object getResource(String name) throws ViewException;

	/** Hands the view an event to handle after the running action. */
	void processInternalAsyncEvent(com.lorvemex.coreUI.prompts.UIDataEvent event)
		throws com.lorvemex.core.application.process.ApplicationProcessException;

	com.lorvemex.coreUI.processes.IUIProcessManager getProcessManager();

	/** The id of this view instance, unique among the views of the run. */
	String getInstanceId();
}
