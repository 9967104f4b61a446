/*
 * Commits a transaction from the input data and then closes the session, whether or not the commit
 * succeeded. The session comes from the input or, failing that, from CrossTxDataAccessContext; the
 * transaction is required input. Before committing, the action reads whether a rollback was called
 * on an IDBConnection. If one was, it returns Fail instead of Success, so a process can branch on
 * the rollback even though the commit did not throw. BeginTransactionAction's outputs supply both
 * inputs.
 */
package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.CrossTxDataAccessContext;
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
 * UI process for committing a transaction for a data access session
 */
@Inputs(value = {
		@Input(name = "lorvemex.commonUI.DataAccessSession", type = IDataAccessSession.class),
		@Input(name = "lorvemex.commonUI.DataAccessTransaction", type = IDataAccessTransaction.class, 
		required = true)})
@Outputs(value = {
		@Output(name = "lorvemex.commonUI.DataAccessSession", type = IDataAccessSession.class),
		@Output(name = "lorvemex.commonUI.DataAccessTransaction", type = IDataAccessTransaction.class)})
@Outcomes(value = { "Fail", "Success" })
public class CommitTransactionAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	public CommitTransactionAction()
	{
	}

	/**
	 * Commit a transaction in a data access session and close the session.
	 * The Fail outcome is returned if a rollback was called on the connection.
	 * 
	 * @param inputData
	 *            The data process input data.
	 * @param outputData
	 *            The data process output data.
	 * @return Return an application process outcome representation.
	 * @throws UIProcessException
	 *             problem committing the transaction. Connection not found. Data access session closed.
	 * @throws ApplicationProcessException
	 *             problem reading the input data.
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
		{
			// Stays false unless an IDBConnection reports a rollback; the returned outcome is
			// taken from this flag.
			boolean rollbackCalled = false;
			
			IDataAccessSession session = (IDataAccessSession) UIActionFunctions.getOptionalDataItem(inputData,
					CommonUIDataTypes.DATA_ACCESS_SESSION_DATA);
			// With no session in the input, the session currently set in CrossTxDataAccessContext
			// is used instead.
			if (session == null)
			{
				try
				{
					session = CrossTxDataAccessContext.getCurrentSession();
				}
				catch (DatabaseException e)
				{
					throw new UIProcessException(e, "DatabaseError",
						"Error getting current Data Access Session");
				}
				// The context can return null without throwing, so a missing session is reported
				// here as MissingData.
				if (session == null)
				{
					throw new UIProcessException( "MissingData", "The Data Access Session is required as an input, variable name:'"
							+ CommonUIDataTypes.DATA_ACCESS_SESSION_DATA
							+ "' or a Session must be available through DataAccessContext.");
				}
			}
			// Fetched after the session lookup, so a missing session is reported before a missing
			// transaction.
			IDataAccessTransaction transaction = (IDataAccessTransaction) UIActionFunctions.getRequiredDataItem(inputData,
					CommonUIDataTypes.DATA_ACCESS_TRANSACTION_DATA);
			if (session.isClosed())
			{
				throw new UIProcessException("DatabaseError",
						"Data Access Session is closed");
			}
	
			IConnection connection = null;
			try
			{
				connection = session.getConnection();
			}
			catch (DatabaseException e)
			{
				throw new UIProcessException(e, "DatabaseError",
					"Error getting connection");
			}
			
			// A null connection must be rejected here because the rollback check and the close
			// below depend on the session's connection.
			if (connection == null)
			{
				throw new UIProcessException("DatabaseError",
					"Connection is null");
			}
			
			// The rollback flag is read before the commit and the close run; any other connection
			// type leaves it false, which gives Success.
			if (connection instanceof IDBConnection)
			{
				IDBConnection dbConnection = (IDBConnection) connection;
				rollbackCalled = dbConnection.getRollbackCalled();
			}
			
			try
			{
				// A commit still goes ahead after an earlier rollback; the rollback only shows up
				// in the Fail outcome.
				transaction.commit();
			}
			catch (DatabaseException e)
			{
				throw new UIProcessException(e, "DatabaseError",
						"Failed to commit transaction");
			}
			finally
			{
				try
				{
					// Unlike the nested commit, the session is closed without checking the
					// connection, even when the commit threw. A close failure thrown here replaces
					// any commit failure.
					session.close();
				}
				catch (DatabaseException e)
				{
					throw new UIProcessException(e, "DatabaseError",
							"Failed to close session");
				}
			}
			
			outputData.setData(CommonUIDataTypes.DATA_ACCESS_SESSION_DATA, session);
			outputData.setData(CommonUIDataTypes.DATA_ACCESS_TRANSACTION_DATA, transaction);
			// Both outcomes follow a commit that did not throw; Fail only signals that a rollback
			// was seen on the connection beforehand.
			if (rollbackCalled)
			{
				return CoreUIOutcomes.FAIL_OUTCOME;
			}
			else
			{
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			}

		}
}
