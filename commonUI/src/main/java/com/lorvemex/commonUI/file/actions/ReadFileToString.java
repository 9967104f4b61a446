/*
 * Reads a whole file into a String for a UI process and publishes it as the generic object output.
 * execute first resolves the target from a File input, falling back to a file-name String. It then
 * gathers three optional settings (strip a UTF-8 marker, encoding, trim) and hands them all to
 * FileUtils.readFileToString. The text is stored in outputData under OBJECT_DATA and the Success
 * outcome is returned. A missing path or a read failure is raised as a UIProcessException instead.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.FileUtils;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * UI action used for reading a file into a String object. 
 */
@Inputs({ 
    @Input(name = "lorvemex.commonUI.File", type = File.class), 
    @Input(name = "lorvemex.commonUI.FileName", type = String.class),
    @Input(name = ReadFileToString.REMOVE_UTF8_MARKER_DATA_NAME, type = Boolean.class),
    @Input(name = ReadFileToString.FILE_ENCODING_DATA_NAME, type = String.class),
    @Input(name = ReadFileToString.TRIM_DATA_NAME, type = Boolean.class) 
})
@Outputs( 
    @Output(name = "lorvemex.coreUI.Object", type = String.class)
)
@Outcomes("Success")
public class ReadFileToString implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger( ReadFileToString.class.getName() );

    /** Extra data definitions. */
    public final static String REMOVE_UTF8_MARKER_DATA_NAME = "lorvemex.commonUI.RemoveUTF8Marker";
    // Pairs the data name with its expected Java type name; execute passes this descriptor to
    // getOptionalDataItem to fetch the flag.
    public final static IApplicationProcessDataType REMOVE_UTF8_MARKER_DATA = new ApplicationProcessDataType(REMOVE_UTF8_MARKER_DATA_NAME, Boolean.class.getName());    

    public final static String FILE_ENCODING_DATA_NAME = "lorvemex.commonUI.FileEncoding";
    public final static IApplicationProcessDataType FILE_ENCODING_DATA = new ApplicationProcessDataType(FILE_ENCODING_DATA_NAME, String.class.getName());     

    public final static String TRIM_DATA_NAME = "lorvemex.commonUI.Trim";
    public final static IApplicationProcessDataType TRIM_DATA = new ApplicationProcessDataType(TRIM_DATA_NAME, String.class.getName()); 

    /**
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, 
     * com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData )
    throws UIProcessException, ApplicationProcessException
    {
        // Check either the File or FileName data are supplied.
        File file;

        // A File input takes precedence, so when both File and FileName are supplied the name is
        // ignored. A null inputData skips to the else branch, where it is reported as missing
        // data.
        if ((inputData != null) && inputData.containsNotNullData(CommonUIDataTypes.FILE_DATA)) 
        {
            file = (File)inputData.getData(CommonUIDataTypes.FILE_DATA);  
        }
        else
        {
            String fileName = null;

            // The null check is repeated here so a null inputData ends in a MissingData error
            // rather than a NullPointerException on the call.
            if ((inputData == null) || !inputData.containsNotNullData(CommonUIDataTypes.FILE_NAME_DATA))
            {
                throw new UIProcessException("MissingData", "Either " +CommonUIDataTypes.FILE_DATA.getName()+" or " +CommonUIDataTypes.FILE_NAME_DATA.getName()+" is required as an input");    
            }

            fileName = (String)inputData.getData(CommonUIDataTypes.FILE_NAME_DATA); 
            // The name is used as given, so a relative name such as "notes.txt" resolves against
            // the process working directory.
            file =  new File(fileName);
        }

        // Read the optional data
        boolean removeUTF8Marker = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, REMOVE_UTF8_MARKER_DATA, false);
        // The third argument is the default passed to getOptionalDataItem: no marker removal, the
        // UTF-8 charset name, and trimming on. inputData is non-null by this point because every
        // path without it has already thrown.
        String encoding = (String) UIActionFunctions.getOptionalDataItem(inputData, FILE_ENCODING_DATA, StandardCharsets.UTF_8.toString());
        boolean trim = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, TRIM_DATA, true);
        
        try 
        {
            // The output is set only after the read succeeds, so a failed read never writes
            // OBJECT_DATA.
            String fileString = FileUtils.readFileToString(file, removeUTF8Marker, encoding, trim);
            logger.log( 300, "Read file '" +file+ "' to String");

            outputData.setData(CoreUIDataTypes.OBJECT_DATA, fileString); 
        }
        catch (FileNotFoundException fnfe)
        {  
            // This catch must stay ahead of the IOException one, because FileNotFoundException is
            // a subclass and would otherwise be unreachable, which is a compile error. The
            // absolute path in the message shows where a relative name was resolved.
            throw new UIProcessException(fnfe, "FileNotFound", "File not found '"+file.getAbsolutePath()+"'");
        }
        catch (IOException ioe) 
        { 
            // Any other I/O failure is wrapped with its cause kept, so callers only ever handle
            // UIProcessException.
            throw new UIProcessException(ioe, "DatabaseError", "Error reading file '"+file.getAbsolutePath()+"'");
        }

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
