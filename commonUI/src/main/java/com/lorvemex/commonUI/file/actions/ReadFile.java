/*
 * Reads a whole file into a byte array and puts it in the generic object output. The file comes
 * from a File input when one is present and not null, otherwise from a file name input. Missing
 * inputs and read errors are turned into UIProcessExceptions with distinct codes.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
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

/**
 * Read a file from disk into a byte array that will be set to the OBJECT_DATA.
 */
@Inputs( {
    @Input(name = "lorvemex.commonUI.File", type = File.class)
    , @Input(name = "lorvemex.commonUI.FileName", type = String.class)
} )
@Outputs( {
        @Output(name = "lorvemex.coreUI.Object", type = Object.class)
} )
@Outcomes( {
        "Success"
} )
public class ReadFile implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger( ReadFile.class.getName( ) );

    /**
     * Read a file from disk.
     *
     * @param inputData The input data from which the file path is to be read.
     * @param outputData The output data into which the file's read object is to be
     * returned.
     */
    @Override
    public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData )
        throws UIProcessException, ApplicationProcessException
    {
        File file;
        // A null input data object is treated the same as one lacking both inputs, so it ends in
        // the MissingData exception.
        if( ( inputData != null ) && inputData.containsNotNullData( CommonUIDataTypes.FILE_DATA ) )
        {
            file = (File )inputData.getData( CommonUIDataTypes.FILE_DATA );
        }
        else
        {
            String fileName = null;
            if( ( inputData == null ) || !inputData.containsNotNullData( CommonUIDataTypes.FILE_NAME_DATA ))
            {
                throw new UIProcessException( "MissingData",
                        ( "Either " + CommonUIDataTypes.FILE_DATA.getName( ) + " or "
                        + CommonUIDataTypes.FILE_NAME_DATA.getName( ) + " is required as an input" ) );
            }
            fileName = (String )inputData.getData( CommonUIDataTypes.FILE_NAME_DATA );
            // A relative name is resolved against the working directory, as the absolute paths in
            // the error messages show.
            file = new File( fileName );
        }
        try
        {
            byte[] fileBytes = FileUtils.getBytes( file );
            logger.log( 300, "Read file '" + file + "' to byte array" );
            outputData.setData( CoreUIDataTypes.OBJECT_DATA, fileBytes );
        }
        catch( FileNotFoundException fnfe )
        {
            // This catch must come before the IOException one because FileNotFoundException is a
            // subclass; in the other order the compiler rejects it as unreachable.
            throw new UIProcessException( fnfe, "FileNotFound",
                    "File not found '" + file.getAbsolutePath( ) + "'" );
        }
        catch( IOException ioe )
        {
            // Any other read error is reported under the code "DatabaseError", with the file's
            // absolute path in the message.
            throw new UIProcessException( ioe, "DatabaseError",
                    "Error reading file '" + file.getAbsolutePath( ) + "'" );
        }
        return( CoreUIOutcomes.SUCCESS_OUTCOME );
    }
}
