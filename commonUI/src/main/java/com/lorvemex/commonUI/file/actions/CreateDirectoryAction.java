/*
 * Creates a directory, along with any missing parent directories, from a required path input. It
 * returns Success or Fail rather than throwing when creation does not happen, and it sets no
 * outputs.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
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
 * This action will create a directory
 *
 * Inputs  : DirectoryPathData
 * Outputs :
 * Outcomes:
 *        Success     : The directory was created
 *        Fail :        The directory could not be created.
 * 
 */
@Inputs({
    @Input(name="lorvemex.commonUI.DirectoryPath", type=String.class, required=true)
})
@Outputs({
})
@Outcomes({"Success", "Fail"})
public class CreateDirectoryAction
    implements IUIAction
{
    /**
     * Required.
     */
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = Logger.getLogger(CreateDirectoryAction.class.getName());
    /**
     * Constructor.
     */
    public CreateDirectoryAction()
    {
    }

    /**
     * {@inheritDoc}
     */
    public IApplicationProcessOutcome execute(
            IApplicationProcessData inputData, IApplicationProcessData outputData) 
        throws UIProcessException, ApplicationProcessException
    {
        // The key is given as a string literal and matches the @Input name above.
        String directoryPath = UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.commonUI.DirectoryPath");
        logger.log(300, "Creating directory "+directoryPath);
        // java.io.File drops a trailing separator when it normalizes a path, so this step mainly
        // affects the path shown in the failure log.
        if(!directoryPath.endsWith(File.separator))
        {
            directoryPath+=File.separator;
        }
        File directory = new File(directoryPath);
        // mkdirs returns false when the directory already exists as well as when it cannot be
        // created, so an existing directory yields Fail, not Success. A failed call may still have
        // created some of the parent directories.
        if (!directory.mkdirs())
        {
            logger.log(1000, "Failed to create directory "+directoryPath);
            
            return CoreUIOutcomes.FAIL_OUTCOME;
        }

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
