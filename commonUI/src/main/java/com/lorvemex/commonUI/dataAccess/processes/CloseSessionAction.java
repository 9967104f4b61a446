package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.CrossTxDataAccessContext;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

/**
 * UI process for closing a data access session
 */
@Inputs(value = {
		@Input(name = "lorvemex.commonUI.DataAccessSession", type = IDataAccessSession.class, required = false),
		@Input(name = "lorvemex.commonUI.OldDataAccessSession", type = IDataAccessSession.class, required = false)})
@Outputs(value = {})
@Outcomes(value = "Success")
public class CloseSessionAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger( CloseSessionAction.class.getName() );

	public CloseSessionAction()
	{
	}

	/**
	 * Close a data access session.
	 * If an old session is given it is restored as the current session.
	 * 
	 * @param inputData The data process input data.
	 * @param outputData The data process output data.
	 * @return Return an application process outcome representation.
	 * @throws ApplicationProcessException problem reading the input data.
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws ApplicationProcessException
	{
		// Failures to close the session are only logged.
		try
		{
			// Close the current session.
			IDataAccessSession session = (IDataAccessSession) UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.DATA_ACCESS_SESSION_DATA);
			// With no session given, close the context's current session if one is open; if
			// neither exists nothing is closed.
			if (session == null && DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			if (session != null)
			{
				// Closing happens before the old session is restored, so the session being closed
				// is never the one restored.
				session.close();
				 logger.log( 300, "Session closed." );
			}
	
			// Restore old session as current. 
			IDataAccessSession oldSession = (IDataAccessSession) UIActionFunctions.getOptionalDataItem(inputData,
					CommonUIDataTypes.OLD_DATA_ACCESS_SESSION_DATA);
			// Set by CreateCrossContextSessionAction when it made a new session current; restoring
			// it undoes that switch.
			if (oldSession != null)
			{
				logger.log( 300, "Restored old session." );
				// A close failure jumps to the catch, so the old session is then not restored.
				CrossTxDataAccessContext.setCurrentSession(oldSession);
			}
		}
		catch (DatabaseException e)
		{
			// Close failures are swallowed; the action always returns Success.
			logger.log( 1000, "Failed to close session.", e );
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
