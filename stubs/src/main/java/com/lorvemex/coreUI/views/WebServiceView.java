/* Stand-in for the absent framework: a headless view, with no screen, that holds a process's data. */
package com.lorvemex.coreUI.views;

import java.util.Locale;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.IUIProcessRunner;

public class WebServiceView implements IProcessView, com.lorvemex.core.events.IEventExecutor
{
	private final IApplicationProcessData processData = new ApplicationProcessData();
	private IUIProcessRunner processRunner;
	private String theme;
	private String parentTheme;
	private String runtimeContext = "WebService";

	public IApplicationProcessData getProcessData()
	{
		return processData;
	}

	/** The locale of the signed-on user, as the start process keeps it; else the default. */
	public Locale getUserLocale()
	{
		Object locale = processData.get(CoreUIDataTypes.USER_LOCALE_DATA.getName());
		return locale instanceof ILocale ? ((ILocale) locale).getLocale() : Locale.getDefault();
	}

	public IUIProcessRunner getProcessRunner()
	{
		return processRunner;
	}

	public void setProcessRunner(IUIProcessRunner processRunner)
	{
		this.processRunner = processRunner;
	}

	public String getTheme()
	{
		return theme;
	}

	public void setTheme(String theme)
	{
		this.theme = theme;
	}

	public String getParentTheme()
	{
		return parentTheme;
	}

	public void setParentTheme(String parentTheme)
	{
		this.parentTheme = parentTheme;
	}

	public String getRuntimeContext()
	{
		return runtimeContext;
	}

	public void setRuntimeContext(String runtimeContext)
	{
		this.runtimeContext = runtimeContext;
	}

	private final com.lorvemex.core.objectCache.ICacheManager cacheManager = new com.lorvemex.core.objectCache.CacheManager();
	private com.lorvemex.core.factories.ISessionFactory dataAccessSessionFactory;

	@Override
	public com.lorvemex.core.objectCache.ICacheManager getCacheManager()
	{
		return cacheManager;
	}

	@Override
	public com.lorvemex.core.factories.ISessionFactory getDataAccessSessionFactory()
	{
		return dataAccessSessionFactory;
	}

	@Override
	public void setDataAccessSessionFactory(com.lorvemex.core.factories.ISessionFactory factory)
	{
		dataAccessSessionFactory = factory;
	}

	/** A service view has no client: the resource is looked up on the class path. */
	public Object getResource(String name)
	{
		return Thread.currentThread().getContextClassLoader().getResource(name);
	}

	private final java.util.List<Thread> tasks = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** With no event thread of its own, the headless view runs each task on a daemon thread of its own. */
	public void execute(Runnable task)
	{
		Thread thread = new Thread(task, "WebServiceView-event");
		thread.setDaemon(true);
		tasks.add(thread);
		thread.start();
	}

	/** Waits until the tasks that the view started have finished (an interrupt ends the wait). */
	public void awaitTasks()
	{
		try
		{
			for (Thread thread : tasks)
			{
				thread.join();
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	private final java.util.List<com.lorvemex.coreUI.prompts.UIDataEvent> asyncEvents = new java.util.ArrayList<>();

	/** A headless view has no screen to update: it keeps the events it is handed. */
	public void processInternalAsyncEvent(com.lorvemex.coreUI.prompts.UIDataEvent event)
	{
		asyncEvents.add(event);
	}

	public java.util.List<com.lorvemex.coreUI.prompts.UIDataEvent> getAsyncEvents()
	{
		return asyncEvents;
	}

	public com.lorvemex.coreUI.processes.IUIProcessManager getProcessManager()
	{
		return new com.lorvemex.coreUI.processes.UIProcessManager();
	}

	private final String instanceId = java.util.UUID.randomUUID().toString();

	public String getInstanceId()
	{
		return instanceId;
	}
}
