/*
 * Lists the entries below a directory as paths relative to it, optionally descending into
 * subdirectories, and outputs them as a list of strings. execute validates the required directory
 * input and merges the three selection flags into separate include-files and include-folders
 * switches. It returns NotFound only when the directory does not exist. The private listFiles
 * walks the tree depth first, adding each selected entry before visiting its contents, and every
 * call shares the same root URI and result list. Order within one directory is whatever
 * File.listFiles returns.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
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
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * An action that lists the files and directories in a specific directory.
 *
 */
@Inputs(
    {
        @Input(name = "lorvemex.commonUI.TargetDirectory", type = String.class, required = true),
		@Input(name = ListFilesAndDirectoriesAction.LIST_FILES_DATA_NAME,
			   type = Boolean.class,
			   required = false),
		@Input(name = ListFilesAndDirectoriesAction.LIST_FOLDERS_DATA_NAME,
			   type = Boolean.class,
			   required = false),
		@Input(name = ListFilesAndDirectoriesAction.LIST_FILES_AND_FOLDERS_DATA_NAME,
				type = Boolean.class,
				required = false),
		@Input(name = ListFilesAndDirectoriesAction.RECURSIVE_DATA_NAME,
				type = Boolean.class,
				required = false)
    }
)
@Outputs(
   @Output(name = "lorvemex.coreUI.List", type = List.class)
)
@Outcomes(
    {"Success", "NotFound"}
)
public class ListFilesAndDirectoriesAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	public static final String LIST_FILES_DATA_NAME = "lorvemex.commonUI.ListFiles";
	public static final IApplicationProcessDataType LIST_FILES_DATA =
			new ApplicationProcessDataType(LIST_FILES_DATA_NAME, Boolean.class.getName());
	public static final String LIST_FOLDERS_DATA_NAME = "lorvemex.commonUI.ListFolders";
	public static final IApplicationProcessDataType LIST_FOLDERS_DATA =
			new ApplicationProcessDataType(LIST_FOLDERS_DATA_NAME, Boolean.class.getName());
	public static final String LIST_FILES_AND_FOLDERS_DATA_NAME = "lorvemex.commonUI.ListFilesAndFolders";
	public static final IApplicationProcessDataType LIST_FILES_AND_FOLDERS_DATA =
			new ApplicationProcessDataType(LIST_FILES_AND_FOLDERS_DATA_NAME, Boolean.class.getName());
	public static final String RECURSIVE_DATA_NAME = "lorvemex.commonUI.Recursive";
	public static final IApplicationProcessDataType RECURSIVE_DATA =
			new ApplicationProcessDataType(RECURSIVE_DATA_NAME, Boolean.class.getName());

	private static Logger logger = Logger.getLogger(ListFilesAndDirectoriesAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(
		IApplicationProcessData inputData,
		IApplicationProcessData outputData) throws UIProcessException,
		ApplicationProcessException
	{
		// Reads the required directory by hand rather than through getRequiredDataItem, throwing
		// MissingData when the item is absent or null.
		String targetDir = null;
		if (inputData.containsNotNullData(CommonUIDataTypes.TARGET_DIRECTORY_DATA)) {
			targetDir = (String) inputData.getData(CommonUIDataTypes.TARGET_DIRECTORY_DATA);
		}
		else {
			throw new UIProcessException(
				"MissingData",
				"The variable '" + CommonUIDataTypes.TARGET_DIRECTORY_DATA.getName() + "' is required as an input");
		}
		// Each flag defaults to false; with none set, nothing is listed and the action still
		// returns Success with an empty list.
		boolean listFiles = (boolean) UIActionFunctions.getOptionalDataItem(inputData, LIST_FILES_DATA, false);
		boolean listFolders = (boolean) UIActionFunctions.getOptionalDataItem(inputData, LIST_FOLDERS_DATA, false);
		boolean listFilesAndFolders = (boolean) UIActionFunctions.getOptionalDataItem(inputData, LIST_FILES_AND_FOLDERS_DATA, false);
		boolean recursive = (boolean) UIActionFunctions.getOptionalDataItem(inputData, RECURSIVE_DATA, false);
		List <String> list = new ArrayList<String>();
		File directory = new File(targetDir);
		logger.log(300, "Target directory used: " + targetDir);
		// Check if the directory exists.
		// If the directory does not exist, return the 'Not Found' outcome.
		if (!directory.exists()) {
			return CoreUIOutcomes.NOT_FOUND_OUTCOME;
		}
		// ListFilesAndFolders switches on both kinds, e.g. ListFiles=false, ListFolders=false and
		// ListFilesAndFolders=true give includeFiles=true and includeFolders=true. A path that
		// exists but is not a directory yields an empty list and Success, because listFiles
		// returns null for it.
		listFiles(directory.toURI(), directory, list, listFiles || listFilesAndFolders, listFolders || listFilesAndFolders, recursive);
		logger.log(300, 
		       "Total number of file found in the target directory " + targetDir + ": " + list.size());
		outputData.setData(CoreUIDataTypes.LIST_DATA, list);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	// rootURI stays fixed through the recursion, so every name is relative to the top directory
	// and not to currentDirectory.
	private void listFiles(URI rootURI, File currentDirectory, List<String> matches, boolean includeFiles, boolean includeFolders, boolean recursive) {
		File[] files = currentDirectory.listFiles();
		// Not a directory or not readable
		if (files == null) {
			return;
		}
		for (File file : files) {
			boolean include = false;
			// Entries that are neither regular files nor directories are never included and never
			// descended into.
			if (file.isFile()) {
				include = includeFiles;
			}
			else if (file.isDirectory()) {
				include = includeFolders;
			}

			if (include) {
				// Example: root /data (its URI ends in '/' because it is an existing directory);
				// file /data/sub/a.txt gives "sub/a.txt", and folder /data/sub gives "sub/", which
				// is trimmed to "sub" below. On Windows the file becomes "sub\a.txt".
				String relativeName = rootURI.relativize(file.toURI()).getPath();
				// URI paths use '/'; convert them to the system separator
				// and drop any trailing separator produced for directories.
				if (File.separatorChar != '/' && relativeName.indexOf('/') != -1) {
					relativeName = relativeName.replace('/', File.separatorChar);
				}

				if (relativeName.endsWith(File.separator)) {
					relativeName = relativeName.substring(0, relativeName.length() - File.separator.length());
				}

				matches.add(relativeName);
			}
			// The descent happens whether or not the folder itself was included, so ListFiles with
			// Recursive lists files at every depth without listing any folders.
			if (recursive && file.isDirectory()) {
				listFiles(rootURI, file, matches, includeFiles, includeFolders, recursive);
			}
		}
	}
}
