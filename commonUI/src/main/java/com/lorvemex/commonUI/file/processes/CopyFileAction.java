/*
 * Copies one file to another path as a step in a UI process. Both names are read from the input
 * data and passed through placeholder resolution. They are then handed to FileUtils.copy, and an
 * IOException from the copy is rethrown wrapped in a UIProcessException. Nothing is written to the
 * output data, and the success outcome is returned whenever the copy returns normally.
 */
package com.lorvemex.commonUI.file.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

/**
 * Action to copy a file to a new file name
 * 
 * 	lorvemex.commonUI.OldFilename
 * 	lorvemex.commonUI.NewFilename
 * 	
 * 
 *
 */
@Inputs (
	{
		
		@Input( name="lorvemex.commonUI.OldFilename", type=String.class),
		@Input( name="lorvemex.commonUI.NewFilename", type=String.class)
	}
)
@Outputs(
	{
	}
)
@Outcomes(
	{
		"Success"
	}
)
public class CopyFileAction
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
		String oldFilename = (String)input.getData(CommonUIDataTypes.OLD_FILENAME_DATA);

		String newFilename = (String)input.getData(CommonUIDataTypes.NEW_FILENAME_DATA);

		// Both names are resolved before the copy, so FileUtils.copy receives the resolved paths
		// rather than the raw input strings.
		oldFilename = StringUtils.resolvePlaceholders(oldFilename);
		newFilename = StringUtils.resolvePlaceholders(newFilename);

		try
		{
			FileUtils.copy(oldFilename, newFilename);
		}
		catch(IOException e)
		{
			// Only IOException is wrapped here; unchecked exceptions from the copy pass through
			// unchanged.
			throw new UIProcessException(e);
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}



}
