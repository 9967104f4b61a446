/*
 * Finds the sub-directories under a root directory whose path relative to the root matches a
 * case-insensitive regex, and outputs their canonical paths as a list. execute fills the instance
 * fields that scanRecursive reads, and only after that starts a depth-first walk at level 0. A
 * matching directory is recorded and not descended into. A directory that does not match is opened
 * until the depth limit is reached.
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
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists all sub-directories in the passed directory that match the directory path regex pattern. The search for sub-directories will descend to the depth set
 * by the MAX_SUB_DIRECTORY_DEPTH_DATA unless it is null or 0.
 *
 * @see IApplicationProcessDataType
 */
@Inputs( {
        @Input(name = "lorvemex.commonUI.DirectoryPath", type = String.class)
        , @Input(name = ListMatchingSubDirectoriesAction.SUB_DIRECTORY_PATTERN_DATA_NAME, type = String.class)
        , @Input(name = ListMatchingSubDirectoriesAction.MAX_SUB_DIRECTORY_DEPTH_DATA_NAME, type = Integer.class)
} )
@Outputs( {
        @Output(name = ListMatchingSubDirectoriesAction.DIRECTORY_PATH_LIST_DATA_NAME, type = List.class)
} )
@Outcomes( {
        "Success"
} )
public class ListMatchingSubDirectoriesAction implements IUIAction
{
    private static final long   serialVersionUID                = 1L;
    public static final String SUB_DIRECTORY_PATTERN_DATA_NAME = "lorvemex.commonUI.SubDirectoryPattern";
    public static final IApplicationProcessDataType SUB_DIRECTORY_PATTERN_DATA = new ApplicationProcessDataType(
        SUB_DIRECTORY_PATTERN_DATA_NAME,
        String.class.getName() );

    public static final String MAX_SUB_DIRECTORY_DEPTH_DATA_NAME = "lorvemex.commonUI.MaxSubDirectoryDepth";
    public static final IApplicationProcessDataType MAX_SUB_DIRECTORY_DEPTH_DATA = new ApplicationProcessDataType(
        MAX_SUB_DIRECTORY_DEPTH_DATA_NAME,
        Integer.class.getName() );

    public static final String DIRECTORY_PATH_LIST_DATA_NAME = "lorvemex.commonUI.DirectoryList";
    public static final IApplicationProcessDataType DIRECTORY_PATH_LIST_DATA = new ApplicationProcessDataType( DIRECTORY_PATH_LIST_DATA_NAME,
            List.class.getName() );

    // State shared between the two methods: execute must set these before calling scanRecursive,
    // which reads them on every call and appends its results to the list in walk order.
    Integer        maxSubDirDepth    = null;
    Pattern        pattern           = null;
    Integer        rootDirLength     = null;
    String         rootCanonicalPath = null;
    List<String>   subDirectoryList  = new ArrayList<>( );

    @Override
    public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData )
        throws UIProcessException, ApplicationProcessException
    {
        String rootDir = ( String )UIActionFunctions.getRequiredDataItem( inputData, CommonUIDataTypes.DIRECTORY_PATH_DATA );
        String subDirPattern = ( String )UIActionFunctions.getRequiredDataItem( inputData,
                ListMatchingSubDirectoriesAction.SUB_DIRECTORY_PATTERN_DATA );
        maxSubDirDepth = ( Integer )UIActionFunctions.getOptionalDataItem( inputData,
                ListMatchingSubDirectoriesAction.MAX_SUB_DIRECTORY_DEPTH_DATA );
        if ( ( maxSubDirDepth == null ) || ( maxSubDirDepth == 0 ) )
        {
            // A missing or zero depth becomes 999, so the limit never stops a walk through a tree
            // less than 999 levels deep.
            maxSubDirDepth = 999;
        }
        // The pattern is applied with find(), so it may hit anywhere in the relative path: "test"
        // matches both "Test" and "src/tests/unit".
        pattern = Pattern.compile( subDirPattern, Pattern.CASE_INSENSITIVE );

        try
        {
            rootDir = FileUtils.convertRelativeToAbsolutePath( rootDir );
            // The root path length is used to strip the root prefix from each walked path; the walk
            // builds every path from the root's, so the cut lines up even for a sub-directory that
            // is a link resolving elsewhere.
            rootDirLength = new File( rootDir ).getPath( ).length( );
            rootCanonicalPath = new File( rootDir ).getCanonicalPath( );
            scanRecursive( rootDir, 0 );
            outputData.setData( DIRECTORY_PATH_LIST_DATA, subDirectoryList );
            return ( CoreUIOutcomes.SUCCESS_OUTCOME );
        }
        catch( IOException e )
        {
            // Any IOException from resolving canonical paths ends the whole action, and no list is
            // written to the output.
            throw new UIProcessException( e );
        }
    }

    private void scanRecursive( String dir, int thisLevel ) throws IOException
    {
        File file = new File( dir );
        if( file.isDirectory( ) )
        {
            // The canonical form is what gets recorded, so a linked directory is listed by its
            // resolved location.
            String dirPath = file.getCanonicalPath( );
            // A link below the root that resolves to the root or one of its parents would walk the
            // root again, so it is skipped.
            if( ( thisLevel > 0 ) && ( rootCanonicalPath + File.separator ).startsWith(
                    dirPath.endsWith( File.separator ) ? dirPath : dirPath + File.separator ) )
            {
                // The level test keeps the root itself from being skipped. The added separators
                // keep a mere name prefix from counting: for root "/data/rx" and directory
                // "/data/r", "/data/rx/" does not start with "/data/r/". The endsWith test avoids
                // a doubled separator when the canonical path is the file system root.
                return;
            }
            // Example: with root "/data/r", the walked path "/data/r/a/b" becomes "/a/b" here and
            // "a/b" after the leading separator is removed.
            String relativeDirPath = file.getPath( ).substring( rootDirLength );
            if( relativeDirPath.startsWith( File.separator ) )
            {
                relativeDirPath = relativeDirPath.substring( 1 );
            }
            // The root itself is tested with an empty relative path. A pattern that matches empty
            // text, such as ".*", therefore records only the root and ends the walk.
            if( pattern.matcher( relativeDirPath ).find( ) )
            {
                subDirectoryList.add( dirPath );
            }
            else if( maxSubDirDepth > thisLevel )
            {
                // Children are walked only below the limit. With a limit of 1, the root at level 0
                // lists its entries and each is tested at level 1, but none of them is opened.
                File[] files = file.listFiles( );
                // listFiles returns null when the directory cannot be read, and such a directory
                // is passed over. Plain files in the array are passed on too and are dropped by
                // the isDirectory test.
                if( files != null )
                {
                    for( int i = 0; i < files.length; i++ )
                        scanRecursive( files[i].getPath( ), thisLevel + 1 );
                }
            }
        }
    }
}
