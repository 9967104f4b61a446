/*
 * Creates a new data access session through CrossTxDataAccessContext and writes it to the output.
 * When asked, it also makes the new session the current one and outputs the session it replaced.
 * CloseSessionAction reads both items back: it closes the session and restores the old one as
 * current. If the flag is false or absent, the current session is left unchanged and no old
 * session is output.
 */
package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.CrossTxDataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

/**
 * UI process for creating and possibly setting cross context data access session.
 */
@Inputs(value = { @Input(name = CreateCrossContextSessionAction.SET_AS_CURRENT_SESSION_DATA_NAME, type = boolean.class) })
@Outputs(value = {
		@Output(name = "lorvemex.commonUI.DataAccessSession", type = IDataAccessSession.class),
		@Output(name = "lorvemex.commonUI.OldDataAccessSession", type = IDataAccessSession.class) })
@Outcomes(value = "Success")
public class CreateCrossContextSessionAction implements IUIAction
{

	private static final long serialVersionUID = 1L;
	// Input name that is also declared in the class's Inputs annotation.
	public static final String SET_AS_CURRENT_SESSION_DATA_NAME = "lorvemex.commonUI.SetAsCurrentSession";
	public static final IApplicationProcessDataType SET_AS_CURRENT_SESSION_DATA = new ApplicationProcessDataType(
			SET_AS_CURRENT_SESSION_DATA_NAME, boolean.class.getName());

	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws ApplicationProcessException
	{
		// An absent flag defaults to Boolean.FALSE, so the cast and unboxing to boolean always
		// have a value.
		boolean setAsCurrentSession = (Boolean) UIActionFunctions.getOptionalDataItem(
				inputData, SET_AS_CURRENT_SESSION_DATA, Boolean.FALSE);

		// Create and set data access session data with current session being unchanged
		IDataAccessSession session = CrossTxDataAccessContext.createDataAccessSession();
		// The new session is output before the optional switch, so it is available even if setting
		// it as current fails.
		outputData.setData(CommonUIDataTypes.DATA_ACCESS_SESSION_DATA, session);
		// Optionally set the session as the current session
		if (setAsCurrentSession)
		{
			try
			{
				// setCurrentSession returns the session it replaced; storing it as the old session
				// lets CloseSessionAction make it current again.
				outputData.setData(CommonUIDataTypes.OLD_DATA_ACCESS_SESSION_DATA, CrossTxDataAccessContext
						.setCurrentSession(session));
			}
			catch (DatabaseException e)
			{
				// The DatabaseException is wrapped because execute declares only
				// ApplicationProcessException; the new session is already in the output by then.
				throw new ApplicationProcessException(e);
			}
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
