/*
 * Moves the plain files lying directly in a source directory into a target directory, optionally
 * keeping only names with a given ending. execute gathers the inputs and calls process with
 * deleteSource set to true. process is protected and takes that flag, so extending code can call
 * it to copy the files instead. A relative target is placed inside the source directory. A missing
 * source either throws or yields the no-such-directory outcome, depending on the must-exist input.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.CommonUIOutcomes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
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
 * This will take all files directly in the specified directory and move it to the specified target directory.
 */
@Inputs( {
    @Input(name = "lorvemex.commonUI.SourceDirectory", type = String.class, required = true)
    , @Input(name = "lorvemex.commonUI.TargetDirectory", type = String.class, required = true)
    , @Input(name = "lorvemex.commonUI.SourceDirectoryMustExist", type = Boolean.class)
    , @Input(name = "lorvemex.commonUI.FileExtensionData", type = String.class)
} )
@Outputs( {
} )
@Outcomes( {
        "Success"
        , "lorvemex.commonUI.NoSuchDirectory"
} )
public class MoveAllToDirectoryAction implements IUIAction
{
    private static final long                   serialVersionUID   = 1L;
    private static final Logger logger = Logger.getLogger( MoveAllToDirectoryAction.class.getName( ) );

    @Override
    public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData )
            throws ApplicationProcessException
    {
        String sourceDir = ( String )UIActionFunctions.getRequiredDataItem( inputData, CommonUIDataTypes.SOURCE_DIRECTORY_DATA );
        String targetDir = ( String )UIActionFunctions.getRequiredDataItem( inputData, CommonUIDataTypes.TARGET_DIRECTORY_DATA );
        String fileExtension = ( String )UIActionFunctions.getOptionalDataItem( inputData, CommonUIDataTypes.FILE_EXTENSION_DATA );
        // The flag defaults to true when absent, so a missing source directory is an error unless
        // the caller sets it to false.
        boolean sourceDirMustExist = ( Boolean )UIActionFunctions.getOptionalDataItem( inputData, CommonUIDataTypes.SOURCE_DIRECTORY_MUST_EXIST_DATA,
                true );

        // From execute the files are always moved; copying is reached only by calling process with
        // deleteSource false.
        return( process( sourceDir, targetDir, fileExtension, sourceDirMustExist, true ) );
    }

    /**
     * This will take all files directly in the specified directory and move it to the specified target directory.
     *
     * @param sourceDir The directory whose files are moved or copied.
     * @param targetDir The target directory, absolute or relative to the source directory.
     * @param fileExtension Only files ending with this are handled; null for all files.
     * @param sourceDirMustExist Whether a missing source directory is an error.
     * @param deleteSource True to move the files, false to copy them.
     * @return The success outcome, or the no such directory outcome.
     * @throws com.lorvemex.core.application.process.ApplicationProcessException If a file cannot be moved or copied.
     */
    protected IApplicationProcessOutcome process( String sourceDir, String targetDir, String fileExtension, boolean sourceDirMustExist,
            boolean deleteSource )
            throws ApplicationProcessException
    {
        File sourceFile = new File( sourceDir );
        File targetFile = new File( targetDir );

        // A path that exists but is a regular file fails this test and is handled below like a
        // missing directory.
        if( sourceFile.exists( ) && sourceFile.isDirectory( ) )
        {
            String path;
            // Example: source "in" with target "done" gives "in/done", while an absolute target
            // such as "/archive" is used as given.
            if( targetFile.isAbsolute( ) )
            {
                path = targetDir;
            }
            else
            {
                path = sourceFile.getPath( ) + File.separatorChar + targetDir;
            }
            targetFile = new File( path );
            if( !targetFile.exists( ) )
            {
                // The result of mkdirs is not checked; if the directory cannot be made, the first
                // rename into it fails and throws.
                targetFile.mkdirs( );
            }

            File[] files = sourceFile.listFiles( );
            int fileCount = 0;

            // Only the top level is handled. Sub-directories, including a target created inside
            // the source, are skipped by the isFile test.
            for( File file : files )
            {
                // The ending is compared case-sensitively, so ".txt" selects "a.txt" but not
                // "a.TXT". A null extension selects every file.
                if( file.isFile( ) && ( ( fileExtension == null ) || ( file.getName( ).endsWith( fileExtension ) ) ) )
                {
                    File newFile = new File( path + File.separatorChar + file.getName( ) );
                    // A same-named file already at the destination is deleted first so the handled
                    // file replaces it; the result of the delete is ignored.
                    newFile.delete( );

                    if( deleteSource )
                    {
                        // The first failed move throws at once, and files moved before it stay in
                        // the target.
                        if( file.renameTo( newFile ) )
                        {
                            logger.log( 300, "Moved file " + file.getPath( ) + " to " + path );
                        }
                        else
                        {
                            logger.log( 1000, "Failed to move file " + file.getPath( ) + " to " + path );
                            throw new ApplicationProcessException( "Failed to move file " + file.getPath( ) + " to " + path );
                        }
                    }
                    else
                    {
                        try
                        {
                            FileUtils.copy( file, newFile );
                            logger.log( 300, "Copied file " + file.getPath( ) + " to " + path );
                        }
                        catch( IOException e )
                        {
                            logger.log( 1000, "Failed to copy file " + file.getPath( ) + " to " + path, e );
                            // As with moves, a failed copy stops the run, and copies already made
                            // are left in place.
                            throw new ApplicationProcessException( "Failed to copy file " + file.getPath( ) + " to " + path );
                        }
                    }
                    fileCount++;
                }
            }
            // The count covers only files that passed the filter and were handled.
            logger.log( 300, ( deleteSource ? "Moved " : "Copied " ) + fileCount + " files from " + sourceDir + " to " + path );
            return ( CoreUIOutcomes.SUCCESS_OUTCOME );
        }

        // Reached only when the source is missing or is not a directory.
        if( sourceDirMustExist )
        {
            logger.log( 1000, "No such directory " + sourceDir );
            throw new UIProcessException( "DirectoryNotFound", "No such directory " + sourceDir );
        }

        return( CommonUIOutcomes.NO_SUCH_DIRECTORY_OUTCOME );
    }
}
