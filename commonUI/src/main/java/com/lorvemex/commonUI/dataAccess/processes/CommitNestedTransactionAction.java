/*
 * Commits a transaction taken from the input data. The session is closed only when the connection
 * reports that no transaction is still open, so an enclosing transaction keeps its session. The
 * session comes from the input or, failing that, from CrossTxDataAccessContext; the transaction is
 * required input. Checks run in a fixed order: session, transaction, session open, then connection
 * present. Each check fails with a UIProcessException before anything is committed. Session and
 * transaction are then written back to the output, so a later action can commit the outer
 * transaction on the same session.
 */
package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.CrossTxDataAccessContext;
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
 * UI process for committing a nested transaction for a data access session
 */
@Inputs(value = {
		@Input(name = "lorvemex.commonUI.DataAccessSession", type = IDataAccessSession.class),
		@Input(name = "lorvemex.commonUI.DataAccessTransaction", type = IDataAccessTransaction.class)})
@Outputs(value = {
		@Output(name = "lorvemex.commonUI.DataAccessSession", type = IDataAccessSession.class),
		@Output(name = "lorvemex.commonUI.DataAccessTransaction", type = IDataAccessTransaction.class)})
@Outcomes(value = { "Fail", "Success" })
public class CommitNestedTransactionAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	public CommitNestedTransactionAction()
	{
	}

	/**
	 * Commit a nested transaction in a data access session.
	 * If the connection is no longer in a transaction afterwards the session is closed.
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
			// A closed session is rejected before its connection is requested.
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
			
			// A null connection must be rejected here because the finally block below calls a
			// method on it.
			if (connection == null)
			{
				throw new UIProcessException("DatabaseError",
					"Connection is null");
			}

			try
			{
				// Commits only the transaction from the input; any enclosing transaction on the
				// same connection stays open.
				transaction.commit();
			}
			catch (DatabaseException e)
			{
				throw new UIProcessException(e, "DatabaseError",
						"Failed to commit transaction");
			}
			finally
			{
				// Runs whether the commit succeeded or threw. If the connection is still in a
				// transaction, the committed one was nested, so the session stays open for the
				// outer one; otherwise the session is closed. An exception thrown here replaces
				// any exception from the commit.
				try
				{
					if ( !connection.getInTransaction() )
					{
						session.close();
					}
				}
				catch (DatabaseException e)
				{
					throw new UIProcessException(e, "DatabaseError",
							"Failed to close session");
				}
			}
			
			// The session is passed on even if it was just closed, so later actions see the same
			// object.
			outputData.setData(CommonUIDataTypes.DATA_ACCESS_SESSION_DATA, session);
			outputData.setData(CommonUIDataTypes.DATA_ACCESS_TRANSACTION_DATA, transaction);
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
