package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ZipUtil;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.IOException;

/**
 * An action to unzip a file into a target directory. The file can either be provided as a File type 
 * in the 'lorvemex.commonUI.File' variable or a String name in the 'lorvemex.commonUI.ZipFileName' variable.
 * 
 * The required extracted directory must be provided in the 'lorvemex.commonUI.TargetDirectory' variable.
 */
@Inputs({
    // Only the target directory is always required; the zip source may come from either of the
    // next two inputs.
    @Input(name = "lorvemex.commonUI.TargetDirectory", type = String.class),
    @Input(name = "lorvemex.commonUI.ZipFileName", type = String.class),
    @Input(name = "lorvemex.commonUI.File", type = File.class),
})
@Outputs({})
@Outcomes("Success")
public class UnzipFileAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(UnzipFileAction.class.getName());

    /**
     * {@inheritDoc}
     * 
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData,
     * com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
    throws UIProcessException, ApplicationProcessException
    {
		// Check for the target directory.
		if (inputData.containsNotNullData(CommonUIDataTypes.TARGET_DIRECTORY_DATA) == false) 
		{
		    // This check runs before the source checks, so a missing target is reported even when
		    // the zip source is also missing.
		    throw new UIProcessException("MissingData", "The variable '" +CommonUIDataTypes.TARGET_DIRECTORY_DATA.getName()+ "' is required as an input");
		}
		
		String targetDirectory = (String)inputData.getData(CommonUIDataTypes.TARGET_DIRECTORY_DATA);
		
		// Check for either the zip file path/name or File data value.
		if (inputData.containsNotNullData(CommonUIDataTypes.ZIP_FILE_NAME_DATA) == false &&
			inputData.containsNotNullData(CommonUIDataTypes.FILE_DATA) == false) 
		{
		    throw new UIProcessException("MissingData", "The variable '" +CommonUIDataTypes.ZIP_FILE_NAME_DATA.getName()+ "' or '" +CommonUIDataTypes.FILE_DATA.getName()+ "' is required as an input");
		}
		
		// When both a ZipFileName and a File are supplied, the File wins; the name is read but
		// then ignored.
		String zipFileName = inputData.containsNotNullData(CommonUIDataTypes.ZIP_FILE_NAME_DATA) ? (String)inputData.getData(CommonUIDataTypes.ZIP_FILE_NAME_DATA) : null;
		File zipFile = inputData.containsNotNullData(CommonUIDataTypes.FILE_DATA) ? (File)inputData.getData(CommonUIDataTypes.FILE_DATA) : null;
		
		// At this point at least one of the two values is non-null, so creating a File from the
		// name cannot receive null.
		if (zipFile == null)
		    zipFile = new File(zipFileName);

		try 
		{
		    // The target directory string is turned into a File here; a relative path resolves
		    // against the working directory.
		    ZipUtil.extract(zipFile, new File(targetDirectory));
		}
		catch (IOException e) 
		{
		    // Only the file name, not the full path, goes into the message, so the path must be
		    // found from the logs or inputs.
		    throw new UIProcessException(e, "ErrorRunningAction", "Failed to unzip file ("+zipFile.getName()+")");
		}

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
