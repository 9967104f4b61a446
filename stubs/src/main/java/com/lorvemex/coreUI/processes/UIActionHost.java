/* Stand-in for the absent engine: the host part that starts the application and runs actions, as a
 * process does, on one shared process data. A headless view holds the process state. */
package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.PrivilegeManager;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.views.IProcessView;
import com.lorvemex.coreUI.views.WebServiceView;

public class UIActionHost
{
	private final IProcessView view = new WebServiceView();
	private final IUIProcessRunner runner = new UIProcessRunner(view);
	private final IApplicationProcessData processData = new ApplicationProcessData();
	private UIProcess process;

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
		IApplicationProcessOutcome outcome = execute(action, output);
		processData.addAll(output);
		return outcome;
	}

	/** Runs one action and returns its outcome. */
	public IApplicationProcessOutcome run(IUIAction action) throws ApplicationProcessException
	{
		return run(action, new ApplicationProcessData());
	}

	public void close()
	{
		UIProcessContext.clearContext();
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
