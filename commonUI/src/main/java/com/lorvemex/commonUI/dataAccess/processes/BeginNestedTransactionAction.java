/*
 * Gets the data access session bound to DataAccessContext, or opens one when none is bound, and
 * begins a transaction on it. The session and transaction are written to the output data, and the
 * commit actions read them from there. Unlike BeginTransactionAction, this action does not check
 * the transaction depth, so the new transaction may sit inside one already open on that session.
 * An optional flag attaches a ConnectionCallsLogger, which logs the first rollback on the
 * connection together with its stack trace. Database failures are wrapped in a UIProcessException
 * that names the data source.
 */
package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * UI process for beginning a nested transaction for a data access session
 */
@Inputs(value = {
		@Input(name = "lorvemex.commonUI.DataSourceName", type = String.class),
		@Input(name = BeginNestedTransactionAction.LOG_ROLLBACK_CALLS_DATA_NAME, type = Boolean.class)})
@Outputs(value = {
		@Output(name = "lorvemex.commonUI.DataAccessSession", type = IDataAccessSession.class),
		@Output(name = "lorvemex.commonUI.DataAccessTransaction", type = IDataAccessTransaction.class)})
@Outcomes(value = "Success")
public class BeginNestedTransactionAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	// BeginTransactionAction uses the same name, so one process data item turns rollback logging
	// on for both actions.
	public static final String LOG_ROLLBACK_CALLS_DATA_NAME = "lorvemex.mfc.logging.LogRollbackCalls";
	public static final IApplicationProcessDataType LOG_ROLLBACK_CALLS_DATA = new ApplicationProcessDataType(
			LOG_ROLLBACK_CALLS_DATA_NAME, Boolean.class.getName());

	public BeginNestedTransactionAction()
	{
	}

	/**
	 * Begin a nested transaction in a data access session.
	 * 
	 * @param inputData
	 *            The data process input data.
	 * @param outputData
	 *            The data process output data.
	 * @return Return an application process outcome representation.
	 * @throws UIProcessException
	 *             problem beginning the transaction.
	 * @throws ApplicationProcessException
	 *             problem reading the input data.
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
	{
		// The data source name is only used in the error message; the session itself comes from
		// DataAccessContext.
		String dataSource = (String) UIActionFunctions.getOptionalDataItem(inputData,
				CommonUIDataTypes.DATA_SOURCE_NAME_DATA);
		// Logging of rollback problematic transactions.
		Boolean logRollbackCalls = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, LOG_ROLLBACK_CALLS_DATA);
		IDataAccessSession session = null;
		try
		{
			// Reusing the session already bound to the context lets the new transaction nest
			// inside one that an earlier action began; a new session is opened only when none is
			// bound.
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
			}
			
			IDataAccessTransaction transaction = session.beginTransaction();
			IConnection connection = session.getConnection();
			
			outputData.setData(CommonUIDataTypes.DATA_ACCESS_SESSION_DATA, session);
			outputData.setData(CommonUIDataTypes.DATA_ACCESS_TRANSACTION_DATA, transaction);
			// A missing flag arrives as null and counts as false; the null test comes first so the
			// Boolean is unboxed only when it is present.
			if (logRollbackCalls != null && logRollbackCalls)
			{
				connection.addConnectionListener(new ConnectionCallsLogger());
			}
		}
		catch (DatabaseException e)
		{
			// Catches a DatabaseException from getting or opening the session, beginning the
			// transaction or fetching the connection.
			throw new UIProcessException(e, "DatabaseError", "Failed to begin transaction for data source:" + dataSource);
		}
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
