/*
 * Begins a transaction that must be the outermost one on its connection, and writes the session
 * and transaction to the output data for CommitTransactionAction to read. The session comes from
 * the input when given; otherwise it comes from DataAccessContext, which opens one if none is
 * bound. For an IDBConnection, a transaction depth other than 1 after beginning means another
 * transaction was already open. In that case the new transaction is rolled back and the action
 * fails. An optional flag attaches a ConnectionCallsLogger to the connection.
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
import com.lorvemex.core.database.IDBConnection;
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
 * UI process for beginning a transaction for a data access session
 */
@Inputs(value = {
		@Input(name = "lorvemex.commonUI.DataSourceName", type = String.class),
		@Input(name = BeginTransactionAction.LOG_ROLLBACK_CALLS_DATA_NAME, type = Boolean.class),
		@Input(name = "lorvemex.commonUI.DataAccessSession", type = IDataAccessSession.class)})
@Outputs(value = {
	@Output(name = "lorvemex.commonUI.DataAccessSession", type = IDataAccessSession.class),
	@Output(name = "lorvemex.commonUI.DataAccessTransaction", type = IDataAccessTransaction.class)})
@Outcomes(value = "Success")
public class BeginTransactionAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	// The same name as in BeginNestedTransactionAction, so a single input item controls rollback
	// logging for both actions.
	public static final String LOG_ROLLBACK_CALLS_DATA_NAME = "lorvemex.mfc.logging.LogRollbackCalls";
	public static final IApplicationProcessDataType LOG_ROLLBACK_CALLS_DATA = new ApplicationProcessDataType(
			LOG_ROLLBACK_CALLS_DATA_NAME, Boolean.class);

	public BeginTransactionAction()
	{
	}

	/**
	 * Begin a top level transaction in a data access session.
	 * 
	 * @param inputData
	 *            The data process input data.
	 * @param outputData
	 *            The data process output data.
	 * @return Return an application process outcome representation.
	 * @throws UIProcessException
	 *             problem beginning the transaction. The transaction is not the top level one.
	 * @throws ApplicationProcessException
	 *             problem reading the input data.
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
	{
		String dataSource = (String) UIActionFunctions.getOptionalDataItem(inputData,
				CommonUIDataTypes.DATA_SOURCE_NAME_DATA);
		// Logging of rollback problematic transactions.
		Boolean logRollbackCalls = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, LOG_ROLLBACK_CALLS_DATA);
		// A session passed in the input takes precedence; null means the action falls back to the
		// context session below.
		IDataAccessSession session = (IDataAccessSession) UIActionFunctions.getOptionalDataItem(inputData,
				CommonUIDataTypes.DATA_ACCESS_SESSION_DATA);
				
		try
		{
			// The context is consulted only when no session was passed, and a new session is
			// opened only when none is bound.
			if (session == null)
			{
				if (DataAccessContext.isSessionOpen())
				{
					session = DataAccessContext.getCurrentSession();
				}
				else
				{
					session = DataAccessContext.openSession();
				}
			}
			
			IDataAccessTransaction transaction = session.beginTransaction();
			IConnection connection = session.getConnection();
			
			// Other connection types expose no depth, so the top-level check is skipped for them
			// and any depth is accepted.
			if (connection instanceof IDBConnection)
			{
				IDBConnection dbConnection = (IDBConnection) connection;
				// The depth is read after beginning, so it includes the transaction just begun: 1
				// means top level, while 2 means the new transaction sits inside one that was
				// already open.
				int transactionDepth = dbConnection.getTransactionDepth();
				if ( transactionDepth != 1 )
				{
					// Undoes the transaction begun above before the failure is reported; the throw
					// comes before any output or listener is set.
					connection.rollbackTransaction();
					throw new UIProcessException("DatabaseError",
														"Not the top level transaction, transaction depth should be 1. Found:" + transactionDepth );
				}
			}
			
			outputData.setData(CommonUIDataTypes.DATA_ACCESS_SESSION_DATA, session);
			outputData.setData(CommonUIDataTypes.DATA_ACCESS_TRANSACTION_DATA, transaction);
			// The listener is attached only after the depth check passes, so rollbacks from here
			// on are logged, but not the one above.
			if (logRollbackCalls != null && logRollbackCalls)
			{
				connection.addConnectionListener(new ConnectionCallsLogger());
			}
		}
		catch (DatabaseException e)
		{
			// The depth failure above is thrown as a UIProcessException, not a DatabaseException,
			// so this wrapper does not handle it.
			throw new UIProcessException(e, "DatabaseError", "Failed to begin transaction for data source:" + dataSource);
		}
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
