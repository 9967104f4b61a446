/*
 * Turns one path from the process input into an array of files stored in the output under the
 * files data type. The path may name a directory, whose entries are listed. It may be a name
 * containing '*', such as reports*.txt, which is used as a filter over the entries of its parent
 * directory. It may also be an existing file, which becomes a one-element array. The optional
 * date-order flag switches both listings to FileUtils.getSortedFileList, and any other path yields
 * the no-data outcome with no output set.
 */
package com.lorvemex.commonUI.file.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;

/**
 * Action to extract the files from a directory, the file list can be filtered using a wildcard: '*' 
 * 
 * 	lorvemex.commonUI.FileName
 * 
 *
 */
@Inputs (
	{
		@Input( name="lorvemex.commonUI.FileName", type=String.class),
		@Input( name="lorvemex.commonUI.File", type=File.class),
		@Input( name=DirectoryListingAction.DATE_ORDER_DATA_NAME, type=Boolean.class),
	}
)
@Outputs ({
	@Output( name="lorvemex.commonUI.Files", type=File[].class)
		})
@Outcomes({
		"Success",
		"NoData"
		})
public class DirectoryListingAction
	implements
		IUIAction
{
	private static final long serialVersionUID = 1L;

	public static final String DATE_ORDER_DATA_NAME = "lorvemex.commonUI.DateOrder";
	// Optional flag; when it is absent it defaults to false, which selects the unsorted listFiles
	// path.
	public static final IApplicationProcessDataType DATE_ORDER_DATA = new ApplicationProcessDataType(DirectoryListingAction.DATE_ORDER_DATA_NAME, Boolean.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData input,
			                                  IApplicationProcessData output)
		throws
			UIProcessException,
			ApplicationProcessException
	{
		File file = null;

		// A null input is rejected with the same MissingData error as an input that lacks both
		// keys.
		if(input == null)
		{
			throw new UIProcessException("MissingData", "The required data was not found as an input, variable name: 'lorvemex.commonUI.FileName' or 'lorvemex.commonUI.File'");
		}
		// The file name string is checked before the File object, so when both are supplied the
		// name wins.
		if(input.containsNotNullData(CommonUIDataTypes.FILE_NAME_DATA))
		{
			file = new File((String)input.getData(CommonUIDataTypes.FILE_NAME_DATA));
		}
		else if(input.containsNotNullData(CommonUIDataTypes.FILE_DATA))
		{
			file = (File)input.getData(CommonUIDataTypes.FILE_DATA);
		}
		else
		{
			throw new UIProcessException("MissingData", "The required data was not found as an input, variable name: 'lorvemex.commonUI.FileName' or 'lorvemex.commonUI.File'");
		}

		Boolean dateOrder = (Boolean)UIActionFunctions.getOptionalDataItem(input, DirectoryListingAction.DATE_ORDER_DATA, false);
		File[] files;
		// The directory test comes first, so an existing directory whose name contains '*' is
		// listed in full rather than treated as a pattern.
		if(file.isDirectory())
		{
			if(dateOrder)
			{
				files = FileUtils.getSortedFileList(file);
			}
			else
			{
				files = file.listFiles();
			}
		}
		else if(file.getName().contains("*"))// wildcard filter on the parent directory
		{
			// A bare pattern such as '*.log' has no parent component, so getParentFile returns
			// null and the no-data outcome is returned instead of searching the working directory.
			if(file.getParentFile() == null || !file.getParentFile().isDirectory())
			{
				return CoreUIOutcomes.NO_DATA_OUTCOME;
			}
			if(dateOrder)
			{
				files = FileUtils.getSortedFileList(file.getParentFile(), new BaseFileUtils.FileListFilter(file.getName()));
			}
			else
			{
				files = file.getParentFile().listFiles(new BaseFileUtils.FileListFilter(file.getName()));
			}
		}
		else if(file.isFile())
		{
			// A plain existing file without a wildcard is wrapped alone, so callers receive an
			// array in this case too.
			files = new File[]{file};
		}
		else
		{
			// Reached for a path that is neither a directory nor an existing file and has no '*'
			// in its name.
			return CoreUIOutcomes.NO_DATA_OUTCOME;
		}
		// An empty directory still counts as success: listFiles gives an empty array, which is
		// stored before the success outcome is returned.
		output.setData(CommonUIDataTypes.FILES_DATA, files);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}



}
