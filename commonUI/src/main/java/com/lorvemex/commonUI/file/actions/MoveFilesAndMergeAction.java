/*
 * Merges the contents of the entries in a source directory into one target file, replacing any
 * file already there, and returns that file in the output. Each failure is reported as the Fail
 * outcome rather than an exception: a missing source, a missing target directory when creation is
 * off, or an I/O error during the merge. The target directory and any parents of the target file
 * are created as needed before the merge.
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
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.IOException;

/**
 * Merge all files in the source directory into a single file in the target directory.
 *
 */
@Inputs( {
        @Input(name = MoveFilesAndMergeAction.SOURCE_DIRECTORY_DATA_NAME, type = String.class, required = true)
        , @Input(name = MoveFilesAndMergeAction.TARGET_DIRECTORY_DATA_NAME, type = String.class, required = true)
        , @Input(name = MoveFilesAndMergeAction.TARGET_FILENAME_DATA_NAME, type = String.class, required = true)
        , @Input(name = MoveFilesAndMergeAction.CREATE_TARGET_DIRECTORY_DATA_NAME, type = Boolean.class)
} )
@Outputs( {
    @Output(name = "lorvemex.commonUI.File", type = File.class)
} )
@Outcomes( {
        "Success"
        , "Fail"
} )
public class MoveFilesAndMergeAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger( MoveFilesAndMergeAction.class.getName( ) );

    // These keys lack the commonUI segment used in the other actions' input names, so a process
    // feeding this action must set these exact names.
    public static final String SOURCE_DIRECTORY_DATA_NAME = "lorvemex.SourceDirectory";
    public static final IApplicationProcessDataType SOURCE_DIRECTORY_DATA = new ApplicationProcessDataType( SOURCE_DIRECTORY_DATA_NAME,
            String.class.getName( ) );

    public static final String TARGET_DIRECTORY_DATA_NAME = "lorvemex.TargetDirectory";
    public static final IApplicationProcessDataType TARGET_DIRECTORY_DATA = new ApplicationProcessDataType( TARGET_DIRECTORY_DATA_NAME,
            String.class.getName( ) );

    public static final String TARGET_FILENAME_DATA_NAME = "lorvemex.TargetFilename";
    public static final IApplicationProcessDataType TARGET_FILENAME_DATA = new ApplicationProcessDataType( TARGET_FILENAME_DATA_NAME,
            String.class.getName( ) );

    public static final String CREATE_TARGET_DIRECTORY_DATA_NAME = "lorvemex.CreateTargetDirectory";
    public static final IApplicationProcessDataType CREATE_TARGET_DIRECTORY_DATA = new ApplicationProcessDataType( CREATE_TARGET_DIRECTORY_DATA_NAME,
            Boolean.class.getName( ) );

    /**
     * Merge all files in the source directory into the target file, replacing any existing one.
     *
     * @param inputData The input data from which the source directory, target directory and target file name are read.
     * @param outputData The output data.
     */
    @Override
    public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData )
        throws UIProcessException, ApplicationProcessException
    {
        String sourceDirName = (String )UIActionFunctions.getRequiredDataItem( inputData, SOURCE_DIRECTORY_DATA );
        String targetDirName = (String )UIActionFunctions.getRequiredDataItem( inputData, TARGET_DIRECTORY_DATA );
        String targetFileName = (String )UIActionFunctions.getRequiredDataItem( inputData, TARGET_FILENAME_DATA );

        // Creation of the target directory is on unless the input is explicitly false.
        Boolean createTargetDirectory = (Boolean)UIActionFunctions.getOptionalDataItem( inputData, CREATE_TARGET_DIRECTORY_DATA, true );

        File sourceDir = new File( sourceDirName );
        // Only existence is checked here, not whether the source is a directory.
        if( !sourceDir.exists( ) )
        {
            logger.log( 1000, "Failed to find source directory: " + sourceDir.getAbsolutePath( ) );
            return( CoreUIOutcomes.FAIL_OUTCOME );
        }

        File targetDir = new File( targetDirName );
        if( !targetDir.exists( ) && !createTargetDirectory )
        {
            logger.log( 1000, "Failed to find target directory: " + targetDir.getAbsolutePath( ) );
            return( CoreUIOutcomes.FAIL_OUTCOME );
        }

        if( !targetDir.exists( ) )
        {
            // The result of mkdirs is not checked; a failure surfaces later as a failed merge.
            targetDir.mkdirs( );
        }

        // The file name is resolved under the target directory and may itself hold
        // sub-directories, such as "logs/all.log", which is why its parent is checked next.
        File targetFile = new File( targetDirName, targetFileName );
        if( !targetFile.getParentFile( ).exists( ))
        {targetFile.getParentFile( ).mkdirs( );
        }

        if( targetFile.exists( ) )
        {
            logger.log( 600, "Replacing existing file: " + targetFile.getAbsolutePath( ) );
            // The old file is deleted before the merge, so the result holds only the current
            // source contents.
            targetFile.delete( );
        }

        logger.log( 600, "Merging files in " + sourceDir.getAbsolutePath( ) + " to " + targetFile.getAbsolutePath( ) );

        try
        {
            // Every entry that listFiles returns is passed on without filtering. File.listFiles
            // gives no ordering guarantee, so the order of merged content follows whatever order
            // the file system returns.
            FileUtils.mergeFiles( targetFile, sourceDir.listFiles( ) );
        }
        catch( IOException ex )
        {
            logger.log( 1000, "Failed to merges files from " + sourceDir.getAbsolutePath( ) + " to " + targetFile.getAbsolutePath( ) );
            // On a merge error the output file is not set.
            return( CoreUIOutcomes.FAIL_OUTCOME );
        }

        outputData.setData( CommonUIDataTypes.FILE_DATA, targetFile );
        return( CoreUIOutcomes.SUCCESS_OUTCOME );
    }
}
