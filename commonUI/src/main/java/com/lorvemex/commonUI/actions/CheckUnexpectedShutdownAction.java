package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.shutdown.ShutdownUtils;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;

/**
 * This action will check to see whether a file that can act as a lock file exists.
 * <p>
 * The existence of this file is used to detect if the system has been shutdown
 * in an unexpected manner.
 * 
 * @see com.lorvemex.core.shutdown.ShutdownUtils
 *
 */

@Inputs({
		// LockFileDirectory defaults to the application data home when it is absent.
		@Input(name = "lorvemex.coreUI.LockFileName",
				   type = String.class,required=true),
		@Input(name = "lorvemex.coreUI.LockFileDirectory",
				   type = String.class)
})
@Outputs({})
@Outcomes({"Success","Fail"})
public class CheckUnexpectedShutdownAction implements IUIAction
{
	/**
	 * The name of the data item that this action uses to get the name of the file that is
	 * used as a lock file in the system.
	 */
	public static final String LOCK_FILE_NAME_DATA_NAME = "lorvemex.coreUI.LockFileName";
	/**
	 * The data type that this action uses to get the name of the file that is
	 * used as a lock file in the system.
	 */
	public static final IApplicationProcessDataType LOCK_FILE_NAME_DATA =
		new ApplicationProcessDataType(LOCK_FILE_NAME_DATA_NAME, String.class.getName());
	/**
	 * The name of the data item that this action uses to get the name of the directory that
	 * is used as where the lock file will be located.
	 */
	public static final String LOCK_FILE_DIR_DATA_NAME = "lorvemex.coreUI.LockFileDirectory";
	/**
	 * The data type that this action uses to get the name of the directory that
	 * is used as where the lock file will be located.
	 */
	public static final IApplicationProcessDataType LOCK_FILE_DIR_DATA =
		new ApplicationProcessDataType(LOCK_FILE_DIR_DATA_NAME, String.class.getName());

	private static final long serialVersionUID = 1L;

	/**
	 * This operation will perform the check to see if the lock file still exists.
	 * 
	 * @param inputData
	 *	The data we need to perform the lock file check.
	 * @param outputData
	 *	Not used.
	 * @return
	 *	SUCCESS : If the previous shutdown was expected.
	 *	FAIL    : If the previous shutdown was not expected.
	 */
	@Override
	public IApplicationProcessOutcome execute(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData)
	throws UIProcessException, ApplicationProcessException
	{
		// A missing lock file name ends the action before any file is touched.
		final String lockFileName = (String) UIActionFunctions.getRequiredDataItem(inputData, LOCK_FILE_NAME_DATA);
		final String lockFileDirectory = (String) UIActionFunctions.getOptionalDataItem(inputData, LOCK_FILE_DIR_DATA, PropertyRegistry.getApplicationDataHome());
		// If the name is an absolute path, File's two-argument constructor still joins it under
		// the directory instead of replacing it.
		final File   lockFile     = new File(lockFileDirectory, lockFileName);
		
		// What counts as an expected shutdown is decided entirely by ShutdownUtils from this file.
		// This action only turns that answer into Success or Fail.
		if ( ShutdownUtils.wasPreviousShutdownExpected(lockFile) )
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		
		return CoreUIOutcomes.FAIL_OUTCOME;
	}

}
