/*
 * Answers whether the session already open through DataAccessContext has a connection inside a
 * transaction, publishing the answer as a Boolean output and as a True or False outcome. No
 * session is opened when none exists; that case counts as not in a transaction. A
 * DatabaseException raised while fetching the session or connection, or during the check itself,
 * is wrapped in a DatabaseError UIProcessException.
 */
package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IConnection;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

	@Inputs
	({
		
	})
	@Outputs
	({
		// Declared as a Boolean; execute stores a primitive boolean, which is autoboxed to match.
		@Output (name=TestTransactionAction.IN_DATA_ACCESS_TRANSACTION_DATA_NAME, type=Boolean.class),
	})
	@Outcomes
	({
		"True",
		"False"
	})
	public class TestTransactionAction implements IUIAction
	{
		private static final long serialVersionUID = 1L;

		public static final String IN_DATA_ACCESS_TRANSACTION_DATA_NAME = "lorvemex.commonUI.InDataAccessTransaction";
		public static final IApplicationProcessDataType IN_DATA_ACCESS_TRANSACTION_DATA =
		    new ApplicationProcessDataType (IN_DATA_ACCESS_TRANSACTION_DATA_NAME, Boolean.class.getName ());

		@Override
        public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData) throws
			UIProcessException, ApplicationProcessException
		{
		    boolean inTransaction;
		    
		    try
		    {
    			// Checking isSessionOpen first keeps the action from calling getCurrentSession
    			// when no session exists.
    			if (DataAccessContext.isSessionOpen())
    			{
    			    IConnection connection = DataAccessContext.getCurrentSession().getConnection();
    			    inTransaction = connection.getInTransaction();
    			}
    			else
    			{
    			    inTransaction = false;
    			}
		    }
		    catch (DatabaseException ex)
		    {
		        throw new UIProcessException (ex, "DatabaseError", "Error testing database transaction depth");
		    }
			
			outputData.setData (IN_DATA_ACCESS_TRANSACTION_DATA, inTransaction);

			// The output value and the outcome always agree: true gives TRUE_OUTCOME and false
			// gives FALSE_OUTCOME.
			return (inTransaction ? CoreUIOutcomes.TRUE_OUTCOME : CoreUIOutcomes.FALSE_OUTCOME);
		}
	}
