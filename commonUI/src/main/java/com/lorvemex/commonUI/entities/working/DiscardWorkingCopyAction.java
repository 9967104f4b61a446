/*
 * Discards the working copy entries for one working copy session key through the working copy
 * table manager. A missing key throws MissingData. A DatabaseException from the discard is logged
 * and returned as the Fail outcome instead of being propagated, so callers branch on Success or
 * Fail. The session-management annotation asks the framework to create a data session when none is
 * current.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.coreUI.actions.DataSessionManagementType;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.annotations.SessionManagement;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * A UI Action used to discard a working copy
 * 
 */
@Inputs(  
{
	// This is the only input, and it is required. Its absence raises an exception rather than
	// producing the Fail outcome.
	@Input( name = "lorvemex.commonUI.WorkingCopySessionKey", type = IWorkingCopySessionKey.class, required = true )
} )
@Outputs( 
{ 
} )
@Outcomes( 
{ 
	"Success", "Fail" 
} )
@SessionManagement( DataSessionManagementType.MAKE_SESSION_IF_NO_CURRENT )
public class DiscardWorkingCopyAction implements IUIAction
{

	/**
	 * The ids for serialisation.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The instance of the logger.
	 */
	private static Logger logger = Logger.getLogger( DiscardWorkingCopyAction.class.getName() );
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData ) throws UIProcessException, ApplicationProcessException
	{
		// Get the working copy session key
		//
		IWorkingCopySessionKey workingCopySessionKey = null;
		if ( inputData.containsNotNullData( "lorvemex.commonUI.WorkingCopySessionKey" ) == true )
		{
			workingCopySessionKey = (IWorkingCopySessionKey)inputData.getData( "lorvemex.commonUI.WorkingCopySessionKey" );
		}
		else
		{
			throw new UIProcessException( "MissingData", "The variable 'lorvemex.commonUI.WorkingCopySessionKey' is required as an input" );
		}
		//
		// Discard the working copy
		//
		try
		{
			// The manager comes from a static accessor on each execute rather than being held in a
			// field of the action.
			IWorkingCopyTableManager tableManager = WorkingCopyTableManager.getWorkingCopyTableManager();
			tableManager.discardWorkingCopyEntries( workingCopySessionKey );
		}
		catch ( DatabaseException e )
		{
			logger.log( 1000, "Failed to discard working copy: " + workingCopySessionKey, e ); 
			// Returning Fail here lets the process route the failure as an ordinary outcome. Only
			// DatabaseException is caught; other exceptions from the manager still propagate out
			// of execute.
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		
		// Success
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
