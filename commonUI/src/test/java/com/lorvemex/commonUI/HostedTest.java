package com.lorvemex.commonUI;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.lorvemex.commonUI.startApplication.processes.StartApplicationProcess;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIActionHost;

/** Runs actions as the host does: the application started by StartApplicationProcess, one shared process data. */
public abstract class HostedTest
{
	/**
	 * Recreated before each test, so no host or data is shared between tests.
	 */
	protected UIActionHost host;
	protected ApplicationProcessData data;

	@BeforeEach
	protected void startApplication() throws Exception
	{
		host = new UIActionHost();
		IApplicationProcessData start = new ApplicationProcessData();
		// User, locale and process id go into the start data and reach StartApplicationProcess
		// through host.start.
		start.setData(SignedOnUser.ENTITY_DATA_TYPE, new SignedOnUser("tester"));
		start.setData(CoreUIDataTypes.USER_LOCALE_DATA, (ILocale) () -> Locale.UK);
		start.setData(CoreUIDataTypes.EXECUTE_PROCESS_ID_DATA, "Test");
		host.start(new StartApplicationProcess(), start);
		// Tests read and write this data before and after run.
		data = (ApplicationProcessData) host.getProcessData();
	}

	@AfterEach
	void stopApplication()
	{
		host.close();
	}

	/** Runs the action on the shared data and returns its outcome's name. */
	protected String run(IUIAction action) throws ApplicationProcessException
	{
		return host.run(action).getName();
	}

	/** Closes a data-access session that a test left open on this thread. */
	@AfterEach
	void closeDataAccessSession()
	{
		com.lorvemex.core.database.IDataAccessSession session;
		// Each call clears the current session and returns the one it replaced; the loop closes
		// them until none is left. JUnit does not promise whether this runs before or after
		// host.close().
		while ((session = com.lorvemex.core.database.DataAccessContext.setCurrentSession(null)) != null)
		{
			com.lorvemex.core.database.DatabaseUtils.safeClose(session);
		}
	}
}
