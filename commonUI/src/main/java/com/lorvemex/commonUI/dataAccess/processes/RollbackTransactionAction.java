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

@Inputs
({
    @Input (name="lorvemex.commonUI.DataAccessSession", type=IDataAccessSession.class),
    @Input (name="lorvemex.commonUI.DataAccessTransaction", type=IDataAccessTransaction.class, required=true)
})
@Outputs
({
	@Output (name="lorvemex.commonUI.DataAccessSession", type=IDataAccessSession.class),
	@Output (name="lorvemex.commonUI.DataAccessTransaction", type=IDataAccessTransaction.class),
})
@Outcomes
({
	"Success"
})
public class RollbackTransactionAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public IApplicationProcessOutcome execute (
	    IApplicationProcessData inputData,
		IApplicationProcessData outputData) throws
		UIProcessException,
		ApplicationProcessException
	{
	    // get the data access session from the inputs
		IDataAccessSession session = (IDataAccessSession) UIActionFunctions.getOptionalDataItem (inputData, CommonUIDataTypes.DATA_ACCESS_SESSION_DATA);

		// session is optional, in case we are in an online gui where the session cannot be passed in
        // and the active session is thread local on the server
        if (session == null)
        {
            try
            {
                session = CrossTxDataAccessContext.getCurrentSession ();
            }
            catch (DatabaseException dbex)
            {
                throw new UIProcessException (dbex, "DatabaseError", "Error getting current Data Access Session");
            }
    
            if (session == null) 
            {
                throw new UIProcessException ("MissingData", "The Data Access Session is required as an input, variable name:'" + CommonUIDataTypes.DATA_ACCESS_SESSION_DATA + "' or a Session must be available through DataAccessContext.");
            }
        }

		// get the transaction
		IDataAccessTransaction transaction =
				(IDataAccessTransaction)UIActionFunctions.getRequiredDataItem(
																			inputData,
																			CommonUIDataTypes.DATA_ACCESS_TRANSACTION_DATA);
		
		// check the session
		if (session.isClosed())
		{
		    throw new UIProcessException ("DatabaseError", "Data Access Session is closed");
		}
		
		// get the connection
		IConnection connection = null;
		boolean inTransaction = false;
		try
		{
			connection = session.getConnection ();
		}
		catch (DatabaseException ex)
		{
		    throw new UIProcessException (ex, "DatabaseError", "Error getting connection");
		}
		
		if (connection == null) throw new UIProcessException ("DatabaseError", "Connection is null");
		
		// For an IDB connection, only a depth of exactly 1 (the outermost transaction) may be
		// rolled back here; 0 or 2+ fails before anything is rolled back.
		if (connection instanceof IDBConnection)
		{
		    // For IDB connections inTransaction stays false, so the "Already in a transaction"
		    // check below applies only to the other connection types.
		    int tranlvl = ((IDBConnection)connection).getTransactionDepth ();
		    if (tranlvl != 1)
            {
                throw new UIProcessException ("DatabaseError", "Not the top level transaction, transaction depth should be 1. Found:"+((IDBConnection)connection).getTransactionDepth ());
            }
		}
		else
		{
		    // Any other connection type has no depth to check, and the action refuses to run while
		    // it still reports an open transaction.
		    inTransaction = connection.getInTransaction ();
		}

		// throw an exception if we are already in a transaction
		if (inTransaction)
		{
			throw new UIProcessException ("DatabaseError", "Already in a transaction");
		}

		// rollback the transaction
        try
        {
            transaction.rollback ();
        }
        catch (DatabaseException ex)
        {
            throw new UIProcessException (ex, "DatabaseError", "Failed to rollback transaction");
        }
        finally
        {
        	// close the session
			try
			{
                // The session is always closed, even if the rollback threw. A failure to close
                // replaces the rollback exception.
                session.close ();
			}
			catch (DatabaseException ex)
			{
                throw new UIProcessException (ex, "DatabaseError", "Failed to close session");
            }
        }
		
		//There may not be an input session. Ensure any session input is passed to the output
		//If no session is input, output the session we have found.
		outputData.setData (CommonUIDataTypes.DATA_ACCESS_SESSION_DATA, session);

		//There may not be an input session. Ensure session based outputs are on the outputdata.
		outputData.setData (CommonUIDataTypes.DATA_ACCESS_TRANSACTION_DATA, transaction);
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
