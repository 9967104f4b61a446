/*
 * Moves one file into a directory, renaming it on the way. The source comes from a File input or,
 * failing that, from a file name input. A relative target directory is resolved against the file's
 * parent. The new name is either given outright or built by wrapping the old base name in an
 * optional prefix and suffix. On success the moved File replaces the file output; a failed rename
 * gives the Fail outcome instead of an exception.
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
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;

/**
 * Move an existing file to the new directory path.
 *
 * @see IApplicationProcessDataType
 */
@Inputs( {
    @Input(name = "lorvemex.commonUI.File", type = File.class)
    , @Input(name = "lorvemex.commonUI.FileName", type = String.class)
    , @Input(name = "lorvemex.commonUI.DirectoryPath", type = String.class)
    , @Input(name = "lorvemex.commonUI.NewFilename", type = String.class)
    , @Input(name = MoveFileAction.FILE_NAME_PREFIX_DATA_NAME, type = String.class)
    , @Input(name = MoveFileAction.FILE_NAME_SUFFIX_DATA_NAME, type = String.class)
} )
@Outputs( {
    @Output(name = "lorvemex.commonUI.File", type = File.class)
} )
@Outcomes( {
        "Success"
        , "Fail"
} )
public class MoveFileAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger( MoveFileAction.class.getName( ) );

    // Optional texts placed before and after the base name when no new file name is given; both
    // default to empty.
    public static final String FILE_NAME_PREFIX_DATA_NAME = "lorvemex.commonUI.FileNamePrefix";
    public static final IApplicationProcessDataType FILE_NAME_PREFIX_DATA_TYPE = new ApplicationProcessDataType( FILE_NAME_PREFIX_DATA_NAME,
            String.class.getName( ) );

    public static final String FILE_NAME_SUFFIX_DATA_NAME = "lorvemex.commonUI.FileNameSuffix";
    public static final IApplicationProcessDataType FILE_NAME_SUFFIX_DATA_TYPE = new ApplicationProcessDataType( FILE_NAME_SUFFIX_DATA_NAME,
            String.class.getName( ) );

    /**
     * Move an existing file to the new directory path.
     *
     * @param inputData  The input data from which the file path is to be read.
     * @param outputData The output data into which the file handle is to be put.
     */
    @Override
    public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData )
        throws UIProcessException, ApplicationProcessException
    {
        String filename;
        // A File input takes priority; the name input is read only when the File is absent or
        // null.
        File file = (File )( inputData.containsNotNullData( CommonUIDataTypes.FILE_DATA ) ? inputData.getData( CommonUIDataTypes.FILE_DATA ) : null );
        if( file == null )
        {
            filename = (String )( inputData.containsNotNullData( CommonUIDataTypes.FILE_NAME_DATA ) ? inputData.getData( CommonUIDataTypes.FILE_NAME_DATA )
                    : null );
            if( filename == null )
            {
                throw new UIProcessException( "MissingData",
                ( "The variable '" + CommonUIDataTypes.FILE_DATA.getName( )
                        + "' or '" + ( CommonUIDataTypes.FILE_NAME_DATA.getName( ) ) + "' is required as an input" ) );
            }
            file = new File( filename );
        }

        // The target directory is required even when a new file name is given.
        if( !inputData.containsNotNullData( CommonUIDataTypes.DIRECTORY_PATH_DATA ) )
        {
            throw new UIProcessException( "MissingData",
            ( "The variable '" + CommonUIDataTypes.DIRECTORY_PATH_DATA.getName( ) + "' is required as an input" ) );
        }

        String newLocation = (String )inputData.getData( CommonUIDataTypes.DIRECTORY_PATH_DATA );
        File newLoc = new File( newLocation );
        String path;

        if( newLoc.isAbsolute( ) )
        {
            path = newLocation;
        }
        else
        {
            // A relative directory is resolved against the file's parent; a bare file name such as
            // "a.txt" has no parent, so the directory is then taken as relative to the working directory.
            path = ( file.getParentFile( ) != null ? file.getParentFile( ).getPath( ) + File.separatorChar : "" ) + newLocation;
        }

        // An explicit new name is used as is, and the prefix and suffix are then ignored.
        if( inputData.containsNotNullData( CommonUIDataTypes.NEW_FILENAME_DATA ) )
        {
            filename = (String )inputData.getData( CommonUIDataTypes.NEW_FILENAME_DATA );
        }
        else
        {
            String prefix = ( String )UIActionFunctions.getOptionalDataItem( inputData, FILE_NAME_PREFIX_DATA_TYPE, "" );
            String suffix = ( String )UIActionFunctions.getOptionalDataItem( inputData, FILE_NAME_SUFFIX_DATA_TYPE, "" );

            String name = file.getName( );

            // Example: "report.txt" with prefix "old_" and suffix "_1" has its last dot at index 6
            // and becomes "old_report_1.txt".
            int lastIndex = name.lastIndexOf( "." );
            // A dot at index 0 or 1 is not treated as an extension: ".bashrc" becomes prefix +
            // ".bashrc" + suffix, and "a.txt" with suffix "_x" becomes "a.txt_x".
            if( lastIndex > 1 )
            {
                filename = prefix + name.substring( 0, lastIndex ) + suffix + name.substring( lastIndex );
            }
            else
            {
                filename = prefix + name + suffix;
            }
        }

        File newFile = new File( path + File.separatorChar + filename );
        // The parent chain is created so that a target directory that does not exist yet, or a new
        // name holding sub-directories, can still be reached.
        if( newFile.getParentFile( ) != null )
        {newFile.getParentFile( ).mkdirs( );
        }

        // Any file already at the new location is removed first so the moved file replaces it; the
        // result of the delete is ignored.
        newFile.delete( );
        if( file.renameTo( newFile ) )
        {
            outputData.setData( CommonUIDataTypes.FILE_DATA, newFile );
            return( CoreUIOutcomes.SUCCESS_OUTCOME );
        }
        else
        {
            // The message names the target directory, not the full new file name, and no output
            // File is set on this path.
            logger.log( 1000, "Failed to rename file " + file.getPath( ) + " to " + path );
            return( CoreUIOutcomes.FAIL_OUTCOME );
        }
    }
}
