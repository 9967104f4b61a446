/*
 * Lists the regular files directly inside one directory as absolute paths, in the order
 * BaseFileUtils.getSortedFileList returns them. execute has three results: NotFound when the path
 * is missing or holds no regular files, Fail when it is not a directory, and Success with the list
 * otherwise. Subdirectories are skipped, not descended into.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An action that lists the files in a specific directory, sorted by the file utilities.
 */
@Inputs(
    {
        @Input(name = "lorvemex.commonUI.TargetDirectory", type = String.class, required = true)
    }
)
@Outputs(
   @Output(name = "lorvemex.coreUI.List", type = List.class)
)
@Outcomes(
    {"Success", "NotFound", "Fail"}
)

public class ListFilesAndSortedByLastModifiedAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(ListFilesAndSortedByLastModifiedAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(
		IApplicationProcessData inputData,
		IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		// Missing input is handled by getRequiredDataItem, unlike the hand-written check in
		// ListFilesAndDirectoriesAction.
		String targetDir = (String) UIActionFunctions.getRequiredDataItem(inputData,
				CommonUIDataTypes.TARGET_DIRECTORY_DATA);
		List<String> list = new ArrayList<String>();
		File directory = new File(targetDir);
		logger.log(300, "Target directory used: " + targetDir);
		// Check if the directory exists.
		// If the directory does not exist, return the 'Not Found' outcome.
		if (!directory.exists()) {
			return CoreUIOutcomes.NOT_FOUND_OUTCOME;
		}
		if (directory.isDirectory()) {
			listFiles(directory, list);	
			// A directory holding only subfolders also counts as NotFound, and no list output is
			// set in that case.
			if (list.isEmpty()) {
				return CoreUIOutcomes.NOT_FOUND_OUTCOME;
			}
			else {
				outputData.setData(CoreUIDataTypes.LIST_DATA, list);
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			}
		}
		else {
			logger.log(1000, targetDir + " is not a directory.");
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
	}
	
	private void listFiles(File directory, List<String> listFiles)
	{
		// Only regular files are kept, as absolute paths rather than the relative names
		// ListFilesAndDirectoriesAction produces.
		for (File file : BaseFileUtils.getSortedFileList(directory)) {
			if (file.isFile()) {
				String fileName = file.getAbsolutePath();
				listFiles.add(fileName);
			}
		}
	}

}
