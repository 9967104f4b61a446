/*
 * Builds a working copy table definition from a principal entity definition and a table name, both
 * read from the input data, and stores it in the output under
 * CommonUIDataTypes.WORKING_COPY_TABLE_DEF_DATA. The principal entity definition is checked first
 * and the table name second. If either is missing, a MissingData UIProcessException is thrown, and
 * it comes before the table definition is created. Validation failures from the setters are
 * rethrown as ApplicationProcessException, so the only outcome ever returned is Success.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.core.workingCopy.def.WorkingCopyTableDef;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * A UI Action that creates a working copy table definition.
 * <p>
 * </p>
 */
@Inputs( 
{ 
	// Because execute checks this input before the table name, a call missing both inputs reports
	// only the principal entity definition as missing.
	@Input( name = "lorvemex.commonUI.PrincipalEntityDef", type = IWorkingCopyEntityDef.class, required = true),
	@Input( name = "lorvemex.commonUI.WorkingCopyTableName", type = String.class, required = true)
} )
@Outputs( 
{ 
	@Output( name = "lorvemex.commonUI.WorkingCopyTableDef", type = IWorkingCopyTableDef.class )
} )
@Outcomes( 
{ 
	"Success" 
} )
public class CreateWorkingCopyTableDefAction implements IUIAction
{

	/**
	 * Holds the version state of this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The instance of the logger.
	 */
	private static Logger logger = Logger.getLogger( CreateWorkingCopyTableDefAction.class.getName() );
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData ) throws UIProcessException, ApplicationProcessException
	{
		// Get the principal entity def
		//	
		IWorkingCopyEntityDef principalEntityDef = null;
		// The rest of the method runs only when this check passes; otherwise control goes straight
		// to the outer else branch, which throws MissingData.
		if ( inputData.containsNotNullData( "lorvemex.commonUI.PrincipalEntityDef" ) == true )
		{
			principalEntityDef = (IWorkingCopyEntityDef)inputData.getData( "lorvemex.commonUI.PrincipalEntityDef" );
			//
			// Get the working copy table name
			// 
			String workingCopyTableName = null;
			if ( inputData.containsNotNullData( "lorvemex.commonUI.WorkingCopyTableName" ) == true )
			{
				workingCopyTableName = (String)inputData.getData( "lorvemex.commonUI.WorkingCopyTableName" );
			}
			else
			{
				// Thrown after the principal entity definition has been read but before any table
				// definition exists, so the output data is left untouched.
				throw new UIProcessException( "MissingData", "The variable 'lorvemex.commonUI.WorkingCopyTableName' is required as an input" );
			}
			//
			// Create the table definition
			//
			IWorkingCopyTableDef tableDef = new WorkingCopyTableDef();
			// Both setters can raise PropertyValidationException. Wrapping it in
			// ApplicationProcessException keeps it within the exceptions declared by execute and
			// carries the original exception as the cause.
			try
			{				
				tableDef.setPrincipalEntityDef( principalEntityDef );
				tableDef.setTableName( workingCopyTableName );
			}
			catch ( PropertyValidationException e )
			{
				throw new ApplicationProcessException( (Throwable)e );
			}
			//
			// Set the table definition in the output data
			//
			outputData.setData( CommonUIDataTypes.WORKING_COPY_TABLE_DEF_DATA, tableDef );
			
		}
		else
		{
			// Reached when the principal entity definition check fails; the table name is never
			// examined in that case.
			throw new UIProcessException( "MissingData", "The variable 'lorvemex.commonUI.PrincipalEntityDef' is required as an input" );
		}
		
		// Success
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
