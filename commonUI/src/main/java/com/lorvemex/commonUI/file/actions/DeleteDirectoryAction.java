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
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;

/**
 * Deletes the specified directory and its sub-directories, deleting the files
 * they contain if requested.
 */
@Inputs({
    @Input(name = "lorvemex.commonUI.SourceDirectory", type = String.class),
    @Input(name = DeleteDirectoryAction.DELETE_FILES_DATA_NAME, type = Boolean.class)
})
@Outputs({})
@Outcomes("Success")
public class DeleteDirectoryAction 
implements IUIAction {
    
    /**
     * Rogue Serial ID.
     */
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(DeleteDirectoryAction.class.getName());

    public static final String DELETE_FILES_DATA_NAME = "lorvemex.commonUI.DeleteFiles";
    public static final IApplicationProcessDataType DELETE_FILES_DATA = new ApplicationProcessDataType(DELETE_FILES_DATA_NAME, Boolean.class.getName());
    
    /**
     * Constructor.
     */
    public DeleteDirectoryAction() {
    }
    
    /**
     * Deletes the specified directory argument.
     * @param inputData The input data.
     * @param outputData The output data.
     * @return A status of the outcome of this action, which will be 
     * {@link CoreUIOutcomes#SUCCESS_OUTCOME} if successful.
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
    throws UIProcessException, ApplicationProcessException {

        // Does the specified directory exist?
        String sourceDirectoryName = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.SOURCE_DIRECTORY_DATA);
        // Files are kept unless this flag is true; in that case any directory still holding files
        // cannot be removed and the delete below fails.
        boolean deleteFiles = UIActionFunctions.getOptionalDataItem(inputData, DeleteDirectoryAction.DELETE_FILES_DATA, Boolean.valueOf(false));
        File directory = new File(sourceDirectoryName);
        // A missing directory counts as already deleted, so the action succeeds rather than
        // failing.
        if (!directory.exists()) {
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        
        // Don't allow root directory to be deleted
        String path = directory.getAbsolutePath();
        // Refuses a filesystem root: "/" on Unix-like systems, or a drive root such as "C:\" or
        // "C:/" whose absolute path is exactly three characters.
        if (path.equals("/") || (path.length() == 3 && (path.endsWith(":\\") || path.endsWith(":/")))) {
            logger.log(1000, "Failed to delete root directory " + sourceDirectoryName);
            throw new ApplicationProcessException("Failed to delete root directory " + sourceDirectoryName);
        }
        
        // Delete the directory and its files
        this.deleteDirectory(directory, deleteFiles);
        
        // All done
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    
    /**
     * Deletes a directory and its sub-directories, and their files if
     * deleteFiles is set.
     */
    private void deleteDirectory(File directory, boolean deleteFiles)
    throws ApplicationProcessException {
        
        // Delete sub-directories

        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a listable directory, in which case only the
        // delete of the path itself is attempted.
        if (files != null) {
            for(File f : files) {
                if (f.isDirectory()) {
                    // Children are emptied depth first, because a directory can only be removed
                    // once it is empty.
                    this.deleteDirectory(f, deleteFiles);
                } else if (deleteFiles) {
                    // A failed file delete is ignored here; it surfaces as a failure to remove the
                    // containing directory.
                    f.delete();
                }
            }
        }
        
        // Delete the directory
        if (!directory.delete()) {
            logger.log(1000, "Failed to delete directory " + directory.getAbsolutePath());
            throw new ApplicationProcessException("Failed to delete directory " + directory.getAbsolutePath());
        }
    }
}
