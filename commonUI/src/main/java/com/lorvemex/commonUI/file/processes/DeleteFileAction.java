/*
 * Deletes a single file named by the process input and reports the result as an outcome rather
 * than as an exception. A File object under the file data type takes priority; only when it is
 * absent or null is the file name string used to build one. If neither is present, a
 * UIProcessException with the MissingData code is thrown. Otherwise File.delete decides between
 * the success and fail outcomes, and the output data is left untouched.
 */
package com.lorvemex.commonUI.file.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;

/**
 * Action to delete a file
 * 
 * 	lorvemex.commonUI.File
 * 	lorvemex.commonUI.FileName
 * 
 *
 */
@Inputs (
	{
		
		@Input( name="lorvemex.commonUI.File", type=File.class),
		@Input( name="lorvemex.commonUI.FileName", type=String.class)
	}
)
@Outputs(
	{
	}
)
@Outcomes(
	{
		"Success",
		"Fail"
	}
)
public class DeleteFileAction
	implements
		IUIAction
{
	private static final long serialVersionUID = 1l;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData input,
			                                  IApplicationProcessData output)
		throws
			UIProcessException,
			ApplicationProcessException
	{
		File file = null;
		// containsNotNullData is checked first, so a key that is present with a null value is
		// treated the same as a missing one.
		File tmp = input.containsNotNullData(CommonUIDataTypes.FILE_DATA) ? (File)input.getData(CommonUIDataTypes.FILE_DATA) : null;
		if(tmp == null)
		{
			String filename = input.containsNotNullData(CommonUIDataTypes.FILE_NAME_DATA) ? (String)input.getData(CommonUIDataTypes.FILE_NAME_DATA) : null;
			if (filename == null)
			{
				throw new UIProcessException("MissingData", "The variable '" +  CommonUIDataTypes.FILE_DATA.getName() + "' or '" + CommonUIDataTypes.FILE_NAME_DATA.getName() + "' is required as an input");
			}
			file = new File(filename);
		}
		else
		{
			file = tmp;
		}

		// File.delete reports failure by returning false, for example when the path does not
		// exist, so that case yields the fail outcome rather than an error.
		if (file.delete ())
		{
		   return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		else
		{
		   return CoreUIOutcomes.FAIL_OUTCOME;
		}
	}



}
