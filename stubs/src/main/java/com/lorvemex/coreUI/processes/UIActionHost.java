/* Stand-in for the absent engine: the host part that starts the application and runs actions, as a
 * process does, on one shared process data. The view that the setting Common.ProcessView names (a class
 * name; by default the headless WebServiceView) holds the process state; each action runs in the stand-in
 * JSF context of one web request. */
package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.PrivilegeManager;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.faces.StandInFacesContext;
import com.lorvemex.coreUI.views.IProcessView;
import com.lorvemex.coreUI.views.WebServiceView;

public class UIActionHost
{
	private final IProcessView view = makeView();
	private final IUIProcessRunner runner = new UIProcessRunner(view);
	private final IApplicationProcessData processData = new ApplicationProcessData();
	private UIProcess process;
	private StandInFacesContext request;

	public UIActionHost()
	{
		view.setProcessRunner(runner);
		UIProcessContext.makeContext(runner, PrivilegeManager.getInstance());
	}

	/** Starts the application's first process in the host's view. */
	public void start(UIProcess startProcess, IApplicationProcessData inputData) throws UIProcessException
	{
		process = startProcess;
		process.initialise();
		process.setView(view);
		process.setCallType(IUIProcess.CallType.EXECUTE_PROCESS);
		process.start(inputData);
	}

	public IProcessView getView()
	{
		return view;
	}

	/** The view that the setting Common.ProcessView names, else a WebServiceView. */
	private static IProcessView makeView()
	{
		String name = com.lorvemex.core.utilities.PropertyRegistry.getCoreConfigs().getProperty("Common.ProcessView", WebServiceView.class.getName());
		try
		{
			return (IProcessView) com.lorvemex.core.utilities.ClassFactory.createInstance(name);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("Cannot make the view " + name, e);
		}
	}

	/** The JSF context of the request that the last action ran in: its response keeps what the action wrote. */
	public StandInFacesContext getRequest()
	{
		return request;
	}

	/** The data that the actions share: each reads all of it and what it writes is added to it. */
	public IApplicationProcessData getProcessData()
	{
		return processData;
	}

	/** Runs one action on the shared process data and returns its outcome; output holds what it wrote. */
	public IApplicationProcessOutcome run(IUIAction action, IApplicationProcessData output) throws ApplicationProcessException
	{
		UIProcessContext.makeContext(runner, PrivilegeManager.getInstance());
		if (action instanceof UIBuiltInAction)
		{
			UIBuiltInAction builtIn = (UIBuiltInAction) action;
			builtIn.setProcess(process);
			if (builtIn.getState() == null)
			{
				builtIn.setState(new UIProcessState());
			}
		}
		// as the web container does, the action runs in the JSF context of a request of its own
		request = StandInFacesContext.install();
		try
		{
			IApplicationProcessOutcome outcome = execute(action, output);
			processData.addAll(output);
			return outcome;
		}
		finally
		{
			request.release();
		}
	}

	/** Runs one action and returns its outcome. */
	public IApplicationProcessOutcome run(IUIAction action) throws ApplicationProcessException
	{
		return run(action, new ApplicationProcessData());
	}

	/** Ends the run as the engine does: lets the tasks that the view started finish, closes the data-access
	 * sessions left open on this thread and shuts a file database down, so that its committed work is on disk. */
	public void close()
	{
		try
		{
			if (view instanceof WebServiceView)
			{
				((WebServiceView) view).awaitTasks();
			}
			com.lorvemex.core.database.IDataAccessSession session;
			while ((session = com.lorvemex.core.database.DataAccessContext.getCurrentSession()) != null)
			{
				com.lorvemex.core.database.DatabaseUtils.safeClose(session);
			}
			com.lorvemex.core.factories.ISessionFactory factory = com.lorvemex.core.database.DataAccessContext.getSessionFactory();
			if (factory instanceof com.lorvemex.core.database.DatasourceDataAccessSessionFactory)
			{
				((com.lorvemex.core.database.DatasourceDataAccessSessionFactory) factory).shutdown();
			}
		}
		catch (com.lorvemex.core.database.DatabaseException e)
		{
			throw new IllegalStateException("Cannot shut the database down", e);
		}
		finally
		{
			UIProcessContext.clearContext();
		}
	}

	/** Runs the action as the engine does: an action marked @SessionManagement(MAKE_SESSION_IF_NO_CURRENT) gets a
	 * data-access session for its run when none is open, closed after it. */
	protected IApplicationProcessOutcome execute(IUIAction action, IApplicationProcessData output) throws ApplicationProcessException
	{
		com.lorvemex.coreUI.annotations.SessionManagement management =
			action.getClass().getAnnotation(com.lorvemex.coreUI.annotations.SessionManagement.class);
		com.lorvemex.core.database.IDataAccessSession session = null;
		try
		{
			if (management != null && management.value() == com.lorvemex.coreUI.actions.DataSessionManagementType.MAKE_SESSION_IF_NO_CURRENT
				&& !com.lorvemex.core.database.DataAccessContext.isSessionOpen())
			{
				session = com.lorvemex.core.database.DataAccessContext.openSession();
			}
			return action.execute(processData, output);
		}
		catch (com.lorvemex.core.database.DatabaseException e)
		{
			throw new UIProcessException(e, "DatabaseError", "Cannot open a data access session");
		}
		finally
		{
			com.lorvemex.core.database.DatabaseUtils.safeClose(session);
		}
	}

	/** The started process, whose view the actions use. */
	public UIProcess getProcess()
	{
		return process;
	}

	/**
	 * Runs an action as an engine that hands it only the inputs its @Inputs declare (those present in
	 * the shared data); what it writes is added to the shared data.
	 */
	public IApplicationProcessOutcome runDeclared(IUIAction action) throws ApplicationProcessException
	{
		IApplicationProcessData input = new ApplicationProcessData();
		com.lorvemex.coreUI.annotations.Inputs inputs = action.getClass().getAnnotation(com.lorvemex.coreUI.annotations.Inputs.class);
		for (com.lorvemex.coreUI.annotations.Input declared : inputs == null ? new com.lorvemex.coreUI.annotations.Input[0] : inputs.value())
		{
			if (processData.containsData(declared.name()))
			{
				input.setData(declared.name(), processData.get(declared.name()));
			}
		}
		UIProcessContext.makeContext(runner, PrivilegeManager.getInstance());
		IApplicationProcessData output = new ApplicationProcessData();
		IApplicationProcessOutcome outcome = action.execute(input, output);
		processData.addAll(output);
		return outcome;
	}
}
