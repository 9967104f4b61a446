/*
 * Writes a String input to a file, either overwriting it or appending to it, and produces no
 * output data. execute fetches the required text first and then picks the destination: a File
 * input if present, otherwise a directory and a file name that must both be supplied. It creates
 * missing parent directories and delegates the write to FileUtils.writeStringToFile with UTF-8 as
 * the encoding. I/O failures surface as UIProcessException.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.IOException;

/**
 * An action to write the contents of a string variable to a file. The filename can
 * be supplied in the 'lorvemex.coreUI.Filename' and 'lorvemex.coreUI.Directory' variables or
 * in the 'lorvemex.commonUI.File' variable as an absolute path.
 * 
 */
@Inputs({
    @Input(name = WriteStringToFileAction.STRING_DATA_NAME, type = String.class, required = true),
    @Input(name = "lorvemex.commonUI.File", type = File.class),
    @Input(name = WriteStringToFileAction.FILENAME_DATA_NAME, type = String.class),
    @Input(name = WriteStringToFileAction.DIRECTORY_DATA_NAME, type = String.class),
    @Input(name = WriteStringToFileAction.APPEND_TO_FILE_DATA_NAME, type = Boolean.class),
})
@Outputs({})
@Outcomes("Success")
public class WriteStringToFileAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

    public final static String STRING_DATA_NAME = "lorvemex.core.String";
    // Each descriptor pairs a data name with its Java type name, and execute uses these
    // descriptors to query inputData.
    public final static IApplicationProcessDataType STRING_DATA = new ApplicationProcessDataType(STRING_DATA_NAME, String.class.getName());
	
    public final static String FILENAME_DATA_NAME = "lorvemex.coreUI.Filename";
    public final static IApplicationProcessDataType FILENAME_DATA = new ApplicationProcessDataType(FILENAME_DATA_NAME, String.class.getName());

    public final static String DIRECTORY_DATA_NAME = "lorvemex.coreUI.Directory";
    public final static IApplicationProcessDataType DIRECTORY_DATA = new ApplicationProcessDataType(DIRECTORY_DATA_NAME, String.class.getName());

    public final static String APPEND_TO_FILE_DATA_NAME = "lorvemex.coreUI.AppendToFile";
    // Optional; when absent, execute passes false to the writer.
    public final static IApplicationProcessDataType APPEND_TO_FILE_DATA = new ApplicationProcessDataType(APPEND_TO_FILE_DATA_NAME, Boolean.class.getName());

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
		// Fetched through getRequiredDataItem before any path input is examined, so the string's
		// checks run first.
		String data = (String)UIActionFunctions.getRequiredDataItem(inputData, STRING_DATA);
		File file;
		
		// A File input takes precedence, and Filename and Directory are then ignored even if
		// present.
		if (inputData.containsNotNullData(CommonUIDataTypes.FILE_DATA)) 
        {
            file = (File)inputData.getData(CommonUIDataTypes.FILE_DATA);
        }
		else if (!inputData.containsNotNullData(FILENAME_DATA) || !inputData.containsNotNullData(DIRECTORY_DATA))
		{
		    // Both parts are needed, so supplying only Filename or only Directory ends here, just
		    // as supplying neither does.
		    throw new UIProcessException("MissingData", "You must supply either 'lorvemex.commonUI.File', or you must supply '" +FILENAME_DATA_NAME+ "' and '" +DIRECTORY_DATA_NAME+ "'");
		}
		else
		{
            String filename  = (String)UIActionFunctions.getRequiredDataItem(inputData, FILENAME_DATA);
            String directory = (String)UIActionFunctions.getRequiredDataItem(inputData, DIRECTORY_DATA);
            
            // Joins the two parts: directory "/tmp/out" with filename "a.txt" gives
            // /tmp/out/a.txt. A relative directory resolves against the working directory.
            file = new File(directory, filename);
		}
		
        // Passed unchanged to writeStringToFile as its append flag.
        Boolean appendToFile = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, APPEND_TO_FILE_DATA, false);

        // Make sure the parent directories exist.
        if (file.getParentFile() != null && file.getParentFile().exists() == false)
            file.getParentFile().mkdirs();

        // Write the string data.
        try
        {
            // The encoding is always UTF-8; no encoding input is read by this action.
            FileUtils.writeStringToFile(file, data, appendToFile, "UTF-8");
        }
        catch (IOException e)
        {
            // The absolute path in the message shows where a relative path was resolved.
            throw new UIProcessException(e, "ErrorRunningAction", "Failed to write to file "+file.getAbsolutePath());
        }

        // No output data is written; callers receive only the Success outcome.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
