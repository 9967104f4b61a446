/*
 * Declares the first process run at application start. It does no authorisation check. It takes
 * the signed-on user, the user locale and the id of a process to execute as both its input and its
 * state data, and it produces no outputs.
 */
package com.lorvemex.commonUI.startApplication.processes;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIProcess;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 *	  Initialise any resources required at the start of the application.
 */

public class StartApplicationProcess extends UIProcess
{
	private static final long serialVersionUID = 1L;

	public StartApplicationProcess() throws Exception
	{
	}

	@Override
	protected void checkAuthorisation()
		throws UIProcessException
	{
		// No security/authorisation check at start of application.
	}

	@Override
	protected IApplicationProcessDataType[] getInputTypes()
	{
		// These are the same three types that getStateDataTypes returns, so each input is also
		// kept as state for the process.
		return new IApplicationProcessDataType[] 
		{		
			SignedOnUser.ENTITY_DATA_TYPE,
			CoreUIDataTypes.USER_LOCALE_DATA,
			CoreUIDataTypes.EXECUTE_PROCESS_ID_DATA	
		};
	}

	@Override
	protected IApplicationProcessDataType[] getOutputTypes()
	{		
		return UIProcess.NO_OUTPUTS;
	}

	@Override
	protected IApplicationProcessDataType[] getStateDataTypes()
	{
		return new IApplicationProcessDataType[] 
		{		
			SignedOnUser.ENTITY_DATA_TYPE,
			CoreUIDataTypes.USER_LOCALE_DATA,
			CoreUIDataTypes.EXECUTE_PROCESS_ID_DATA	
		};
	}
}
