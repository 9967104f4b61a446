package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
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
 * This action creates a User and Date-specific sub-directory within the
 * parent directory.
 */
@Inputs({
    @Input(name = "lorvemex.commonUI.ParentDirectory", type = String.class),
    @Input(name = "lorvemex.coreUI.UserId", type = String.class)
})
@Outputs({
    @Output(name = "lorvemex.commonUI.SubDirectory", type = String.class),
    @Output(name = "lorvemex.commonUI.RelativePath", type = String.class)
})
@Outcomes("Success")
public class CreateUserDateDirectoryAction
implements IUIAction {
    
    /** Rogue Serial ID */
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(CreateUserDateDirectoryAction.class.getName());

    /**
     * Creates a sub-directory within the input parent directory, specific to
     * the current user and the current date.
     * @param inputData The input data for this action, must container the input
     * data {@link CommonUIDataTypes#PARENT_DIRECTORY_DATA}.
     * @param outputData The output data for this action, which will contain the
     * new sub-directory path against key 
     * {@link CommonUIDataTypes#SUB_DIRECTORY_DATA}.
     * @return The status of the execution, which will contain 
     * {@link CoreUIOutcomes#SUCCESS_OUTCOME}.
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
    throws UIProcessException, ApplicationProcessException {
        
        // Only accept inputs that include the parent directory portion
        if (!inputData.containsNotNullData(CommonUIDataTypes.PARENT_DIRECTORY_DATA)) {
            throw new UIProcessException("MissingData", "The variable '" + CommonUIDataTypes.PARENT_DIRECTORY_DATA.getName() + "' is required as an input");
        }
        
        // Append the user and date portions to the parent directory
        String directoryName = UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.commonUI.ParentDirectory");
        // Kept as given so the relative path can be cut from the full path after the user and date
        // parts are appended.
        String parentDirectoryPath = directoryName;
        String userId = UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.UserId");
        
        // A single separator is added only when missing, so a parent given with a trailing
        // separator does not get a doubled one.
        if (!directoryName.endsWith(File.separator)) {
            directoryName += File.separator;
        }
        // With no user id the date directory sits directly under the parent.
        if (StringUtils.notEmpty(userId)) {
            directoryName += userId + File.separator;
        }
        directoryName += DateUtils.formatYYYYMMDD(DateUtils.getNow());
        // Skip the separator that follows the parent directory path
        int relativeStart = parentDirectoryPath.endsWith(File.separator) ? parentDirectoryPath.length() : parentDirectoryPath.length() + 1;
        // The relative path is what follows the parent and its separator, e.g. parent "/data" with
        // user "u1" gives "/data/u1/20240105" and relative "u1/20240105"; without a user it is
        // just the date part.
        String relativePath = directoryName.subSequence(relativeStart, directoryName.length()).toString();
        
        // Create the directory
        File directory = new File(directoryName);
        // An existing directory is reused, so running twice on the same day for the same user
        // succeeds without error.
        if (!directory.exists()) {
            // mkdirs also creates the missing user level and any missing parents; a false result
            // here means the path could not be made.
            if (!directory.mkdirs()) {
                logger.log(1000, "Failed to create directory " + directoryName);
                throw new ApplicationProcessException("Failed to create directory " + directoryName);
            }
        }
        
        // Return a success status
        outputData.setData(CommonUIDataTypes.RELATIVE_PATH_DATA, relativePath);
        // Both outputs are set only after the directory exists, so callers never see a path that
        // was not created.
        outputData.setData(CommonUIDataTypes.SUB_DIRECTORY_DATA, directoryName);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
